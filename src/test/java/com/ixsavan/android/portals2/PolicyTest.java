/*
 * Signs a fresh user into the public portal in setUp, then opens that portal from the list to
 * raise the user-policy dialog. One test accepts after picking a date and ticking the three
 * options, and checks that the main screen opens and the server's user record changed; the other
 * follows a link in the dialog and then backs out of it, which must sign the user out and leave
 * the policy version at zero.
 */
package com.ixsavan.android.portals2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.SignedIn;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * P12: opening a signed-in portal whose user policy the user has not accepted shows the policy dialog;
 * accepting sends the picked date of birth and the marketing choice and opens the portal, rejecting signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest extends ServerTest {

    private PortalApi api;
    private Model.User dora;
    private Portal portal;

    @Before
    public void setUp() throws Exception {
        Screens.freshInstall(server);
        api = server.portal(PortalServer.PUBLIC);
        // Created on the server and signed in without accepting the policy, so opening the portal
        // shows the dialog.
        dora = api.addUser("dora@example.com", "dora-pass", "Dora", "Diaz", true);
        portal = SignedIn.portal(server, PortalServer.PUBLIC, "dora@example.com");
    }

    @Test
    public void acceptingSendsThePickedBirthDateAndMarketingChoiceThenOpensThePortal() throws Exception {
        Dialog policy = policyDialog();
        ((DatePicker) policy.findViewById(R.id.date_picker)).updateDate(1990, 4, 17);
        policy.findViewById(R.id.agree_to_terms_and_conditions_iv).performClick();
        policy.findViewById(R.id.agree_to_email_notifications_iv).performClick();
        policy.findViewById(R.id.agree_to_marketing_email_iv).performClick();
        policy.findViewById(R.id.accept_btn).performClick();

        Portal opened = Screens.started(Screens.of(OTPortalMainActivity.class)).getParcelableExtra("PORTAL_KEY");
        assertEquals(portal.getEnv(), opened.getEnv());
        // DatePicker months count from zero, so updateDate(1990, 4, 17) is 17 May 1990, which the
        // server is expected to store as 1990-05-17.
        assertTrue(dora.dateOfBirth, dora.dateOfBirth.startsWith("1990-05-17"));
        assertTrue(dora.marketingEmails);
    }

    @Test
    public void itsLinksOpenThePortalPagesAndRejectingSignsOut() throws Exception {
        Dialog policy = policyDialog();
        Screens.tapLink(policy.findViewById(R.id.user_agreements_tv), "privacy policy");
        // The privacy policy opens as an ACTION_VIEW intent with the page's URL, not in
        // WebActivity.
        Intent page = Screens.started(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
        assertEquals(api.appUrl() + "/#/privacy-policy", page.getDataString());

        // Backing out of the dialog is the rejection: it closes the dialog, signs the portal out
        // locally and sends no acceptance.
        policy.onBackPressed();
        assertTrue(Host.waitFor(() -> !policy.isShowing(), 5_000));
        assertFalse(OTUserLocalDataManagerImpl.getInstance().isPortalLoggedIn(portal));
        assertEquals(0, dora.policyVersion);
    }

    /**
     * The dialog is reached by tapping the signed-in portal's row in the list.
     */
    private Dialog policyDialog() throws Exception {
        Activity list = Screens.portalList();
        Screens.tap(Screens.view(list, "Demo Public Portal"));
        return Screens.policyDialog();
    }
}
