/*
 * Drives the app under Robolectric against the PortalServer fixture to check a portal's entry
 * screen and its two-step e-mail sign-in. Each test clears the app's stores with
 * Screen.freshInstall and reaches screens through the Screen helpers, as a user does. Assertions
 * check what the screens show and, through the PortalApi, which user an access token stored by the
 * app belongs to.
 */
package com.ixsavan.android.portals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.SignedIn;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.db.PortalDataDao;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalEntryActivity;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;
import com.ixsavan.android.ui.activity.OTPortalRegistrationActivity;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P7 the entry screen of a portal, P8 sign in with e-mail and password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // Needed before every test: the local data manager is a process-wide singleton, so portals
        // signed in by an earlier test in this JVM would still be stored.
        Screen.freshInstall(server);
    }

    @Test
    public void entryScreenShowsTheSocialButtonsOnlyWhenThePortalAllowsSocialRegistration() throws Exception {
        // Set before launch so the screens opened later see it; the public portal keeps the
        // fixture's setting, under which the test expects visible social buttons.
        server.portal(PortalServer.PRIVATE).setSetting("socialMediaRegistration", false);
        Activity portals = Screen.portalList();

        Activity open = Screen.tapAndFollow(portals, Screen.row(portals, "Demo Public Portal"));
        assertEquals(OTPortalEntryActivity.class, open.getClass());
        assertButtons(open, View.VISIBLE);
        Activity closed = Screen.tapAndFollow(portals, Screen.row(portals, "Private Wine Club"));
        assertButtons(closed, View.GONE);
    }

    @Test
    public void signInChecksTheEmailThenThePasswordAndOpensThePortal() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        Activity login = Screen.emailLogin("Demo Public Portal");
        EditText email = login.findViewById(R.id.email);
        EditText password = login.findViewById(R.id.password);

        email.setText("alice@example.com");
        login.findViewById(R.id.login_btn).performClick();
        // The first click only checks the e-mail; the screen then swaps the e-mail field for the
        // password field, and the same button submits the password.
        assertTrue(Host.waitFor(() -> password.getVisibility() == View.VISIBLE && email.getVisibility() == View.GONE, 10_000));
        password.setText("alice-pass");
        login.findViewById(R.id.login_btn).performClick();

        // nextStarted takes the intent without starting the main screen, so the test can read its
        // target class and the Portal parcelled under PORTAL_KEY.
        Intent main = Screen.nextStarted(login);
        assertEquals(OTPortalMainActivity.class.getName(), main.getComponent().getClassName());
        Portal portal = main.getParcelableExtra("PORTAL_KEY");
        assertEquals(api.appUrl(), portal.getAppUrl());
        // The server resolves the token the app stored for this portal back to a user, proving the
        // sign-in was made as alice.
        String token = OTUserLocalDataManagerImpl.getInstance().getAccessToken(portal);
        assertEquals("alice@example.com", api.userOf(token).email);
    }

    @Test
    public void unknownEmailGoesToRegistrationAndAWrongPasswordShowsTheFailure() throws Exception {
        Activity login = Screen.emailLogin("Demo Public Portal");
        EditText email = login.findViewById(R.id.email);

        email.setText("new.member@example.com");
        login.findViewById(R.id.login_btn).performClick();
        // An e-mail the server does not know leads straight to registration, with the typed
        // address carried over into its e-mail field.
        Activity registration = Host.follow(login, 10_000);
        assertEquals(OTPortalRegistrationActivity.class, registration.getClass());
        assertEquals("new.member@example.com", ((EditText) registration.findViewById(R.id.email)).getText().toString());

        email.setText("alice@example.com");
        login.findViewById(R.id.login_btn).performClick();
        EditText password = login.findViewById(R.id.password);
        assertTrue(Host.waitFor(() -> password.getVisibility() == View.VISIBLE, 10_000));
        password.setText("wrong-pass");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(Screen.shows(login, login.getString(R.string.login_portal_login_failed)));
    }

    @Test
    public void signInsAfterTheStoreIsUpgradedFromVersion2AreKeptApart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Field instance = OTUserLocalDataManagerImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static singleton makes getInstance build a new manager, so init opens the
        // database prepared here.
        instance.set(null, null);
        app.deleteDatabase("portals-db-encrypted");
        // A plain SQLite file with the portal table at user version 2, so init meets a store as an
        // older install left it.
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("portals-db-encrypted"), null)) {
            PortalDataDao.createTable(new StandardDatabase(db), false);
            db.setVersion(2);
        }
        OTUserLocalDataManagerImpl.getInstance().init(app);

        Portal demo = SignedIn.portal(server, PortalServer.PUBLIC, "alice@example.com");
        Portal club = SignedIn.portal(server, PortalServer.PRIVATE, "bob@example.com");
        PortalApi demoApi = server.portal(PortalServer.PUBLIC);
        PortalApi clubApi = server.portal(PortalServer.PRIVATE);
        // Each stored token must map back to its own user, so the upgraded store keeps the two
        // portals' sign-ins apart.
        assertEquals(demoApi.user("alice@example.com"), demoApi.userOf(OTUserLocalDataManagerImpl.getInstance().getAccessToken(demo)));
        assertEquals(clubApi.user("bob@example.com"), clubApi.userOf(OTUserLocalDataManagerImpl.getInstance().getAccessToken(club)));
    }

    /**
     * Only the three social buttons follow the expected visibility; the e-mail button is expected
     * visible in either case.
     */
    private static void assertButtons(Activity entry, int social) {
        assertEquals(social, entry.findViewById(R.id.facebook_btn).getVisibility());
        assertEquals(social, entry.findViewById(R.id.google_btn).getVisibility());
        assertEquals(social, entry.findViewById(R.id.linkedin_btn).getVisibility());
        assertEquals(View.VISIBLE, entry.findViewById(R.id.email_btn).getVisibility());
    }
}
