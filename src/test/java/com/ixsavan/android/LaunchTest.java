/*
 * Starts the app as the launcher would, against the portal server that ServerTest starts, and
 * checks each screen the launch passes through.
 */
package com.ixsavan.android;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalsActivity;
import com.ixsavan.android.ui.activity.OTSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P1: launching from the launcher shows the splash, then the portal list with the directory's portals. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends ServerTest {

    @Test
    public void launcherOpensPortalListWithDirectoryPortals() throws Exception {
        Activity splash = Host.launch(null);
        assertEquals(OTSplashActivity.class, splash.getClass());

        // Host.follow gets up to ten seconds to produce the activity that the splash moves on to.
        Activity portals = Host.follow(splash, 10_000);
        assertEquals(OTPortalsActivity.class, portals.getClass());
        RecyclerView list = portals.findViewById(R.id.portals_rv);
        // The list fills asynchronously, so the first portal's name is polled for up to twenty
        // seconds before the other checks read the screen.
        assertTrue(Host.waitFor(() -> Host.describe(portals).contains("Demo Public Portal"), 20_000));
        String screen = Host.describe(portals);
        assertTrue(screen, screen.contains("Private Wine Club"));
        // Two portals are checked by name; the adapter must also hold at least three rows.
        assertTrue(list.getAdapter().getItemCount() >= 3);
    }
}
