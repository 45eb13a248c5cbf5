/*
 * Opens a chat that holds three messages, types a text and taps send. It then waits for a fourth
 * row and checks that the row shows the text and the sender's name at the bottom, that the input
 * is empty, and that the server recorded the text addressed to the other user.
 */
package com.ixsavan.android.messages;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

import static com.ixsavan.android.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** M5: a text typed in the chat and sent appears at its bottom, reaches the other user, and the input clears. */
@RunWith(RobolectricTestRunner.class)
public class SendTextTest extends ServerTest {

    @Test
    public void sentTextAppearsAtBottomAndInputClears() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        OTChatActivity chat = Chats.openChat(Chats.messagesTab(server, "alice@example.com"), "Bob Baker");
        RecyclerView messages = Chats.messages(chat, 3);
        EditText input = chat.findViewById(R.id.chat_et_message);

        input.setText("See you at six");
        chat.findViewById(R.id.chat_btn_send).performClick();

        // Sending completes asynchronously, and the row count moving from 3 to 4 marks the new
        // message.
        assertTrue(Host.waitFor(() -> messages.getAdapter().getItemCount() == 4, Chats.WAIT));
        // Index 3 is the last of four rows, so the sent text is at the bottom.
        assertTrue(Chats.row(messages, "See you at six") == Chats.shown(messages, 3));
        assertTrue(text(Chats.shown(messages, 3)).contains("Alice Archer"));
        // The input is cleared once the send goes through.
        assertEquals("", input.getText().toString());
        List<Model.Message> sent = api.messages(api.user("alice@example.com").id, api.user("bob@example.com").id);
        // Index 3 of the server's list between the two users matches the fourth row shown.
        assertEquals("See you at six", sent.get(3).text);
        assertEquals(api.user("bob@example.com").id, sent.get(3).toId);
    }
}
