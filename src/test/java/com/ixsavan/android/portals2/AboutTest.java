/*
 * Opens About from the portal list's menu and checks that it is the welcome screen carrying the
 * hub portal, then taps a link in its text and checks the URL handed to the in-app web screen.
 */
package com.ixsavan.android.portals2;

import android.app.Activity;
import android.net.Uri;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTWelcomeActivity;
import com.ixsavan.android.ui.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P16: "About" in the portal list's menu shows the About page; its links open the hub's pages in the app. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshInstall(server);
    }

    @Test
    public void aboutPageOpensTheHubPagesItLinksTo() throws Exception {
        Activity list = Screens.portalList();
        // clickMenuItem fires the menu item as a user's tap does, without opening the menu.
        shadowOf(list).clickMenuItem(R.id.about_action);
        Activity about = Host.follow(list, 15_000);
        assertEquals(OTWelcomeActivity.class, about.getClass());
        PortalApi hub = server.portal(PortalServer.HUB);
        assertEquals(hub.env, ((Portal) about.getIntent().getParcelableExtra("PORTAL_KEY")).getEnv());

        Screens.tapLink(about.findViewById(R.id.text4_tv), "terms of use");
        // started skips any other activities the app started before the web screen.
        String page = Screens.started(Screens.of(WebActivity.class)).getStringExtra(WebActivity.WEB_URL_KEY);
        // The page goes through the hub's auto-login redirect with a token, and the terms page is
        // the URL-encoded redirect target at the end.
        assertTrue(page, page.startsWith(hub.appUrl() + "/#/auto-login-redirect?token="));
        assertTrue(page, page.endsWith("&redirectTo=" + Uri.encode("https://hub.portal-maker.example/#/terms")));
    }
}
