package com.ixsavan.android.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P21: when the server answers 401, the portal is signed out and the portal list opens. */
@RunWith(RobolectricTestRunner.class)
public class AutoSignOutTest extends Screens {

    @Test
    public void unauthorizedAnswerSignsOutAndOpensThePortalList() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        Portal portal = signedIn("alice@example.com");
        // The token expires while the app is closed, so every call of the main screen, the push token's
        // registration included, is answered 401.
        api.revokeTokens(api.user("alice@example.com").id);

        // On a device, an exception that escapes on the main thread ends the app's process.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread.UncaughtExceptionHandler mainHandler = mainThread.getUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        mainThread.setUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            signedOutAndPortalListOpened(main(portal), portal);
        } finally {
            mainThread.setUncaughtExceptionHandler(mainHandler);
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        }
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    private static void signedOutAndPortalListOpened(Activity main, Portal portal) {
        assertTrue(Host.waitFor(() -> !OTUserLocalDataManagerImpl.getInstance().isPortalLoggedIn(portal), 10_000));
        // The 401 still reaches the screen that made the call.
        assertTrue(Host.waitFor(() -> main.findViewById(R.id.snackbar_text) != null, 5_000));
        assertTrue(((TextView) main.findViewById(R.id.snackbar_text)).getText().toString().contains("401"));
        Intent[] next = new Intent[1];
        assertTrue(Host.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5_000));
        assertEquals(OTPortalsActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
