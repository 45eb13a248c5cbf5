/*
 * Builds notifications of several kinds for the user who owns a course and a channel: a channel
 * request, an enrolment and a follow, next to a reply already in the fixtures. It taps each one
 * and checks where it leads: the feed tab showing the channel, a web page for the course, the
 * follow dialog, or the post details screen. It also checks that the server marks each one read.
 * The second test closes a post's channel to the signed-in user and expects a no-access message
 * and no activity started.
 */
package com.ixsavan.android.notifications;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTFeedPostDetailsActivity;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;
import com.ixsavan.android.ui.activity.WebActivity;
import com.ixsavan.android.ui.fragment.OTFeedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M14: tapping a notification opens what it points to and marks it viewed. */
@RunWith(RobolectricTestRunner.class)
public class OpenNotificationTest extends ServerTest {

    @Test
    public void opensThePostTheChannelTheCoursePageAndTheFollowDialog() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        Model.User bob = api.user("bob@example.com");
        long alice = api.user("alice@example.com").id;
        // Picks the first course owned by that user; get() throws if the fixtures hold none.
        Model.Course course = api.courses().stream().filter(c -> c.ownerId == bob.id).findFirst().get();
        // The returned notification objects are the server's own, so their isRead flags are
        // checked after each tap.
        Model.Notification channelRequest = api.requestChannelAccess(alice, bob.mainChannelId);
        Model.Notification enrolment = api.enrol(alice, course.id);
        api.follow(alice, bob.id);
        OTPortalMainActivity main = Tab.main(server, "bob@example.com");
        ViewPager pager = main.findViewById(R.id.portal_pager_vp);
        // At least four rows: the three created above plus the reply the fixtures already hold,
        // which is tapped last.
        RecyclerView list = Tab.notifications(main, 4);

        Tab.row(list, "asked to join Bob Baker").performClick();
        // The first fragment is cast to the feed. Tapping the channel request should move the
        // pager to page 0 and switch the feed away from the news feed.
        OTFeedFragment feed = (OTFeedFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(Host.waitFor(() -> pager.getCurrentItem() == 0 && !feed.isNewsFeed(), 10_000));
        assertTrue(channelRequest.isRead);

        // The tap moved away from the notifications tab, so it is selected again and the list
        // fetched afresh.
        list = Tab.notifications(main, 4);
        Tab.row(list, "enrolled in " + course.name).performClick();
        Intent web = Tab.next(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The URL itself is the failure message, so a wrong link shows what was opened.
        assertTrue(web.getStringExtra("WEB_URL_KEY"), web.getStringExtra("WEB_URL_KEY").contains("course.about"));
        assertTrue(enrolment.isRead);

        Tab.row(list, "started following you").performClick();
        Dialog dialog = Tab.dialog(main, "OTFollowDialog");
        TextView name = dialog.findViewById(R.id.follow_name_tv);
        assertTrue(Host.waitFor(() -> "Alice Archer".equals(name.getText().toString()), 10_000));
        // Dismissed so the next tap reaches the list instead of the dialog.
        dialog.dismiss();

        Tab.row(list, "replied to your comment").performClick();
        Intent post = Tab.next(main);
        assertEquals(OTFeedPostDetailsActivity.class.getName(), post.getComponent().getClassName());
        // After all four taps, every notification of the user must be read on the server, the
        // reply included.
        assertTrue(api.notificationsFor(bob.id).stream().allMatch(n -> n.isRead));
    }

    @Test
    public void aPostInAChannelNoLongerOpenToTheUserSaysSo() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        long alice = api.user("alice@example.com").id;
        Model.Channel welcome = api.channels().stream().filter(c -> c.name.equals("Welcome Channel")).findFirst().get();
        api.like(api.user("admin@public.example").id, api.createPost(alice, welcome.id, "Glad to be here").id);
        // The channel is closed on the server after the like, so the liked post now sits in a
        // channel its author cannot open.
        welcome.privateChannel = true;
        welcome.members.remove(alice);
        OTPortalMainActivity main = Tab.main(server, "alice@example.com");

        Tab.row(Tab.notifications(main, 5), "Ada Admin liked your post").performClick();
        assertTrue(Host.waitFor(() -> Host.describe(main).contains(main.getString(R.string.no_access_to_channel)), 10_000));
        // Null means the tap started no activity; only the message was shown.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
