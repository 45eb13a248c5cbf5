package com.ixsavan.android;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.PortalServer;

/** Base of the tests that run the app against a fresh portal server stand-in, started before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected PortalServer server;

    @Before
    public void startServer() throws Exception {
        forgetSnackbars();
        server = PortalServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Material's SnackbarManager is a singleton that outlives a test. A snackbar still showing when the
     * previous test ended would stay its current one, and this test's snackbars could wait behind it.
     */
    private static void forgetSnackbars() throws ReflectiveOperationException {
        Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }
}
