/*
 * Two tests open a post's details screen. The first taps a feed post's comment button and keeps
 * the controller of the screen that starts. It checks that the post is row 0 and that its comments
 * and a reply appear, then destroys the screen and compares the listener count on the
 * "youtubekey/key" database path with the count taken before the screen opened. The second adds a
 * comment on the admin's guide post through the server and wraps the admin's first notification id
 * in a push. It hands the push to the main screen before signing in, so the main screen opens the
 * details itself.
 */
package com.ixsavan.android.feed2;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.mvp.model.entity.notification.FirebaseNotification;
import com.ixsavan.android.mvp.model.entity.notification.Notification;
import com.ixsavan.android.ui.activity.OTFeedPostDetailsActivity;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

import static com.ixsavan.android.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * F9: a post opens with its comments and replies, from the feed by its id and from a notification whole; once
 * closed, it no longer listens to the database.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailsTest extends ServerTest {

    @Test
    public void opensPostWithCommentsFromFeedAndStopsListeningOnceClosed() throws Exception {
        OTPortalMainActivity main = Screens.main(server, "alice@example.com");
        Screens.feedRow(main, "Hello everyone, I am new here").findViewById(R.id.post_btn_comment).performClick();
        // Counted before nextController builds the details screen, so matching this count after
        // destroy shows that every listener the screen added was removed.
        int listeners = FirebaseDatabase.getInstance().listenerCount("youtubekey/key");

        ActivityController<Activity> screen = Screens.nextController(main);
        Activity details = screen.get();
        assertEquals(OTFeedPostDetailsActivity.class, details.getClass());
        RecyclerView list = details.findViewById(R.id.feed_post_details_rv);
        // Used only as a wait: once the reply row arrives, the list has loaded.
        Screens.row(list, "Glad to have you both");
        assertTrue(text(Screens.item(list, 0)).contains("Hello everyone, I am new here"));
        assertTrue(text(list).contains("Welcome, Alice!"));

        screen.pause().stop().destroy();
        assertEquals(listeners, FirebaseDatabase.getInstance().listenerCount("youtubekey/key"));
    }

    @Test
    public void opensPostWithItsFilesFromNotification() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        Model.User admin = api.user("admin@public.example");
        Model.Post guide = api.posts(admin.mainChannelId).stream()
                .filter(p -> p.content.path("text").asText().equals("The tasting guide")).findFirst().get();
        api.comment(api.user("bob@example.com").id, guide.id, "Thanks for the guide");
        Notification pushed = new Notification();
        pushed.setId(api.notificationsFor(admin.id).get(0).id);
        FirebaseNotification push = new FirebaseNotification();
        push.setNotification(pushed);
        // Stored statically before the main screen exists, so that screen finds the push as it
        // starts.
        OTPortalMainActivity.setNotification(push);

        Activity details = Screens.next(Screens.main(server, admin.email));
        RecyclerView list = details.findViewById(R.id.feed_post_details_rv);
        Screens.row(list, "Thanks for the guide");
        View post = Screens.item(list, 0);
        // The row's text is passed as the failure message.
        assertTrue(text(post), text(post).contains("The tasting guide"));
        assertTrue(text(post), text(post).contains("tasting-guide.pdf"));
    }
}
