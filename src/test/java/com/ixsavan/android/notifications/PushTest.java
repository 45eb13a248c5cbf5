/*
 * Each test first opens the main screen so the app registers its push token with the server. It
 * then makes the server act, which queues a push for that token. tap() hands the push to the
 * messaging service as a delivery would, checks the system notification it posts, and sends that
 * notification's content intent. It returns the activity that opens. The third test bypasses the
 * service and launches the app with the push payload as extras, going through the splash screen to
 * the main screen.
 */
package com.ixsavan.android.notifications;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTFeedPostDetailsActivity;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;
import com.ixsavan.android.ui.activity.OTSplashActivity;
import com.ixsavan.android.util.OTFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M17: a push of the portal opens what it names, received while the app runs or tapped in the background. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTest {

    /**
     * These fields are set again before each test from the public portal's fixtures.
     */
    private PortalApi api;
    private Model.User alice;
    private Model.User admin;

    @Before
    public void setUp() throws Exception {
        api = server.portal(PortalServer.PUBLIC);
        alice = api.user("alice@example.com");
        admin = api.user("admin@public.example");
    }

    @Test
    public void pushWhileTheAppRunsPostsANotificationWhoseTapOpensThePost() throws Exception {
        // The first post of the user's main channel; another user's like of it is what makes the
        // server push.
        Model.Post post = api.posts(alice.mainChannelId).get(0);
        Activity main = tap(pushTo(() -> api.like(admin.id, post.id)));
        Intent details = Tab.next(main);
        assertEquals(OTFeedPostDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen must receive the liked post itself, passed as a parcelable under
        // KEY_POST.
        assertEquals(post.id, ((FeedPost) details.getParcelableExtra("KEY_POST")).getId());
    }

    @Test
    public void aMessagePushOpensTheMessagesTab() throws Exception {
        Activity main = tap(pushTo(() -> api.sendMessage(admin.id, alice.id, "Are you coming?")));
        ViewPager pager = main.findViewById(R.id.portal_pager_vp);
        // Page 1 of the main screen's pager is the page a message push is expected to open.
        assertTrue(Host.waitFor(() -> pager.getCurrentItem() == 1, 5_000));
    }

    @Test
    public void pushTappedInTheBackgroundReachesTheLauncherAndOpensTheFollowDialog() throws Exception {
        Model.Push push = pushTo(() -> api.follow(admin.id, alice.id));

        // Only the payload entry of the push data is passed, as the extras of the launch intent.
        Intent extras = new Intent().putExtra("payload", push.data.get("payload"));
        Activity splash = Host.launch(extras);
        assertEquals(OTSplashActivity.class, splash.getClass());
        // The splash is followed to the activity it starts, within five seconds.
        OTPortalMainActivity main = (OTPortalMainActivity) Host.follow(splash, 5_000);
        TextView name = Tab.dialog(main, "OTFollowDialog").findViewById(R.id.follow_name_tv);
        assertTrue(Host.waitFor(() -> "Ada Admin".equals(name.getText().toString()), 10_000));
    }

    /** Delivers the push as the push service does, then taps the notification it posts; returns what opens. */
    private static Activity tap(Model.Push push) throws Exception {
        // The notification permission is granted first so the service is allowed to post.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.setupService(OTFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push.data, push.body));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The push's notification is taken as the first one posted.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(push.body, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent records the activity it starts, which Host.start then creates
        // and returns.
        shown.contentIntent.send();
        Activity main = Host.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(OTPortalMainActivity.class, main.getClass());
        return main;
    }

    /** Alice's device registers with the portal from its main screen; the action then makes the portal push. */
    private Model.Push pushTo(Runnable action) throws Exception {
        Tab.main(server, "alice@example.com");
        // The app's current token is the one the server should have recorded for the user.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Registration is awaited before acting; otherwise the server would have no token to push
        // to.
        assertTrue(Host.waitFor(() -> alice.pushTokens.contains(token), 10_000));
        action.run();
        // The first push the server queued for this token.
        return api.pushes(token).get(0);
    }
}
