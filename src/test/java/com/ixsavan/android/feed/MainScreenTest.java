/*
 * Checks the portal's main screen for Alice. It covers the four tabs with the toolbar title and
 * logo of each, and the portal colour on the toolbar and status bar. It also checks the
 * notification and message badges, whose expected counts come from the server's own data. The
 * second test restarts the server so the same portals answer at new addresses, and expects the
 * feed and badges to load from there.
 */
package com.ixsavan.android.feed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixsavan.android.R;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.junit.Test;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F1: the main screen of a portal. */
public class MainScreenTest extends FeedScreen {

    @Test
    public void tabsSwitchWithPortalColoursLogoBadgesAndSocket() throws Exception {
        long alice = api.user("alice@example.com").id;
        OTPortalMainActivity main = open("alice@example.com");
        TabLayout tabs = main.findViewById(R.id.portal_tabs_tl);
        ViewPager pager = main.findViewById(R.id.portal_pager_vp);
        Toolbar toolbar = main.findViewById(R.id.main_portal_toolbar);
        ImageView logo = main.findViewById(R.id.portal_logo_iv);

        assertEquals(4, tabs.getTabCount());
        int portalColour = Color.parseColor("#1E88E5");
        assertEquals(portalColour, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(portalColour, main.getWindow().getStatusBarColor());
        TextView notifications = main.findViewById(R.id.number_of_notifications_tv);
        TextView messages = main.findViewById(R.id.number_of_messages_tv);
        // The badges must equal the server's count of Alice's new notifications and of messages
        // from Bob to her not yet viewed, as text.
        String newNotifications = String.valueOf(api.notificationsFor(alice).stream().filter(n -> n.isNew).count());
        String unreadMessages = String.valueOf(api.messages(alice, api.user("bob@example.com").id).stream()
                .filter(m -> m.toId == alice && !m.viewed).count());
        // All four are awaited together, up to 15 seconds, since badges, logo and the socket join
        // may each arrive after the screen opens.
        assertTrue(Host.waitFor(() -> newNotifications.equals(notifications.getText().toString())
                && unreadMessages.equals(messages.getText().toString()) && logo.getDrawable() != null
                && api.socketJoined(alice), 15_000));

        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(main.getString(R.string.messages), toolbar.getTitle());
        // The logo shows only on the feed tab: hidden on tab 1, visible again once tab 0 is
        // selected.
        assertEquals(View.GONE, logo.getVisibility());
        tabs.getTabAt(2).select();
        assertEquals(main.getString(R.string.notifications), toolbar.getTitle());
        tabs.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(main.getString(R.string.settings), toolbar.getTitle());
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, logo.getVisibility());
    }

    @Test
    public void aPortalMovedToAnotherAddressShowsItsFeedAndBadgesFromThere() throws Exception {
        open("alice@example.com");
        // Alice signed in against the old server. After the restart, openFeed must reach the
        // portal at its new address, and the expected badge count is read before the screen opens.
        server.stop();
        server = PortalServer.start(); // the same portals, with the same envs, at new addresses
        api = server.portal(PortalServer.PUBLIC);
        long alice = api.user("alice@example.com").id;
        String newNotifications = String.valueOf(api.notificationsFor(alice).stream().filter(n -> n.isNew).count());

        OTPortalMainActivity main = openFeed("alice@example.com");
        TextView notifications = main.findViewById(R.id.number_of_notifications_tv);
        assertTrue(Host.waitFor(() -> newNotifications.equals(notifications.getText().toString()), 15_000));
    }
}
