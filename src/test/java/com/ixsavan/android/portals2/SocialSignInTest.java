/*
 * Checks that each social network's sign-in, started from the public portal's entry screen, opens
 * the main screen as the matching server member. Each member is created with its network and
 * token, and accepts the policy, before the button is tapped. Facebook and Google are finished by
 * answering the entry screen's request directly. LinkedIn runs its own web screen: the test
 * fetches the page that screen loaded, feeds the server's redirect back to the WebView, and
 * forwards that screen's result. A member who has not accepted the policy stops at the policy
 * dialog instead.
 */
package com.ixsavan.android.portals2;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P10: signing in with Facebook, Google or LinkedIn from a portal's entry screen opens the portal. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest extends ServerTest {

    private PortalApi portal;

    @Before
    public void setUp() throws Exception {
        Screens.freshInstall(server);
        // Every test here works against the public portal of this test's server.
        portal = server.portal(PortalServer.PUBLIC);
    }

    @Test
    public void facebookSignInOpensThePortal() throws Exception {
        long frank = member("facebook", PortalServer.FACEBOOK_TOKEN);
        Activity entry = Screens.entry("Demo Public Portal");
        entry.findViewById(R.id.facebook_btn).performClick();
        Screens.answer(entry, Activity.RESULT_OK, new Intent());
        assertOpenedAs(frank);
    }

    @Test
    public void googleSignInOpensThePortal() throws Exception {
        long grace = member("google", PortalServer.GOOGLE_TOKEN);
        Activity entry = Screens.entry("Demo Public Portal");
        entry.findViewById(R.id.google_btn).performClick();
        // Unlike Facebook, the Google answer carries the account's e-mail as an extra, and that
        // e-mail belongs to the member created above.
        Screens.answer(entry, Activity.RESULT_OK, new Intent().putExtra("email", "grace.google@example.com"));
        assertOpenedAs(grace);
    }

    @Test
    public void linkedinSignInRunsItsOAuthFlowAndOpensThePortal() throws Exception {
        long liam = member("linkedin", server.issueLinkedinToken());
        Activity entry = Screens.entry("Demo Public Portal");
        entry.findViewById(R.id.linkedin_btn).performClick();
        // The LinkedIn button starts a screen of its own; the entry screen's pending request is
        // started here so its WebView can be driven.
        Activity linkedin = Host.start(Screens.request(entry));
        WebView web = linkedin.findViewById(R.id.linkedin_auth_activity_web_view);

        // The sign-in page the WebView loaded is fetched directly, and the server's redirect must
        // point at the app's LinkedIn redirect URL with a code parameter.
        String redirect = redirectOf(shadowOf(web).getLastLoadedUrl());
        assertTrue(redirect, redirect.startsWith(linkedin.getString(R.string.linkedin_redirect_url) + "?code="));
        // Hands the redirect to the WebView's client, as the WebView would on following it, so the
        // screen can exchange the code.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        // The LinkedIn screen finishes once the code has been handled, which is given up to 15 s.
        assertTrue(Host.waitFor(linkedin::isFinishing, 15_000));
        // The LinkedIn screen's result code and intent are passed on to the entry screen
        // unchanged.
        Screens.answer(entry, shadowOf(linkedin).getResultCode(), shadowOf(linkedin).getResultIntent());
        assertOpenedAs(liam);
    }

    @Test
    public void aMemberWhoHasNotAcceptedThePolicyIsAskedToOnTheEntryScreen() throws Exception {
        portal.addSocialUser("facebook", PortalServer.FACEBOOK_TOKEN);
        Activity entry = Screens.entry("Demo Public Portal");
        entry.findViewById(R.id.facebook_btn).performClick();
        Screens.answer(entry, Activity.RESULT_OK, new Intent());
        // Without an accepted policy, the sign-in stops at the policy dialog instead of opening
        // the main screen.
        assertTrue(Screens.policyDialog().isShowing());
    }

    /** A member of the portal who signed up with that social account and accepted its policy. */
    private long member(String network, String token) {
        long id = portal.addSocialUser(network, token).id;
        // Accepting the policy here lets the sign-in run through to the main screen rather than
        // stopping at the dialog.
        portal.acceptPolicy(id);
        return id;
    }

    private void assertOpenedAs(long userId) {
        // The main screen's start intent carries the opened Portal under "PORTAL_KEY". The access
        // token stored locally for that portal is looked up on the server to find which member it
        // belongs to.
        Portal opened = Screens.started(Screens.of(OTPortalMainActivity.class)).getParcelableExtra("PORTAL_KEY");
        assertEquals(portal.env, opened.getEnv());
        assertEquals(userId, portal.userOf(OTUserLocalDataManagerImpl.getInstance().getAccessToken(opened)).id);
    }

    /** What the WebView does with LinkedIn's sign-in page: loads it (spaces sent as %20) and is redirected. */
    private static String redirectOf(String url) throws IOException {
        HttpURLConnection page = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        // Redirects are not followed, so the 302 itself and its Location header are read, not the
        // page it points to.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        return page.getHeaderField("Location");
    }
}
