/*
 * Drives a Facebook sign-in for an account the public portal does not know, through the
 * registration form and the policy dialog, into the portal's main screen. The steps follow the
 * order in which the app shows its screens. The server-side user is checked in the middle of that
 * run, before the policy is accepted. At the end the test checks that the stored date of birth and
 * e-mail choice match what was entered, and that the access token saved for the opened portal
 * belongs to that user.
 */
package com.ixsavan.android.portals2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;
import com.ixsavan.android.ui.activity.OTPortalRegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P11: a social sign-in the portal answers with 401 leads to social registration, then into the portal. */
@RunWith(RobolectricTestRunner.class)
public class SocialRegistrationTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshInstall(server);
    }

    @Test
    public void unknownFacebookAccountRegistersAcceptsThePolicyAndOpensThePortal() throws Exception {
        PortalApi portal = server.portal(PortalServer.PUBLIC);
        Activity entry = Screens.entry("Demo Public Portal");
        entry.findViewById(R.id.facebook_btn).performClick();
        // The Facebook button's request is answered with RESULT_OK and an empty intent. The server
        // has no member for that Facebook account, so the app goes on to the registration screen.
        Screens.answer(entry, Activity.RESULT_OK, new Intent());

        Activity registration = Host.start(Screens.started(Screens.of(OTPortalRegistrationActivity.class)));
        assertEquals(View.GONE, registration.findViewById(R.id.linearLayout).getVisibility());
        registration.findViewById(R.id.user_agreement_cb).performClick();
        registration.findViewById(R.id.email_notification_cb).performClick();
        // Both boxes must be ticked before register is pressed. The e-mail box is tapped again in
        // the dialog below.
        registration.findViewById(R.id.register_btn).performClick();

        Dialog policy = Screens.policyDialog();
        // The user already exists on the server at this point, after the register button and
        // before the policy dialog is accepted.
        Model.User frank = portal.user("frank.facebook@example.com");
        assertTrue(frank.socialIds.stream().anyMatch(id -> id.startsWith("facebook:")));
        ((DatePicker) policy.findViewById(R.id.date_picker)).updateDate(1985, 2, 9);
        policy.findViewById(R.id.agree_to_terms_and_conditions_iv).performClick();
        policy.findViewById(R.id.agree_to_email_notifications_iv).performClick();
        policy.findViewById(R.id.accept_btn).performClick();

        Portal opened = Screens.started(Screens.of(OTPortalMainActivity.class)).getParcelableExtra("PORTAL_KEY");
        assertEquals(frank.id, portal.userOf(OTUserLocalDataManagerImpl.getInstance().getAccessToken(opened)).id);
        assertTrue(frank.dateOfBirth, frank.dateOfBirth.startsWith("1985-03-09"));
        // The e-mail notification option is tapped once on the form and once in the dialog, and
        // the user is expected to end with marketing e-mails off.
        assertEquals(false, frank.marketingEmails);
    }
}
