/*
 * Exercises the people picker on the messages tab against the portal server that ServerTest
 * provides. The first test opens the contacts panel, filters it and taps a person, then checks the
 * chat that opens. The second closes the screen while the panel's people are still loading and
 * collects any uncaught throwable. The third restricts the portal's canCreateDialog setting so
 * that the contacts button stays hidden. Every wait is a Host.waitFor poll bounded by Chats.WAIT,
 * because the server's answers reach the screen asynchronously.
 */
package com.ixsavan.android.messages;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.Closed;
import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTChatActivity;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** M2: the contacts button follows the portal settings; the people search opens a chat with the person tapped. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends ServerTest {

    @Test
    public void searchedPersonTappedOpensChatWithThem() throws Exception {
        OTPortalMainActivity main = Chats.messagesTab(server, "alice@example.com");
        View button = main.findViewById(R.id.contacts_btn);
        // The click waits until the button is VISIBLE, because its visibility depends on server
        // answers that arrive after the tab opens.
        assertTrue(Host.waitFor(() -> button.getVisibility() == View.VISIBLE, Chats.WAIT));
        button.performClick();
        RecyclerView people = main.findViewById(R.id.contacts_rv);
        // Finding a known row first means the list has loaded, so the count of 3 below is the
        // full, unfiltered list.
        Chats.row(people, "Bob Baker");
        assertEquals(3, people.getAdapter().getItemCount());

        ((EditText) main.findViewById(R.id.contacts_search_et)).setText("ada");
        // Filtering by "ada" should narrow the three people to one, and the adapter updates later,
        // hence the poll.
        assertTrue(Host.waitFor(() -> people.getAdapter().getItemCount() == 1, Chats.WAIT));
        Chats.row(people, "Ada Admin").performClick();

        // Host.follow yields the activity that main starts, which here must be the chat screen.
        OTChatActivity chat = (OTChatActivity) Host.follow(main, Chats.WAIT);
        assertEquals("Ada Admin", chat.getSupportActionBar().getTitle());
        // The receiver id carried in the intent must equal the server's id for the tapped person,
        // not just match the title.
        assertEquals(server.portal(PortalServer.PUBLIC).user("admin@public.example").id,
                chat.getIntent().getLongExtra(OTChatActivity.RECEIVER_ID_KEY, 0));
        // Opening a chat also collapses the contacts panel.
        assertEquals(View.GONE, main.findViewById(R.id.contacts_ll).getVisibility());
    }

    @Test
    public void messagesClosedWhilePeopleLoadAreLeftAlone() throws Exception {
        ActivityController<OTPortalMainActivity> main = Chats.messagesScreen(server, "alice@example.com");
        View button = main.get().findViewById(R.id.contacts_btn);
        assertTrue(Host.waitFor(() -> button.getVisibility() == View.VISIBLE, Chats.WAIT));

        List<Throwable> uncaught = Closed.uncaught(() -> {
            button.performClick();
            // The activity is destroyed right after the click, so the people request answers after
            // the screen is gone, and the never-true two-second wait gives that answer time to
            // arrive.
            main.pause().stop().destroy();
            Host.waitFor(() -> false, 2_000);
        });
        // The list's toString is the failure message, so any captured throwable is printed.
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    @Test
    public void contactsButtonHiddenWhenUsersStatusMayNotStartConversations() throws Exception {
        // Only these two statuses may start conversations, and the test name has the signed-in
        // user's status outside them.
        server.portal(PortalServer.PUBLIC).setSetting("canCreateDialog", List.of("Expert", "Admin"));
        OTPortalMainActivity main = Chats.messagesTab(server, "alice@example.com");
        RecyclerView dialogs = main.findViewById(R.id.dialogs_rv);
        // The check asks for the profile and the settings as the list loads; give its answer time to arrive.
        assertTrue(Host.waitFor(() -> dialogs.getAdapter().getItemCount() == 1, Chats.WAIT));
        // A GONE result can't be polled for, since the button could still turn visible later, so a
        // fixed one-second pause lets any late answer land first.
        Host.waitFor(() -> false, 1000);
        assertEquals(View.GONE, main.findViewById(R.id.contacts_btn).getVisibility());
    }
}
