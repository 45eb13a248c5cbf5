package com.ixsavan.android.start;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.PortalServer;

/**
 * The app's start here: runs the portal server stand-in, launches the app under Robolectric as Android does,
 * and prints what the screen shows once the portal list has loaded. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        PortalServer server = PortalServer.start();
        try {
            Activity splash = Host.launch(null);
            System.out.println(Host.describe(splash));
            Activity portals = Host.follow(splash, 10_000);
            RecyclerView list = portals.findViewById(R.id.portals_rv);
            Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 20_000);
            System.out.println(Host.describe(portals));
        } finally {
            server.stop();
        }
    }
}
