package com.ixsavan.android;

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
        server = PortalServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
