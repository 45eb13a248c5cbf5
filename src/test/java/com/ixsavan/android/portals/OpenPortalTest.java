/*
 * Both tests begin from a fresh install. The first signs into a portal and taps its row in the
 * list. It checks that the main screen opens with that portal and a cleared task. The second taps
 * a portal in the list, then relaunches the app with no extras. It expects the launcher chain to
 * reopen that portal's main screen.
 */
package com.ixsavan.android.portals;

import android.app.Activity;
import android.content.Intent;

import com.ixsavan.android.SignedIn;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import com.ixsavan.android.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;

/** P5 reopen the last-used portal at launch, P6 open a signed-in portal from the list. */
@RunWith(RobolectricTestRunner.class)
public class OpenPortalTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        Screen.freshInstall(server);
    }

    @Test
    public void tappingASignedInPortalOpensItsMainScreen() throws Exception {
        Portal portal = SignedIn.portal(server, PortalServer.PUBLIC, "alice@example.com");
        Activity portals = Screen.portalList();

        // tapAndFollow clicks the row and returns the activity the click starts.
        Activity main = Screen.tapAndFollow(portals, Screen.row(portals, "Demo Public Portal"));
        assertEquals(OTPortalMainActivity.class, main.getClass());
        // Portals are compared by app URL, since the intent carries a parcelled copy rather than
        // the same object.
        assertEquals(portal.getAppUrl(), ((Portal) main.getIntent().getParcelableExtra("PORTAL_KEY")).getAppUrl());
        // Masking with the flag checks that the task is cleared, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void launchReopensTheLastUsedPortal() throws Exception {
        SignedIn.portal(server, PortalServer.PRIVATE, "alice@example.com");
        Portal portal = SignedIn.portal(server, PortalServer.PUBLIC, "alice@example.com");
        Activity portals = Screen.portalList();
        // The row is only clicked, not followed, so the main screen's intent is checked without
        // starting that screen.
        Screen.row(portals, "Demo Public Portal").performClick();
        assertEquals(OTPortalMainActivity.class.getName(), Screen.nextStarted(portals).getComponent().getClassName());

        // The launch has no extras; the activity it starts is followed, and that activity in turn
        // should start the main screen.
        Activity relaunched = Host.follow(Host.launch(null), 10_000);
        Intent reopened = Screen.nextStarted(relaunched);
        assertEquals(OTPortalMainActivity.class.getName(), reopened.getComponent().getClassName());
        // The reopened portal is the one opened last from the list, although two portals are
        // signed in.
        assertEquals(portal.getAppUrl(), ((Portal) reopened.getParcelableExtra("PORTAL_KEY")).getAppUrl());
    }
}
