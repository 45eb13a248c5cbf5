/*
 * Seeds a message from the signed-in user to the portal admin, opens the messages tab, and checks
 * the order and text of the two conversation rows. It then sends a reply from the admin and polls
 * until that conversation moves to the top with the new text.
 */
package com.ixsavan.android.messages;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static com.ixsavan.android.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** M1: the messages tab lists the conversations, unread first, and reloads when a message arrives. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest extends ServerTest {

    @Test
    public void listsConversationsUnreadFirstAndReloadsOnNewMessage() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        long alice = api.user("alice@example.com").id;
        long admin = api.user("admin@public.example").id;
        api.sendMessage(alice, admin, "Thanks for the invite");
        OTPortalMainActivity main = Chats.messagesTab(server, "alice@example.com");
        RecyclerView dialogs = main.findViewById(R.id.dialogs_rv);

        // Finding the admin's row first ensures both conversations are shown before they are
        // counted.
        Chats.row(dialogs, "Ada Admin");
        assertEquals(2, dialogs.getAdapter().getItemCount());
        String bob = text(Chats.shown(dialogs, 0));
        // The top row is the unread conversation: its text holds the sender's name and last
        // message and ends with an unread count of 2.
        assertTrue(bob, bob.contains("Bob Baker\n") && bob.contains("I will bring the guide.") && bob.endsWith("2\n"));
        assertTrue(text(Chats.shown(dialogs, 1)).contains("Thanks for the invite"));

        // A new incoming message should move the admin's conversation above the other one, as the
        // two checks that follow confirm.
        api.sendMessage(admin, alice, "You are welcome");
        assertTrue(Host.waitFor(() -> text(Chats.shown(dialogs, 0)).contains("You are welcome"), Chats.WAIT));
        assertTrue(text(Chats.shown(dialogs, 1)).contains("Bob Baker"));
    }
}
