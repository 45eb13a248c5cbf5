/*
 * Seeds 21 new followers so the user has more notifications than one page of twenty. It then
 * checks the first page, the next page loaded by scrolling to the end, and a pull to refresh. The
 * refresh must return to a single page with the newest notification on top. The total is read from
 * the server before the app opens, so it counts the fixture notifications plus the 21 follows.
 */
package com.ixsavan.android.notifications;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static com.ixsavan.android.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** M12: the notifications tab lists the user's notifications a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsListTest extends ServerTest {

    @Test
    public void firstPageThenNextPageAtTheEndThenPullToRefresh() throws Exception {
        PortalApi api = server.portal(PortalServer.PUBLIC);
        long alice = api.user("alice@example.com").id;
        // Twenty-one follows push the count past a first page of 20, so reaching the end must load
        // a second page.
        for (int i = 1; i <= 21; i++) {
            api.follow(api.addUser("fan" + i + "@example.com", "pass", "Fan", "No" + i, true).id, alice);
        }
        int total = api.notificationsFor(alice).size();
        OTPortalMainActivity main = Tab.main(server, "alice@example.com");

        RecyclerView list = Tab.notifications(main, 20);
        assertEquals(20, list.getAdapter().getItemCount());
        // The last fan to follow shows on the first page, so the list is ordered newest first.
        assertTrue(text(Tab.row(list, "Fan No21")).contains("Fan No21 started following you"));

        // Scrolling far past the end of the list is what asks for the next page.
        list.scrollBy(0, 100_000);
        // All notifications counted on the server must now be loaded, across both pages.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == total, 10_000));
        assertTrue(text(Tab.row(list, "liked your post")).contains("Bob Baker liked your post"));

        api.follow(api.addUser("late@example.com", "pass", "Late", "Fan", true).id, alice);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_notification_container);
        Tab.pull(swipe);
        // Even with total plus one notifications on the server, a refresh shows exactly one page
        // of 20 again.
        assertTrue(Host.waitFor(() -> !swipe.isRefreshing() && list.getAdapter().getItemCount() == 20, 10_000));
        View late = Tab.row(list, "Late Fan");
        // The follow made after the first load must come first, at adapter position zero.
        assertEquals(0, list.getChildAdapterPosition(late));
        assertTrue(text(late).contains("Late Fan started following you"));
    }
}
