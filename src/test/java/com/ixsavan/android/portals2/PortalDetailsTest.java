/*
 * Opens a portal's details screen from its entry screen, waits for its description, taps a link in
 * it and checks the URL and colour handed to the in-app web screen. It then starts the details
 * screen 32 more times and checks that none of those intents reports file descriptors.
 */
package com.ixsavan.android.portals2;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalDetailsActivity;
import com.ixsavan.android.ui.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** P15: the details icon of a portal's entry screen shows the portal's public page; its links open in the app. */
@RunWith(RobolectricTestRunner.class)
public class PortalDetailsTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshInstall(server);
    }

    @Test
    public void detailsShowThePublicPageAndOpenItsLinks() throws Exception {
        PortalApi portal = server.portal(PortalServer.PUBLIC);
        Activity entry = Screens.entry("Demo Public Portal");
        Activity details = Screens.tapAndFollow(entry, entry.findViewById(R.id.portal_details));
        assertEquals(OTPortalDetailsActivity.class, details.getClass());
        TextView description = details.findViewById(R.id.portal_description);
        // The description is filled in after the screen starts, so the test polls for its text for
        // up to 15 seconds.
        assertTrue(Host.waitFor(() -> description.getText().toString().contains("Welcome to Demo Public Portal."), 15_000));

        Screens.tapLink(description, "about page");
        Intent page = Screens.started(Screens.of(WebActivity.class));
        assertEquals(portal.appUrl() + "/#/about", page.getStringExtra(WebActivity.WEB_URL_KEY));
        // The web screen receives the portal's colour along with the page URL.
        assertEquals("#1E88E5", page.getStringExtra(WebActivity.PORTAL_COLOR_KEY));

        // the system refuses an intent that reports file descriptors; a portal holds none, whatever its hash code
        for (int i = 0; i < 32; i++) {
            // A Portal is taken from the server fixture on each pass; started consumes each
            // intent, so every pass checks only the one it started.
            OTPortalDetailsActivity.start(entry, server.portal(PortalServer.PUBLIC, Portal.class));
            assertFalse(Screens.started(Screens.of(OTPortalDetailsActivity.class)).hasFileDescriptors());
        }
    }
}
