/*
 * Seeds 24 messages from another user and marks the conversation viewed just before the fifteenth.
 * It then opens the chat and checks that the list rests on the first unread message, with neither
 * end of the history in view. A second test opens a chat, stops the server and starts a new one at
 * other addresses, signs in again, and checks that a message sent after the move shows in that
 * conversation.
 */
package com.ixsavan.android.messages;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.SignedIn;
import com.ixsavan.android.ui.activity.OTChatActivity;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** M3: a conversation opened from the list shows its history, scrolled to the first unread message. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends ServerTest {

    @Test
    public void openedConversationShowsHistoryAtFirstUnreadMessage() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        long alice = api.user("alice@example.com").id;
        long bob = api.user("bob@example.com").id;
        // Calling viewMessages just before the fifteenth send marks the first fourteen as read, so
        // the first unread one is that fifteenth message.
        for (int i = 1; i <= 24; i++) {
            if (i == 15) {
                api.viewMessages(alice, bob);
            }
            api.sendMessage(bob, alice, "Note " + i);
        }
        OTChatActivity chat = Chats.openChat(Chats.messagesTab(server, "alice@example.com"), "Bob Baker");
        assertEquals("Bob Baker", chat.getSupportActionBar().getTitle());

        // 27 rows: the three messages already in the conversation plus the 24 sent here.
        RecyclerView messages = Chats.messages(chat, 27);
        LinearLayoutManager layout = (LinearLayoutManager) messages.getLayoutManager();
        View firstUnread = Chats.row(messages, "Note 15");
        // Notes are sent in order, so the fifteenth sits at index 14 among the new ones, and after
        // the three earlier messages that gives 3 + 14 = 17.
        assertTrue(firstUnread == Chats.shown(messages, 17));
        // Neither row 0 nor the last row, index 26, is visible, so the list is really positioned
        // mid-history rather than left at an end.
        assertTrue(layout.findFirstVisibleItemPosition() > 0 && layout.findLastVisibleItemPosition() < 26);
        // The first unread message shows its blue bubble.
        assertEquals(View.VISIBLE, firstUnread.findViewById(R.id.blue_bubble_v).getVisibility());
    }

    @Test
    public void aPortalMovedToAnotherAddressShowsItsConversationsAndHistoryFromThere() throws Exception {
        // A chat is opened against the first server so that the app has used its addresses before
        // the move.
        Chats.openChat(Chats.messagesTab(server, "alice@example.com"), "Bob Baker");
        server.stop();
        server = PortalServer.start(); // the same portals, with the same envs, at new addresses
        PortalApi api = server.portal(PortalServer.PUBLIC);
        api.sendMessage(api.user("bob@example.com").id, api.user("alice@example.com").id, "Moved here");

        // Selecting tab 1 brings up the conversations list that the next line opens a chat from.
        OTPortalMainActivity main = SignedIn.mainScreen(SignedIn.portal(server, PortalServer.PUBLIC, "alice@example.com"));
        ((TabLayout) main.findViewById(R.id.portal_tabs_tl)).getTabAt(1).select();
        // The message exists only on the new server, so finding it shows the history came from the
        // new address.
        Chats.row(Chats.openChat(main, "Bob Baker").findViewById(R.id.chat_rv), "Moved here");
    }
}
