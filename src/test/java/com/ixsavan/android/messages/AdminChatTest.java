/*
 * The admin sends the user a message through the server before the user signs in on the messages
 * tab. Once the unread badge reads 3, the test opens the settings tab and taps its Support row. It
 * expects a chat titled with the admin's name that holds exactly that one message.
 */
package com.ixsavan.android.messages;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** M4: the settings' support row opens the chat with the portal's admin, with its history. */
@RunWith(RobolectricTestRunner.class)
public class AdminChatTest extends ServerTest {

    @Test
    public void supportRowOpensChatWithAdmin() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        api.sendMessage(api.user("admin@public.example").id, api.user("alice@example.com").id, "How can I help?");
        OTPortalMainActivity main = Chats.messagesTab(server, "alice@example.com");
        TextView unread = main.findViewById(R.id.number_of_messages_tv);
        assertTrue(Host.waitFor(() -> "3".contentEquals(unread.getText()), Chats.WAIT));

        ((TabLayout) main.findViewById(R.id.portal_tabs_tl)).getTabAt(3).select();
        RecyclerView settings = main.findViewById(R.id.settings_rv);
        // Chats.row searches only the rows currently attached, so the Support row is scrolled into
        // view first.
        settings.scrollToPosition(9);
        Chats.row(settings, "Support").performClick();

        OTChatActivity chat = (OTChatActivity) Host.follow(main, Chats.WAIT);
        assertEquals("Ada Admin", chat.getSupportActionBar().getTitle());
        // messages waits until the chat holds exactly one message.
        Chats.row(Chats.messages(chat, 1), "How can I help?");
    }
}
