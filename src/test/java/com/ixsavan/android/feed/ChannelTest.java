/*
 * Signs Bob in on the public portal and opens channels from the feed's My channels tiles. It
 * checks the channel view, the description drawer, the owner's settings page and the return to the
 * news feed. The first test counts Volley NetworkDispatcher threads against a snapshot taken
 * before any channel opens, to show that the description queue is reused and then stopped when the
 * screen closes. The second test leaves a channel at once and checks that late answers leave the
 * feed untouched.
 */
package com.ixsavan.android.feed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.ixsavan.android.Closed;
import com.ixsavan.android.R;
import com.ixsavan.android.SignedIn;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;
import com.ixsavan.android.ui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

import portalserver.Model;
import portalserver.PortalServer;

import static com.ixsavan.android.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F5: opening channels from My channels, and back to the news feed. */
public class ChannelTest extends FeedScreen {

    @Test
    public void channelShowsItsOwnPostsWithSettingsForOwnerOrDescriptionForOthers() throws Exception {
        Model.User bob = api.user("bob@example.com");
        Model.Channel cellar = api.addChannel(bob.id, "Bob's Cellar");
        api.createPost(bob.id, cellar.id, "Fresh in the cellar");
        // Built through Closed so the controller stays at hand to pause, stop and destroy the
        // screen at the end.
        ActivityController<OTPortalMainActivity> screen = Closed.mainScreen(SignedIn.portal(server, PortalServer.PUBLIC, "bob@example.com"));
        OTPortalMainActivity main = screen.get();
        RecyclerView feed = feed(main);
        // 22 rows is the news feed before any channel opens; the same count later shows that the
        // feed came back.
        assertTrue(Host.waitFor(() -> feed.getAdapter().getItemCount() == 22, 20_000));
        row(feed, 0).itemView.findViewById(R.id.my_channels_btn).performClick();
        assertTrue(Host.waitFor(() -> tiles(feed).contains("Welcome Channel"), 20_000));

        // Bob is a member of the Welcome Channel: its posts, and its description in the drawer.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        // The thread snapshot is taken just before this first open, so any NetworkDispatcher
        // outside it belongs to queues that the channel views start.
        tile(feed, "Welcome Channel").performClick();
        View drawer = main.findViewById(R.id.llDescList);
        // Five rows: the channel header at row 0, with posts from row 2 on. The drawer is filled
        // by a separate description request, so all three conditions are awaited together.
        assertTrue(Host.waitFor(() -> feed.getAdapter().getItemCount() == 5
                && text(row(feed, 0).itemView).equals("Welcome Channel\n")
                && text(drawer).contains("About this channel"), 20_000));
        assertTrue(text(row(feed, 2).itemView).contains("Welcome channel note 1"));
        assertTrue(text(drawer).contains("tasting-guide.pdf"));
        // Bob is a member here, not the owner, so the header keeps its settings button hidden.
        assertEquals(View.GONE, row(feed, 0).itemView.findViewById(R.id.settings).getVisibility());
        row(feed, 0).itemView.findViewById(R.id.ivOpenDescription).performClick();
        DrawerLayout drawerLayout = main.findViewById(R.id.drawerLayout);
        // slid advances the slide one step on each poll and returns true, so the wait ends only
        // when the drawer reports the right side open.
        assertTrue(Host.waitFor(() -> slid(drawerLayout) && drawerLayout.isDrawerOpen(Gravity.RIGHT), 5_000));
        main.findViewById(R.id.ivClose).performClick();
        assertTrue(Host.waitFor(() -> slid(drawerLayout) && !drawerLayout.isDrawerOpen(Gravity.RIGHT), 5_000));

        main.onBackPressed();
        // Checked right after onBackPressed, without waiting: the news feed is back at once with
        // its 22 rows and the carousel on My channels.
        assertEquals(22, feed.getAdapter().getItemCount());
        assertTrue(text(row(feed, 0).itemView).contains(main.getString(R.string.label_my_channels)));
        // Opened again, the channel asks for its description through the same request queue and its threads.
        tile(feed, "Welcome Channel").performClick();
        assertTrue(Host.waitFor(() -> feed.getAdapter().getItemCount() == 5 && text(drawer).contains("About this channel"), 20_000));
        // Volley's default queue starts four network dispatchers, so four new ones mean a single
        // queue served both openings; a second queue would make eight.
        assertEquals(4, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher && !threads.contains(t)).count());
        main.onBackPressed();

        // Bob owns his cellar: only its own post, and its settings page.
        tile(feed, "Bob's Cellar").performClick();
        // Three rows with posts starting at row 2 leave room for exactly the cellar's one post.
        assertTrue(Host.waitFor(() -> feed.getAdapter().getItemCount() == 3
                && text(row(feed, 2).itemView).contains("Fresh in the cellar"), 20_000));
        View settings = row(feed, 0).itemView.findViewById(R.id.settings);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        // The settings button starts a WebActivity whose URL signs in with a token and returns to
        // the channel edit page for this channel's id.
        Activity web = Host.follow(main, 10_000);
        assertEquals(WebActivity.class, web.getClass());
        String url = web.getIntent().getStringExtra(WebActivity.WEB_URL_KEY);
        assertTrue(url, url.startsWith(api.appUrl() + "/#/auto-login?token=")
                && url.endsWith("&returnTo=user.channels.edit&params={\"id\":" + cellar.id + "}"));

        // Closed, the main screen stops the description queue's threads.
        screen.pause().stop().destroy();
        // Threads from before the test are ignored; up to five seconds are allowed for the
        // dispatchers to end after the screen is destroyed.
        assertTrue(Host.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof NetworkDispatcher && !threads.contains(t)), 5_000));
    }

    @Test
    public void channelLeftBeforeItsPostsArriveLeavesTheFeedAsItWas() throws Exception {
        Model.User bob = api.user("bob@example.com");
        api.createPost(bob.id, api.addChannel(bob.id, "Bob's Cellar").id, "Fresh in the cellar");
        OTPortalMainActivity main = openFeed("bob@example.com");
        RecyclerView feed = feed(main);
        row(feed, 0).itemView.findViewById(R.id.my_channels_btn).performClick();
        assertTrue(Host.waitFor(() -> tiles(feed).contains("Bob's Cellar"), 20_000));

        tile(feed, "Bob's Cellar").performClick();
        main.onBackPressed();
        // A condition that never holds makes this a plain two-second wait, which gives the
        // channel's requests time to answer; the result is not checked.
        Host.waitFor(() -> false, 2_000);
        // Still the news feed's 22 rows, so posts from the channel that was left were not put into
        // it.
        assertEquals(22, feed.getAdapter().getItemCount());
    }

    /** The drawer's slide step, which a drawn frame runs (Robolectric draws none); true to go on waiting. */
    private static boolean slid(DrawerLayout drawerLayout) {
        drawerLayout.computeScroll();
        return true;
    }
}
