/*
 * Signs a user into the public portal, waits for the feed, and taps an author's avatar to open the
 * follow dialog. It then checks the dialog's button and the server's follower set together. The
 * first test follows and then unfollows, checking the server after each label change. The second
 * opens the signed-in user's own profile, where the button must stay hidden.
 */
package com.ixsavan.android.notifications;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.Model;
import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** M11: a user's profile dialog follows, then unfollows that user. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest extends ServerTest {

    @Test
    public void profileDialogFromTheFeedFollowsThenUnfollows() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        long alice = api.user("alice@example.com").id;
        // The followed user's model is fetched once, before any click; both follower checks later
        // read this same object.
        Model.User bob = api.user("bob@example.com");
        OTPortalMainActivity main = Tab.main(server, "alice@example.com");
        RecyclerView feed = main.findViewById(R.id.feed_rv);
        // More than three rows is taken as the feed having loaded. The adapter can be null before
        // the first response, so it is checked first.
        assertTrue(Host.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 3, 15_000));

        Tab.row(feed, "Bob Baker").findViewById(R.id.item_feed_avatar_iv).performClick();
        Dialog dialog = Tab.dialog(main, "OTFollowDialog");
        Button button = dialog.findViewById(R.id.follow_btn);
        // The dialog fills in the profile after it opens, so the button is waited for before its
        // text is read.
        assertTrue(Host.waitFor(() -> button.isShown(), 10_000));
        assertEquals("Bob Baker", ((TextView) dialog.findViewById(R.id.follow_name_tv)).getText().toString());
        // A follow label before the first click shows the server did not already count the
        // signed-in user as a follower.
        assertEquals(main.getString(R.string.follow), button.getText().toString());

        button.performClick();
        assertTrue(Host.waitFor(() -> button.getText().toString().equals(main.getString(R.string.unfollow)), 10_000));
        // Checked only once the label has flipped, so the follow call has come back from the
        // server.
        assertTrue(bob.followers.contains(alice));
        button.performClick();
        assertTrue(Host.waitFor(() -> button.getText().toString().equals(main.getString(R.string.follow)), 10_000));
        assertTrue(bob.followers.isEmpty());
    }

    @Test
    public void ownProfileHasNoFollowButton() throws Exception {
        OTPortalMainActivity main = Tab.main(server, "alice@example.com");
        RecyclerView feed = main.findViewById(R.id.feed_rv);
        assertTrue(Host.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 3, 15_000));

        Tab.row(feed, "Alice Archer").findViewById(R.id.item_feed_avatar_iv).performClick();
        Dialog dialog = Tab.dialog(main, "OTFollowDialog");
        TextView name = dialog.findViewById(R.id.follow_name_tv);
        // This waits on the name rather than the button, because a hidden button gives no sign
        // that the profile has loaded.
        assertTrue(Host.waitFor(() -> "Alice Archer".equals(name.getText().toString()), 10_000));
        assertFalse(dialog.findViewById(R.id.follow_btn).isShown());
    }
}
