package com.ixsavan.android.messages;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTChatActivity;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static com.ixsavan.android.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * M9: a message another user sends arrives over the socket in the open chat and in the list; one of another
 * conversation only in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMessagesTest extends ServerTest {

    @Test
    public void messageFromOtherUserArrivesInOpenChatAndList() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        long alice = api.user("alice@example.com").id;
        OTPortalMainActivity main = Chats.messagesTab(server, "alice@example.com");
        OTChatActivity chat = Chats.openChat(main, "Bob Baker");
        RecyclerView messages = Chats.messages(chat, 3);
        assertTrue(Host.waitFor(() -> api.socketJoined(alice), Chats.WAIT));

        api.sendMessage(api.user("bob@example.com").id, alice, "Are you still coming?");

        assertTrue(Chats.row(Chats.messages(chat, 4), "Are you still coming?") == Chats.shown(messages, 3));
        RecyclerView dialogs = main.findViewById(R.id.dialogs_rv);
        assertTrue(Host.waitFor(() -> text(Chats.shown(dialogs, 0)).contains("Are you still coming?"), Chats.WAIT));

        // A message of another conversation reaches the list, not the open chat.
        api.sendMessage(api.user("carol@example.com").id, alice, "Carol says hello");
        assertTrue(Host.waitFor(() -> text(Chats.shown(dialogs, 0)).contains("Carol says hello"), Chats.WAIT));
        assertEquals(4, messages.getAdapter().getItemCount());
    }
}
