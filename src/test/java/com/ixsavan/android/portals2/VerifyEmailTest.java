/*
 * Opens the hub's e-mail verification link as a browsable VIEW intent and follows it into the
 * hub's main screen. It covers a fresh install, and an install where another hub user is already
 * signed in. The link is first resolved through the package manager to show that the portal list
 * screen handles it. It is then started on that screen. The test checks that the opened portal is
 * the hub and that its stored access token belongs to the verified user.
 */
package com.ixsavan.android.portals2;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;
import com.ixsavan.android.ui.activity.OTPortalsActivity;

import com.ixsavan.android.ServerTest;
import com.ixsavan.android.SignedIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P14: the e-mail verification link, opened on the device, reaches the portal list, verifies and signs in. */
@RunWith(RobolectricTestRunner.class)
public class VerifyEmailTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshInstall(server);
    }

    @Test
    public void verificationLinkVerifiesTheAccountSignsInAndOpensThePortal() throws Exception {
        verifyCarolsLink();
    }

    @Test
    public void verificationLinkSignsInItsAccountInPlaceOfTheOneSignedInBefore() throws Exception {
        // Alice is signed in to the same hub first, so the link must replace her session with
        // carol's.
        SignedIn.portal(server, PortalServer.HUB, "alice@example.com");
        verifyCarolsLink();
    }

    private void verifyCarolsLink() throws Exception {
        PortalApi hub = server.portal(PortalServer.HUB);
        Model.User carol = hub.user("carol@example.com");
        // The policy is accepted beforehand so that signing in is not held at the policy dialog.
        hub.acceptPolicy(carol.id);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(hub.appUrl() + "/verify-email?token=" + carol.verificationToken))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the app's declared intent filters; a link with no matching
        // handler would leave handler null and fail here.
        ActivityInfo handler = link.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
        assertEquals(OTPortalsActivity.class.getName(), handler.name);

        // Started explicitly on the resolved screen, as the system would after choosing that
        // handler.
        Host.start(link.setClassName(handler.packageName, handler.name));
        Portal opened = Screens.started(Screens.of(OTPortalMainActivity.class)).getParcelableExtra("PORTAL_KEY");
        assertEquals(hub.env, opened.getEnv());
        assertTrue(carol.verified);
        // Carol's id must come from the token stored for the opened portal, not alice's from the
        // earlier sign-in.
        assertEquals(carol.id, hub.userOf(OTUserLocalDataManagerImpl.getInstance().getAccessToken(opened)).id);
    }
}
