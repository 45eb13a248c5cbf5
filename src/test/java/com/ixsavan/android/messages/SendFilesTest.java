/*
 * Picks two files through a test content provider and a photo through the camera flow, sends them
 * in one message, and checks what the server stored. Gallery answers the chat's queries for a
 * picked file's name, size and type, and its add method registers the file's bytes with
 * Robolectric's content resolver. The grant helper answers the permission request as the system
 * dialog would, and image encodes a blank picture in a given format. The second test has the
 * server refuse an upload by revoking the session and destroys the chat meanwhile, collecting any
 * uncaught throwable.
 */
package com.ixsavan.android.messages;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixsavan.android.Closed;
import com.ixsavan.android.PermissionPrompt;
import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M6: an image and a file picked from the gallery and a photo from the camera are sent in one message. */
@RunWith(RobolectricTestRunner.class)
public class SendFilesTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // Registered before each test so that the chat's lookups on the gallery authority reach
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
    }

    @Test
    public void galleryImageAndFileAndCameraPhotoAreSent() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        byte[] png = image("png");
        byte[] pdf = "%PDF-1.4\n% Menu\n%%EOF\n".getBytes("ISO-8859-1");
        byte[] photo = image("jpg");
        OTChatActivity chat = Chats.openChat(Chats.messagesTab(server, "alice@example.com"), "Bob Baker");
        RecyclerView messages = Chats.messages(chat, 3);
        ShadowActivity system = shadowOf(chat);

        chat.findViewById(R.id.chat_iv_gallery).performClick();
        // The click requests storage permission, and the pick intent is read only after the grant,
        // so grant must come first.
        grant(chat, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent pick = system.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker's result carries the content URI that Gallery.add registered.
        system.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Gallery.add(chat, "wine.png", png)));
        // The permission is already held, so this second pick needs no grant.
        chat.findViewById(R.id.chat_iv_gallery).performClick();
        pick = system.getNextStartedActivityForResult().intent;
        system.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Gallery.add(chat, "menu.pdf", pdf)));

        chat.findViewById(R.id.chat_iv_camera).performClick();
        grant(chat, Manifest.permission.CAMERA);
        Intent camera = system.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes the photo where the chat's file provider maps the output URI it is handed.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must be exactly attachments/<name>, which ties it to the cache file the
        // test writes next.
        assertEquals(List.of("attachments", output.getLastPathSegment()), output.getPathSegments());
        // The test writes the photo bytes itself, at the file under the cache's attachments folder
        // that the URI maps to.
        Files.write(new File(chat.getCacheDir(), "attachments/" + output.getLastPathSegment()).toPath(), photo);
        // The camera's result carries no data, so the chat must read the photo from the output it
        // handed out.
        system.receiveResult(camera, Activity.RESULT_OK, null);
        RecyclerView attachments = chat.findViewById(R.id.file_attachments_rv);
        // Two picks and one photo make three pending attachments.
        assertEquals(3, attachments.getAdapter().getItemCount());

        chat.findViewById(R.id.chat_btn_send).performClick();
        // Four rows: three earlier messages plus the one that carries the attachments.
        assertTrue(Host.waitFor(() -> messages.getAdapter().getItemCount() == 4, Chats.WAIT));
        // Sending clears the pending attachments.
        assertEquals(0, attachments.getAdapter().getItemCount());
        List<Model.Message> sent = api.messages(api.user("alice@example.com").id, api.user("bob@example.com").id);
        // Index 3 is the new message, and its attachment JSON keeps images and docs apart.
        JsonNode images = sent.get(3).attachment.path("images");
        JsonNode docs = sent.get(3).attachment.path("docs");
        // The PNG and the camera JPEG count as images and the PDF as a doc, giving 2 and 1.
        assertEquals(2, images.size());
        assertEquals(1, docs.size());
        // Images keep their attach order: the gallery PNG first, then the photo.
        assertArrayEquals(png, api.file("dialog-messages", images.get(0).path("name").asText()).data);
        assertArrayEquals(photo, api.file("dialog-messages", images.get(1).path("name").asText()).data);
        // The photo is stored as image/jpeg even though the camera result gave no type.
        assertEquals("image/jpeg", images.get(1).path("type").asText());
        Model.StoredFile menu = api.file("dialog-messages", docs.get(0).path("name").asText());
        assertArrayEquals(pdf, menu.data);
        assertEquals("application/pdf", menu.type);
    }

    @Test
    public void chatClosedWhileItsFileIsRefusedIsLeftAlone() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        ActivityController<OTChatActivity> controller = Chats.chat(Chats.messagesTab(server, "alice@example.com"), "Bob Baker");
        OTChatActivity chat = controller.get();
        // Waiting for the three earlier rows ensures the chat has loaded before the gallery click.
        Chats.messages(chat, 3);
        chat.findViewById(R.id.chat_iv_gallery).performClick();
        grant(chat, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        byte[] pdf = "%PDF-1.4\n% Menu\n%%EOF\n".getBytes("ISO-8859-1");
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Gallery.add(chat, "menu.pdf", pdf)));
        // The session expires meanwhile, so the server refuses the upload.
        api.revokeTokens(api.user("alice@example.com").id);

        List<Throwable> uncaught = Closed.uncaught(() -> {
            chat.findViewById(R.id.chat_btn_send).performClick();
            // Destroying the chat right after Send makes the refused upload answer after it is
            // gone, and the two-second wait lets that answer arrive.
            controller.pause().stop().destroy();
            Host.waitFor(() -> false, 2_000);
        });
        // Any throwable captured during the close fails the test, with the list printed.
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    /** The user grants the permission the chat asks for, as the system's dialog reports it. */
    private static void grant(Activity activity, String permission) {
        // The last request must ask for this single permission and nothing more.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Arrays.asList(permission), Arrays.asList(request.requestedPermissions));
        // Once allowed, checkSelfPermission reports the grant, so the result array comes from that
        // check instead of a fixed constant.
        PermissionPrompt.allow(activity, permission);
        // The request code goes back unchanged, so the activity can match the answer to its own
        // request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{activity.checkSelfPermission(permission)});
    }

    private static byte[] image(String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image is all zero pixels, so 64 by 48 black. ImageIO picks its
        // encoder from the format name, "png" or "jpg".
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    /** The system's documents provider behind the picker: each file with its name, size and type. */
    public static class Gallery extends ContentProvider {

        /**
         * Matches the URIs that add builds, and setUp registers the provider under it.
         */
        static final String AUTHORITY = "com.android.test.gallery";

        /**
         * Static so that add, called from the tests, and query, called on the provider instance,
         * share one map. Keyed by file name, so adding a name again replaces its size.
         */
        private static final Map<String, Integer> SIZES = new HashMap<>();

        /** A file the user picks: its content as the provider's stream, its name and size as the provider lists them. */
        static Uri add(Activity activity, String name, byte[] data) {
            // The file name becomes the last path segment, which query and getType read back.
            Uri uri = Uri.parse("content://" + AUTHORITY + "/document/" + name);
            SIZES.put(name, data.length);
            // The bytes are served by Robolectric's shadow resolver for this URI, not by this
            // provider.
            shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(data));
            return uri;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            // One row whatever the projection; SIZES.get gives null for a name that add never saw.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), SIZES.get(uri.getLastPathSegment())});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only paths ending in .png count as images; any other name, such as menu.pdf, is
            // reported as a PDF.
            return uri.getPath().endsWith(".png") ? "image/png" : "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }
}
