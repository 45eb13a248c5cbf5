/*
 * Covers file attachments in a chat. The other user sends a small PDF through the server API, and
 * the signed-in user opens the chat and taps the file row: a first tap downloads the file, a
 * second opens it. The first test checks the downloaded icon, the ACTION_VIEW intent's type and
 * file name, and that the stored bytes equal those sent. The second points the attachment at a
 * file the server lacks, destroys the chat while that download fails, and collects any uncaught
 * throwable. Both tests find the tapped row through the file helper.
 */
package com.ixsavan.android.messages;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixsavan.android.Closed;
import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M7: a file of a message is downloaded with a tap, and a second tap opens it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest extends ServerTest {

    @Test
    public void fileOfMessageDownloadsAndOpens() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        // ISO-8859-1 encodes each of these characters as one byte, so the array holds exactly the
        // text's bytes.
        byte[] pdf = "%PDF-1.4\n% Tasting notes\n%%EOF\n".getBytes("ISO-8859-1");
        long alice = api.user("alice@example.com").id;
        long bob = api.user("bob@example.com").id;
        api.sendFile(bob, alice, "The notes", "notes.pdf", "application/pdf", pdf);
        OTChatActivity chat = Chats.openChat(Chats.messagesTab(server, "alice@example.com"), "Bob Baker");
        // Four rows: the three messages already in the conversation plus the file message, which
        // is why the server's index 3 is used below.
        RecyclerView messages = Chats.messages(chat, 4);

        file(messages).performClick();
        // The background switching to downloaded_file_ic marks a finished download, and
        // Robolectric's shadow records which resource each drawable was created from.
        assertTrue(Host.waitFor(() -> shadowOf(file(messages).findViewById(R.id.attachment_iv).getBackground())
                .getCreatedFromResId() == R.drawable.downloaded_file_ic, Chats.WAIT));
        // Once the file is downloaded, the second tap opens it instead.
        file(messages).performClick();

        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The name the server stored for the file, read from the new message's attachment, is what
        // the opened URI must end with.
        String name = api.messages(alice, bob).get(3).attachment.path("docs").get(0).path("name").asText();
        assertEquals(name, open.getData().getLastPathSegment());
        // Only the file name is known, so the whole tree above the emulated external storage is
        // searched, and the first match must hold exactly the sent bytes.
        try (Stream<Path> stored = Files.walk(Environment.getExternalStorageDirectory().getParentFile().toPath())) {
            assertArrayEquals(pdf, Files.readAllBytes(stored.filter(path -> path.endsWith(name)).findFirst().get()));
        }
    }

    @Test
    public void fileThatFailsToDownloadAfterTheChatClosedIsLeftAlone() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        Model.Message sent = api.sendFile(api.user("bob@example.com").id, api.user("alice@example.com").id,
                "The notes", "notes.pdf", "application/pdf", "%PDF-1.4\n%%EOF\n".getBytes("ISO-8859-1"));
        // The file has since been removed from the server.
        ((ObjectNode) sent.attachment.path("docs").get(0)).put("url", api.appUrl() + "/api/Storages/dialog-messages/download/gone.pdf");
        // Keeping the controller lets the test drive the chat's lifecycle down to destroy.
        ActivityController<OTChatActivity> chat = Chats.chat(Chats.messagesTab(server, "alice@example.com"), "Bob Baker");
        RecyclerView messages = Chats.messages(chat.get(), 4);

        List<Throwable> uncaught = Closed.uncaught(() -> {
            file(messages).performClick();
            // Destroying right after the tap makes the failing download answer after the chat is
            // gone, and the two-second wait lets that answer arrive.
            chat.pause().stop().destroy();
            Host.waitFor(() -> false, 2_000);
        });
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    /** The file row of the message with the file. */
    private static View file(RecyclerView messages) {
        // The file rows live in a nested list inside the message's row. Exactly one child is
        // expected because the message carries one file.
        RecyclerView files = Chats.row(messages, "The notes").findViewById(R.id.files_rv);
        // Chats.check turns a timed-out wait into a failure with this message instead of returning
        // a missing child.
        Chats.check(Host.waitFor(() -> files.getChildCount() == 1, Chats.WAIT), "no file row");
        return files.getChildAt(0);
    }
}
