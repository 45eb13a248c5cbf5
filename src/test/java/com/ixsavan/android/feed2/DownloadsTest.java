/*
 * Checks files attached to posts in Alice's feed. In the first test, taps on the tasting guide's
 * file start and cancel a download, then download it, then open it. The icon on the file row shows
 * each state, and the viewer intent's content URI must describe the stored file. The second test
 * taps a file the server no longer has and closes the main screen at once, expecting nothing
 * thrown afterwards.
 */
package com.ixsavan.android.feed2;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.android.Closed;
import com.ixsavan.android.PermissionPrompt;
import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F14: a post's attached file is downloaded (a download can be cancelled), then opens in a viewer for its type. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends ServerTest {

    @Test
    public void downloadsCancelsAndOpensAttachedFile() throws Exception {
        PermissionPrompt.allow(RuntimeEnvironment.getApplication(),
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The server's record of the guide gives the stored name and bytes that the opened file
        // must match.
        Model.StoredFile guide = server.portal(PortalServer.PUBLIC).files("channels").stream()
                .filter(f -> f.originalFilename.equals("tasting-guide.pdf")).findFirst().get();
        OTPortalMainActivity main = Screens.main(server, "alice@example.com");

        View row = fileRow(main);
        row.performClick();
        row.performClick();
        // The condition never holds, so this just waits 500 ms. Had the second tap not cancelled,
        // the download could finish in that time and change the icon.
        Host.waitFor(() -> false, 500);
        assertEquals(R.drawable.download_file_ic, icon(main));

        fileRow(main).performClick();
        assertTrue(Host.waitFor(() -> icon(main) == R.drawable.downloaded_file_ic, 10_000));

        // With the file downloaded, a tap opens it: ACTION_VIEW with the PDF type and read
        // permission granted on its URI.
        fileRow(main).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The content URI is queried as a viewer would, and try-with-resources closes the cursor.
        // Display name and size must be the server's stored name and byte count.
        try (Cursor file = main.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(guide.name, file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(guide.data.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void fileThatFailsToDownloadAfterTheMainScreenClosedIsLeftAlone() throws Exception {
        PermissionPrompt.allow(RuntimeEnvironment.getApplication(),
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PortalApi api = server.portal(PortalServer.PUBLIC);
        Model.User admin = api.user("admin@public.example");
        // The post's file has since been removed from the server.
        api.createPost(admin.id, admin.mainChannelId, "image", Map.of("text", "The wine list", "docs", List.of(Map.of(
                "name", "wine-list.pdf", "container", "channels", "type", "application/pdf", "size", 120,
                "originalFilename", "wine-list.pdf", "url", api.appUrl() + "/api/Storages/channels/download/wine-list.pdf"))));
        // An ActivityController lets the test pause, stop and destroy the main screen itself.
        ActivityController<OTPortalMainActivity> main = Screens.mainScreen(server, "alice@example.com");
        View file = ((ViewGroup) Screens.feedRow(main.get(), "The wine list").findViewById(R.id.files_rv)).getChildAt(0);

        // Closed.uncaught collects what is thrown while the block runs. The tap starts a download
        // that fails, the screen is torn down right away, and the 2 second wait lets the failure
        // arrive after the destroy.
        List<Throwable> uncaught = Closed.uncaught(() -> {
            file.performClick();
            main.pause().stop().destroy();
            Host.waitFor(() -> false, 2_000);
        });
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    private static View fileRow(OTPortalMainActivity main) {
        return ((ViewGroup) Screens.feedRow(main, "The tasting guide").findViewById(R.id.files_rv)).getChildAt(0);
    }

    private static int icon(OTPortalMainActivity main) {
        // The resource id the attachment icon's background was created from, as Robolectric's
        // drawable shadow records it.
        return shadowOf(fileRow(main).findViewById(R.id.attachment_iv).getBackground()).getCreatedFromResId();
    }
}
