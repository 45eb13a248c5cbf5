/*
 * Checks the portal list's swipe-to-log-out on a signed-in row. The row is found by its title,
 * then dragged left until its foreground slides off. The first tap on log out only asks for
 * storage permission, and the sign-out happens on a second tap once permission is allowed, or
 * straight away when it is denied. Where the portal ends up is read from the order of the list's
 * text: above the "Public portals" heading while signed in, below it afterwards. The allowed case
 * also checks that a file in the portal's download folder is deleted.
 */
package com.ixsavan.android.settings;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.PermissionPrompt;
import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.start.Host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P17: swiping a signed-in portal's row in the list and tapping "Log out" signs out of it and deletes its downloads. */
@RunWith(RobolectricTestRunner.class)
public class PortalSignOutTest extends Screens {

    @Test
    public void swipingALoggedInRowAndTappingLogOutSignsOut() throws Exception {
        Portal portal = signedIn("alice@example.com");
        Activity list = Host.follow(Host.launch(null), 10_000);
        assertTrue(Host.waitFor(() -> Host.describe(list).contains("Public portals"), 20_000));
        // While signed in, the portal's title appears before the "Public portals" heading, that
        // is, in the signed-in group above it.
        assertTrue(Host.describe(list).indexOf("Demo Public Portal") < Host.describe(list).indexOf("Public portals"));
        File folder = new File(list.getFilesDir(), "Ixsavan/Demo Public Portal-public-demo");
        File download = new File(folder, "guide.pdf");
        // Both calls must succeed, so the folder must not exist yet; a leftover from an earlier
        // run would fail here.
        assertTrue(folder.mkdirs() && download.createNewFile());
        RecyclerView rows = list.findViewById(R.id.portals_rv);
        View row = rowOf(rows, "Demo Public Portal");

        swipeLeft(row);
        // A negative left edge means the row's foreground has slid left, uncovering the log out
        // button beneath it.
        assertTrue(row.findViewById(R.id.foreground_fl).getLeft() < 0);
        row.findViewById(R.id.logout_btn).performClick();
        // The first tap only asks for storage access; nothing is signed out yet.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        PermissionPrompt.allow(list, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both storage permissions granted, the same tap now signs out and deletes the
        // portal's downloads.
        row.findViewById(R.id.logout_btn).performClick();

        // The portal's row moves from the "Logged in" group to the public portals.
        assertTrue(Host.waitFor(() -> Host.describe(list).indexOf("Demo Public Portal")
                > Host.describe(list).indexOf("Public portals"), 20_000));
        assertFalse(OTUserLocalDataManagerImpl.getInstance().isPortalLoggedIn(portal));
        // The file created in the portal's folder above is gone after sign-out.
        assertFalse(download.exists());
    }

    @Test
    public void logOutSignsOutWhenTheStoragePromptIsDenied() throws Exception {
        Portal portal = signedIn("alice@example.com");
        Activity list = Host.follow(Host.launch(null), 10_000);
        assertTrue(Host.waitFor(() -> Host.describe(list).contains("Public portals"), 20_000));
        View row = rowOf(list.findViewById(R.id.portals_rv), "Demo Public Portal");

        swipeLeft(row);
        row.findViewById(R.id.logout_btn).performClick();
        ShadowActivity.PermissionsRequest prompt = shadowOf(list).getLastRequestedPermission();
        // Both requested permissions are answered as denied, and sign-out must still go ahead.
        list.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertTrue(Host.waitFor(() -> Host.describe(list).indexOf("Demo Public Portal")
                > Host.describe(list).indexOf("Public portals"), 20_000));
        assertFalse(OTUserLocalDataManagerImpl.getInstance().isPortalLoggedIn(portal));
    }

    private static View rowOf(RecyclerView rows, String title) {
        // Each row is laid out through row() before it is read, because only laid-out rows have a
        // view holder. Rows with no title view, such as group headings, are skipped.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            TextView text = row.findViewById(R.id.item_portal_title);
            // contentEquals compares the text with the title character by character, whatever
            // CharSequence the TextView holds.
            if (text != null && title.contentEquals(text.getText())) {
                return row;
            }
        }
        // The title matches no row in the list.
        throw new AssertionError("no row " + title);
    }

    /** A finger drags the row from its right edge to its left, slowly, as a swipe. */
    private static void swipeLeft(View row) {
        // All events share the down time, and each later event's time is offset from it.
        long down = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        // The finger goes down at x=1000, halfway down the row.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves, 30 ms apart, each 90 px further left: x goes 910, 820, … 100, reached at
            // 300 ms.
            row.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 30, MotionEvent.ACTION_MOVE, 1000 - step * 90, y, 0));
        }
        // Lifted at x=100 at 330 ms, a 900 px drag to the left in total.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP, 100, y, 0));
        // The condition never holds, so this only lets the 500 ms pass while the row settles.
        Host.waitFor(() -> false, 500);
    }
}
