/*
 * Waits for the main screen's badge to show four unread notifications and checks the server
 * agrees. Opening the notifications tab must hide the badge and clear every new flag on the
 * server. Back on the portal list, the portal's row must count only the two unread messages left.
 * The second test destroys the main screen before its count can arrive and collects uncaught
 * exceptions for two seconds, expecting none.
 */
package com.ixsavan.android.notifications;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.Closed;
import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.SignedIn;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;
import com.ixsavan.android.ui.activity.OTPortalsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M13: the unread count on the notifications tab and the portal list; opening the tab marks them all old. */
@RunWith(RobolectricTestRunner.class)
public class UnreadCountTest extends ServerTest {

    @Test
    public void selectingTheTabMarksAllOldOnTheTabAndThePortalList() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        long alice = api.user("alice@example.com").id;
        OTPortalMainActivity main = Tab.main(server, "alice@example.com");
        View bubble = main.findViewById(R.id.notifications_bubble_rl);
        TextView count = main.findViewById(R.id.number_of_notifications_tv);
        // The badge and its text are checked together, because the count arrives after the screen
        // shows.
        assertTrue(Host.waitFor(() -> bubble.isShown() && "4".equals(count.getText().toString()), 15_000));
        // This confirms that the four on the badge matches the server's own count of new
        // notifications.
        assertEquals(4, api.notificationsFor(alice).stream().filter(n -> n.isNew).count());

        Tab.notifications(main, 4);
        // INVISIBLE, not GONE, is the hidden state the badge is expected to take.
        assertTrue(Host.waitFor(() -> bubble.getVisibility() == View.INVISIBLE, 10_000));
        assertTrue(api.notificationsFor(alice).stream().noneMatch(n -> n.isNew));

        // The portal list counts the new notifications and unread messages: only Bob's two messages are left.
        shadowOf(main).clickMenuItem(R.id.return_to_portals_action);
        // The menu action starts the portal list, which is then followed within five seconds.
        Activity portals = Host.follow(main, 5_000);
        assertEquals(OTPortalsActivity.class, portals.getClass());
        RecyclerView list = portals.findViewById(R.id.portals_rv);
        assertTrue(Host.waitFor(() -> Host.describe(portals).contains("Demo Public Portal"), 15_000));
        // The row is looked up again on each poll, since the list can rebind its rows while the
        // counts load.
        assertTrue(Host.waitFor(() -> {
            TextView portalCount = Tab.row(list, "Demo Public Portal").findViewById(R.id.notifications_count_tv);
            return portalCount.isShown() && "2".equals(portalCount.getText().toString());
        }, 10_000));
    }

    @Test
    public void mainScreenClosedBeforeItsCountArrivesIsLeftAlone() throws Exception {
        // Closed as soon as it starts, before the count of Alice's four new notifications comes back to set its badge.
        List<Throwable> uncaught = Closed.uncaught(() -> {
            // The screen is built, started, stopped and destroyed in one chain, leaving no time
            // for the count to arrive first.
            Robolectric.buildActivity(OTPortalMainActivity.class,
                    SignedIn.mainScreenIntent(SignedIn.portal(server, PortalServer.PUBLIC, "alice@example.com")))
                    .create().start().stop().destroy();
            // The condition never holds, so this just runs pending work for two seconds, letting
            // any late response fire into the destroyed screen.
            Host.waitFor(() -> false, 2_000);
        });
        // The list of exceptions is the failure message, so a failure shows what was thrown.
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }
}
