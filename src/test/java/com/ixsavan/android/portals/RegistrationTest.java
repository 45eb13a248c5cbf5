/*
 * Reaches the registration form as a user does, by signing in with an e-mail the portal does not
 * know. It fills and submits the form, then checks the result in the app and on the server. On a
 * public portal the new account is verified, signed in and shown the policy dialog. A private
 * portal refuses a wrong access code and accepts its real one. An existing e-mail is refused. When
 * verification is required, a mailbox dialog appears and closing it finishes the form. The last
 * test opens the form and its details screen for a portal with no colours.
 */
package com.ixsavan.android.portals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalRegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** P9 register with e-mail: reached from the sign-in screen with an e-mail the portal does not know. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        Screen.freshInstall(server);
    }

    @Test
    public void newAccountOnAPublicPortalIsSignedInAndAskedToAcceptThePolicy() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        Activity form = registration("Demo Public Portal", "nina@example.com");
        // A null access code leaves that field alone, as a public portal needs none.
        fill(form, "Nina", "Newman", "nina-pass", null);
        form.findViewById(R.id.register_btn).performClick();

        // The policy dialog is recognised by its date picker, which is how policyDialog() finds
        // it.
        assertTrue(Host.waitFor(() -> policyDialog() != null, 15_000));
        Model.User nina = api.user("nina@example.com");
        assertEquals("Newman", nina.lastName);
        assertTrue(nina.verified);
        // The access token stored by the app must resolve, on the server, to the new account.
        String token = OTUserLocalDataManagerImpl.getInstance().getAccessToken(server.portal(PortalServer.PUBLIC, Portal.class));
        assertEquals(nina.id, api.userOf(token).id);
    }

    @Test
    public void privatePortalNeedsItsAccessCode() throws Exception {
        PortalApi club = server.portal(PortalServer.PRIVATE);
        Activity form = registration("Private Wine Club", "nina@example.com");
        EditText code = form.findViewById(R.id.access_code);
        // On the private portal the access-code field is visible.
        assertEquals(View.VISIBLE, code.getVisibility());

        fill(form, "Nina", "Newman", "nina-pass", "WRONG-CODE");
        form.findViewById(R.id.register_btn).performClick();
        assertTrue(Screen.shows(form, form.getString(R.string.registration_failed)));
        // The refused registration must not have created the account.
        assertNull(club.user("nina@example.com"));

        // The server's real access code is entered in the same form and submitted again.
        code.setText(club.accessCode);
        form.findViewById(R.id.register_btn).performClick();
        assertTrue(Host.waitFor(() -> policyDialog() != null, 15_000));
        assertTrue(club.user("nina@example.com").verified);
    }

    @Test
    public void anExistingEmailIsRefusedAndAnUnverifiedAccountIsToldToCheckItsMailbox() throws Exception {
        // With verification required, the new account stays unverified and the app shows a mailbox
        // dialog instead of signing in.
        server.portal(PortalServer.PUBLIC).setEmailVerificationRequired(true);
        Activity form = registration("Demo Public Portal", "nina@example.com");
        fill(form, "Nina", "Newman", "nina-pass", null);
        EditText email = form.findViewById(R.id.email);
        // An e-mail the fixtures already hold, so the server refuses it.
        email.setText("bob@example.com");
        form.findViewById(R.id.register_btn).performClick();
        assertTrue(Screen.shows(form, form.getString(R.string.login_portal_email_exists)));

        email.setText("nina@example.com");
        form.findViewById(R.id.register_btn).performClick();
        // The mailbox dialog is recognised by its close button.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.close_btn) != null, 15_000));
        Dialog mailbox = ShadowDialog.getLatestDialog();
        mailbox.findViewById(R.id.close_btn).performClick();
        // Closing the mailbox dialog finishes the registration form.
        assertTrue(form.isFinishing());
        assertFalse(server.portal(PortalServer.PUBLIC).user("nina@example.com").verified);
    }

    @Test
    public void aPortalWithoutColoursOpensTheFormAndItsDetailsInTheirOwnColours() throws Exception {
        Portal portal = server.portal(PortalServer.PUBLIC, Portal.class);
        // The portal's colours are cleared before the form opens.
        portal.setColors(null);
        // The form is started from a plain activity so that Host.follow can pick up what it
        // starts.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OTPortalRegistrationActivity.start(caller, portal, "nina@example.com");
        Activity form = Host.follow(caller, 5_000);
        // The e-mail passed to start prefills the form's e-mail field.
        assertEquals("nina@example.com", ((EditText) form.findViewById(R.id.email)).getText().toString());

        // Tapping the password question reveals the password details.
        form.findViewById(R.id.password_question).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.password_details).getVisibility());

        // Its details screen opens as well, in the layout's colours.
        form.findViewById(R.id.portal_details).performClick();
        Activity details = Host.follow(form, 5_000);
        assertTrue(Host.waitFor(() -> Host.describe(details).contains("Welcome to Demo Public Portal."), 10_000));
    }

    /** The registration form, reached as a user reaches it: sign in with an e-mail the portal does not know. */
    private static Activity registration(String portal, String email) throws Exception {
        // The e-mail sign-in screen of the portal with the given list title.
        Activity login = Screen.emailLogin(portal);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        login.findViewById(R.id.login_btn).performClick();
        // An unknown e-mail makes sign-in start the registration form, which is returned.
        return Host.follow(login, 10_000);
    }

    private static void fill(Activity form, String first, String last, String password, String code) {
        ((EditText) form.findViewById(R.id.first_name)).setText(first);
        ((EditText) form.findViewById(R.id.last_name)).setText(last);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        // The access code is typed only when one is given.
        if (code != null) {
            ((EditText) form.findViewById(R.id.access_code)).setText(code);
        }
        // Each click toggles a checkbox, so fill is meant to run once on a fresh form, leaving
        // both boxes checked.
        form.findViewById(R.id.user_agreement_cb).performClick();
        form.findViewById(R.id.email_notification_cb).performClick();
    }

    private static Dialog policyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null until the latest dialog is showing and has a date picker, so it can be
        // polled.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.date_picker) != null ? dialog : null;
    }
}
