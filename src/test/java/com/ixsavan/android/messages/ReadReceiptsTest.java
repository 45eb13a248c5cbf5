/*
 * Seeds 20 messages to the signed-in user and one reply back, opens the chat, scrolls to the end,
 * and polls the server until nothing addressed to the user is unread. The other user then views
 * the conversation, and the test waits for the read mark on the reply to change. The unread helper
 * counts this from the server's side.
 */
package com.ixsavan.android.messages;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** M10: scrolling to the last message marks the messages read; the sender's chat shows its own read on message:view. */
@RunWith(RobolectricTestRunner.class)
public class ReadReceiptsTest extends ServerTest {

    @Test
    public void scrollingToLastMessageMarksReadAndReaderReceiptShows() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        long alice = api.user("alice@example.com").id;
        long bob = api.user("bob@example.com").id;
        for (int i = 1; i <= 20; i++) {
            api.sendMessage(bob, alice, "Line " + i);
        }
        api.sendMessage(alice, bob, "Got them all?");
        OTChatActivity chat = Chats.openChat(Chats.messagesTab(server, "alice@example.com"), "Bob Baker");
        // 24 rows: three messages already present, 20 incoming and the reply.
        RecyclerView messages = Chats.messages(chat, 24);
        Chats.row(messages, "Yes! See you there.");
        // Before any scroll, some incoming messages must still be unread.
        assertFalse(unread(api, alice, bob) == 0);

        // Scrolling far past the end brings the last row into view, which is what should mark the
        // messages read.
        messages.scrollBy(0, 100_000);
        assertTrue(Host.waitFor(() -> unread(api, alice, bob) == 0, Chats.WAIT));
        View last = Chats.row(messages, "Got them all?");
        // Index 23 is the last of the 24 rows.
        assertTrue(last == Chats.shown(messages, 23));
        // Until the other user reads it, the reply shows its blue bubble.
        assertEquals(View.VISIBLE, last.findViewById(R.id.blue_bubble_v).getVisibility());

        api.viewMessages(bob, alice);
        assertTrue(Host.waitFor(() -> Chats.shown(messages, 23).findViewById(R.id.blue_bubble_v).getVisibility() == View.GONE,
                Chats.WAIT));
        // The row before the reply, index 22, must show no bubble either.
        assertEquals(View.GONE, Chats.shown(messages, 22).findViewById(R.id.blue_bubble_v).getVisibility());
    }

    private static long unread(PortalApi api, long reader, long sender) {
        // Only messages addressed to the reader count, so the reader's own reply never adds to the
        // result.
        return api.messages(reader, sender).stream().filter(m -> m.toId == reader && !m.viewed).count();
    }
}
