/*
 * Drives the public portal's news feed as Alice sees it, against the server that FeedScreen starts
 * for each test. Each test seeds posts through the portal API, opens the main screen and waits for
 * the first page. It then reads rows through FeedScreen.row, which scrolls to a position and lays
 * the list out so the holder exists. A refresh comes from the local pull helper, which needs the
 * list at its top. Embedded posts are told apart by the page data their WebView was given.
 */
package com.ixsavan.android.feed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixsavan.android.R;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import portalserver.Model;

import static com.ixsavan.android.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F2: reading the news feed. */
public class FeedTest extends FeedScreen {

    @Test
    public void pagesOnScrollRefreshesOnPullAndShowsEveryRowKindOnce() throws Exception {
        Model.User admin = api.user("admin@public.example");
        api.createPost(admin.id, admin.mainChannelId, "channel-embeded", Map.of("text", "<p>Embedded page</p>"));
        OTPortalMainActivity main = open("alice@example.com");
        RecyclerView feed = feed(main);

        // 28 posts reach Alice: a page of 20, then the rest when the list is scrolled to its end.
        assertTrue(Host.waitFor(() -> feed.getAdapter().getItemCount() == 22, 15_000));
        // Scrolling far past any content height brings the last row on screen, which makes the
        // feed ask for its next page. The count then reaches 30: the 28 posts plus the same two
        // leading rows that made the first page 20 + 2.
        feed.scrollBy(0, 100_000);
        assertTrue(Host.waitFor(() -> feed.getAdapter().getItemCount() == 30, 15_000));

        // Rows are grouped by their holder's class name, and merge with String::concat appends
        // each further row of the same kind, so each key holds all the text that kind of row
        // shows.
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = row(feed, i);
            rows.merge(row.getClass().getSimpleName(), text(row.itemView), String::concat);
            if (row.getClass().getSimpleName().equals("FeedEmbededViewHolder")) {
                WebView web = row.itemView.findViewById(R.id.webViewContent);
                // Robolectric's WebView shadow keeps the data last passed to loadDataWithBaseURL,
                // so the embedded HTML is checked without rendering.
                assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Embedded page"));
            }
        }
        assertTrue(rows.get("FeedPostWelcomeViewHolder"), rows.get("FeedPostWelcomeViewHolder").contains("This is your news feed"));
        assertTrue(rows.get("FeedEventViewHolder").contains("Autumn tasting"));
        assertTrue(rows.get("FeedEmbededViewHolder").contains("Ada Admin"));
        String posts = rows.get("FeedPostViewHolder");
        assertTrue(posts, posts.contains("Hello everyone, I am new here") && posts.contains("Harvest photos")
                && posts.contains("tasting-guide.pdf") && posts.contains("Welcome channel note 3"));
        // Splitting on a phrase gives one piece more than its occurrences inside the text: one
        // occurrence gives two pieces. So 1 means the post shows once even after the second page
        // was appended.
        assertEquals(1, posts.split("Hello everyone").length - 1);

        api.createPost(api.user("bob@example.com").id, api.user("bob@example.com").mainChannelId, "Fresh from Bob");
        // Back to row 0 so the list is at its top; SwipeRefreshLayout only takes a downward drag
        // when its child can scroll up no further.
        row(feed, 0);
        pull(main.findViewById(R.id.feed_srl));
        // A refresh reloads only the first page, so the count falls back to 22, and Bob's new post
        // must be at row 2, the first post row.
        assertTrue(Host.waitFor(() -> feed.getAdapter().getItemCount() == 22
                && text(row(feed, 2).itemView).contains("Fresh from Bob"), 15_000));
    }

    @Test
    public void embeddedPostsShowOneDotPerImageAcrossRefreshesAndNoneWithoutImages() throws Exception {
        Model.User admin = api.user("admin@public.example");
        List<Map<String, Object>> photos = new ArrayList<>();
        for (String name : new String[]{"vineyard.png", "cellar.png"}) {
            photos.add(Map.of("url", api.appUrl() + "/api/Storages/channels/download/" + name));
        }
        api.createPost(admin.id, admin.mainChannelId, "channel-embeded", Map.of("text", "<p>Two photos</p>", "images", photos));
        api.createPost(admin.id, admin.mainChannelId, "channel-embeded", Map.of("text", "<p>No photos</p>", "images", List.of()));
        OTPortalMainActivity main = open("alice@example.com");
        RecyclerView feed = feed(main);
        assertTrue(Host.waitFor(() -> feed.getAdapter().getItemCount() == 22, 15_000));

        // Pass 0 checks the dots as first loaded and pass 1 after a refresh, so dots added again
        // on reload would show as more than 2.
        for (int refresh = 0; refresh < 2; refresh++) {
            if (refresh > 0) {
                row(feed, 0);
                pull(main.findViewById(R.id.feed_srl));
                assertTrue(Host.waitFor(() -> !((SwipeRefreshLayout) main.findViewById(R.id.feed_srl)).isRefreshing(), 15_000));
            }
            assertEquals(2, ((ViewGroup) embedded(feed, "Two photos").findViewById(R.id.viewPagerIndicator)).getChildCount());
            assertFalse(embedded(feed, "No photos").findViewById(R.id.viewPagerIndicator).isShown());
        }
    }

    /** The row of the embedded post whose page holds the given text. */
    private static View embedded(RecyclerView feed, String text) {
        for (int i = 2; i < feed.getAdapter().getItemCount(); i++) {
            View web = row(feed, i).itemView.findViewById(R.id.webViewContent);
            if (web != null && shadowOf((WebView) web).getLastLoadDataWithBaseURL().data.contains(text)) {
                return row(feed, i).itemView;
            }
        }
        throw new AssertionError("No embedded post shows " + text);
    }

    /**
     * A finger dragging the list down from its top. The spinner then animates to its place and
     * calls the app's refresh listener when the animation ends; Robolectric draws no frames, so
     * the listener is called here as that end would.
     */
    private static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves in steps of 40 from y 120 to 680, then lifts at 700: a 600 pixel drag from the
        // DOWN at 100, enough for the layout to start refreshing.
        for (int y = 120; y <= 700; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
        assertTrue(layout.isRefreshing());
        // mListener is a private field of SwipeRefreshLayout read by reflection, so a library that
        // names it differently makes this throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
