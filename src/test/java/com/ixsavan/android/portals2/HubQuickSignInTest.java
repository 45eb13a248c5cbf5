/*
 * Taps each of the hub row's four sign-in buttons on the portal list and checks what each starts:
 * the e-mail screen for the hub, Google's and LinkedIn's sign-in requests for a result, and for
 * Facebook, once its result is answered, the hub's main screen signed in as the test's Facebook
 * user.
 */
package com.ixsavan.android.portals2;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.ui.activity.LinkedinAuthActivity;
import com.ixsavan.android.ui.activity.OTPortalLoginEmailPasswordActivity;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import com.ixsavan.android.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** P13: the hub row of the portal list shows four sign-in buttons, each starting its sign-in to the hub. */
@RunWith(RobolectricTestRunner.class)
public class HubQuickSignInTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshInstall(server);
    }

    @Test
    public void hubRowButtonsStartTheirSignInsToTheHub() throws Exception {
        PortalApi hub = server.portal(PortalServer.HUB);
        // The test expects the Facebook sign-in to end as this user, whose id is kept for the last
        // check.
        long frank = hub.addSocialUser("facebook", PortalServer.FACEBOOK_TOKEN).id;
        // With the policy accepted, the test expects the main screen to open directly after
        // sign-in.
        hub.acceptPolicy(frank);
        Activity list = Screens.portalList();

        Screens.tap(Screens.view(list, "Continue with e-mail"));
        Portal email = Screens.started(Screens.of(OTPortalLoginEmailPasswordActivity.class)).getParcelableExtra("PORTAL_KEY");
        assertEquals(hub.env, email.getEnv());
        Screens.tap(Screens.view(list, "Continue with Google"));
        // getNextStartedActivityForResult also removes the request, so each check sees only the
        // request of the button tapped just before.
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, shadowOf(list).getNextStartedActivityForResult().intent.getAction());
        Screens.tap(Screens.view(list, "Continue with LinkedIn"));
        assertEquals(LinkedinAuthActivity.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());

        Screens.tap(Screens.view(list, "Continue with Facebook"));
        // answer takes Facebook's pending request, drops its matching started intent from the
        // application's queue and delivers RESULT_OK to the list.
        Screens.answer(list, Activity.RESULT_OK, new Intent());
        Portal opened = Screens.started(Screens.of(OTPortalMainActivity.class)).getParcelableExtra("PORTAL_KEY");
        assertEquals(hub.env, opened.getEnv());
        assertEquals(frank, hub.userOf(OTUserLocalDataManagerImpl.getInstance().getAccessToken(opened)).id);
    }
}
