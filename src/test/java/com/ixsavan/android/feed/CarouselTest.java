/*
 * Adds courses to the portal, opens the feed, and drives the learning carousel in the first feed
 * row through paging and its two list buttons.
 */
package com.ixsavan.android.feed;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.start.Host;

import org.junit.Test;

import portalserver.Model;

import static org.junit.Assert.assertTrue;

/** F3: the learning carousel. */
public class CarouselTest extends FeedScreen {

    @Test
    public void switchesBetweenItsListsAndLoadsMoreOnScrollingToItsEnd() throws Exception {
        Model.User admin = api.user("admin@public.example");
        // The 21 added courses and the four the portal already has make 25: the first load shows
        // 20, and scrolling to the end fetches the other 5.
        for (int i = 1; i <= 21; i++) {
            api.addCourse(admin.id, "Course " + i);
        }
        RecyclerView feed = feed(open("alice@example.com"));

        assertTrue(Host.waitFor(() -> courses(feed).getAdapter().getItemCount() == 20, 20_000));
        // A horizontal scroll far past the last tile reaches the end of the carousel.
        courses(feed).scrollBy(100_000, 0);
        assertTrue(Host.waitFor(() -> courses(feed).getAdapter().getItemCount() == 25, 20_000));
        assertTrue(tiles(feed).endsWith("Sommelier Masterclass\nFood Pairing\nTasting 101\nWine Basics\n"));

        row(feed, 0).itemView.findViewById(R.id.my_learning_btn).performClick();
        assertTrue(Host.waitFor(() -> tiles(feed).equals("Wine Basics\n"), 20_000));
        row(feed, 0).itemView.findViewById(R.id.my_channels_btn).performClick();
        assertTrue(Host.waitFor(() -> tiles(feed).equals("Welcome Channel\n"), 20_000));
    }
}
