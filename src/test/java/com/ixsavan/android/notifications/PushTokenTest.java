/*
 * Opens the main screen and waits until the server lists the device's token for the user. It then
 * hands the messaging service a new token by calling its renewal callback directly, and waits
 * until the server lists that token too.
 */
package com.ixsavan.android.notifications;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.util.OTFirebaseMessagingService;

import com.ixsavan.android.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portalserver.Model;
import portalserver.PortalServer;

import static org.junit.Assert.assertTrue;

/** M16: the device's push token is registered with the portal, and registered again when it is renewed. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest extends ServerTest {

    @Test
    public void notificationsTabRegistersTheTokenAndARenewedOneToo() throws Exception {
        Model.User alice = server.portal(PortalServer.PUBLIC).user("alice@example.com");
        Tab.main(server, "alice@example.com");
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(Host.waitFor(() -> alice.pushTokens.contains(token), 10_000));

        // Only the addition of the renewed token is checked; nothing is asserted about the earlier
        // one.
        Robolectric.setupService(OTFirebaseMessagingService.class).onNewToken("fcm-renewed");
        assertTrue(Host.waitFor(() -> alice.pushTokens.contains("fcm-renewed"), 10_000));
    }
}
