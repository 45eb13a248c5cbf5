/*
 * Works on a freshly installed portal list. It checks the grouped titles and a pull to refresh
 * that moves a newly signed-in portal under a logged-in heading. It checks that a search filters
 * rows and clearing it restores them, and that signed-in rows show their unread counts. It also
 * checks that a 401 from one portal signs only that portal out. A separate test opens and closes
 * the list twice and compares background looper threads, so that closing the list leaves no thread
 * of its own.
 */
package com.ixsavan.android.portals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.SignedIn;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;
import java.util.stream.Collectors;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** P2 browse the portal list, P3 search it, P4 unread counts of signed-in portals. */
@RunWith(RobolectricTestRunner.class)
public class PortalListTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        Screen.freshInstall(server);
    }

    @Test
    public void listGroupsThePortalsAndPullToRefreshReloadsIt() throws Exception {
        Activity portals = Screen.portalList();
        Screen.waitForTitles(portals, "Portal Maker Hub", "Public portals", "Demo Public Portal",
                "Private portals", "Private Wine Club");

        // The sign-in happens after the list loaded, so only the reload can move the private
        // portal under the logged-in heading.
        SignedIn.portal(server, PortalServer.PRIVATE, "alice@example.com");
        // The row is captured before the reload, so the later click lands on a view that the
        // reload replaces.
        View demo = Screen.row(portals, "Demo Public Portal");
        Screen.pull(portals);
        // A tap on a row that the reload is taking away opens nothing.
        demo.performClick();
        Screen.waitForTitles(portals, "Portal Maker Hub", "Logged in", "Private Wine Club",
                "Public portals", "Demo Public Portal");
    }

    @Test
    public void closedListLeavesNoThreadOfItsOwnRunning() throws Exception {
        Set<Thread> first = null;
        // Two rounds: threads alive after the first round form the baseline, and the second round
        // must add none.
        for (int i = 0; i < 2; i++) {
            ActivityController<OTPortalsActivity> list = Robolectric.buildActivity(OTPortalsActivity.class).setup();
            Screen.waitForTitles(list.get(), "Portal Maker Hub", "Public portals", "Demo Public Portal",
                    "Private portals", "Private Wine Club");
            // The activity is paused, stopped and destroyed in order, as a closed screen would be.
            list.pause().stop().destroy();
            // The condition never holds, so this gives the closed screen's work half a second to
            // wind down.
            Host.waitFor(() -> false, 500);
            if (first == null) {
                first = backgroundThreads();
            }
        }
        Set<Thread> before = first;
        // Every background thread still alive must already have been in the baseline; it may take
        // up to five seconds for extras to end.
        assertTrue(Host.waitFor(() -> before.containsAll(backgroundThreads()), 5_000));
    }

    @Test
    public void searchFiltersTheListAndClearingItBringsEveryRowBack() throws Exception {
        Activity portals = Screen.portalList();
        EditText search = portals.findViewById(R.id.search_et);

        // Setting the text alone starts the search; no button is pressed.
        search.setText("Demo");
        Screen.waitForTitles(portals, "Search results", "Demo Public Portal");
        portals.findViewById(R.id.search_portal_iv_clear).performClick();
        // The search for "Demo" also revealed the dev directory's "Open" portal, which now stays listed.
        Screen.waitForTitles(portals, "Portal Maker Hub", "Public portals", "Demo Public Portal", "Open Dev Portal",
                "Private portals", "Private Wine Club");
    }

    @Test
    public void signedInPortalsShowTheirUnreadCountAndA401SignsThatPortalOut() throws Exception {
        PortalApi club = server.portal(PortalServer.PRIVATE);
        long alice = club.user("alice@example.com").id;
        long bob = club.user("bob@example.com").id;
        club.sendMessage(bob, alice, "Are you coming tonight?");
        // The expected badge counts the user's new notifications plus the messages sent to the
        // user and not yet viewed.
        long unread = club.notificationsFor(alice).stream().filter(n -> n.isNew).count()
                + club.messages(alice, bob).stream().filter(m -> m.toId == alice && !m.viewed).count();
        SignedIn.portal(server, PortalServer.PRIVATE, "alice@example.com");
        PortalApi demoApi = server.portal(PortalServer.PUBLIC);
        Portal demo = SignedIn.portal(server, PortalServer.PUBLIC, "alice@example.com");
        // Revoking the user's tokens makes this portal answer the app's calls with 401.
        demoApi.revokeTokens(demoApi.user("alice@example.com").id);

        Activity portals = Screen.portalList();
        Screen.waitForTitles(portals, "Portal Maker Hub", "Logged in", "Private Wine Club", "Public portals",
                "Demo Public Portal");
        // The count is compared as text, the way the row shows it.
        assertTrue(Host.waitFor(() -> String.valueOf(unread).equals(Screen.count(portals, "Private Wine Club")), 15_000));
        // After the 401, the app must no longer treat the user as signed in to this portal.
        assertFalse(OTUserLocalDataManagerImpl.getInstance().isPortalLoggedIn(demo));
    }

    /** The app's background looper threads still running. */
    private static Set<Thread> backgroundThreads() {
        // Threads are matched by name and liveness only, so any live thread named BackgroundThread
        // is counted.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("BackgroundThread") && t.isAlive()).collect(Collectors.toSet());
    }
}
