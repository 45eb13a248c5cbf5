package com.ixsavan.android.settings;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixsavan.android.R;
import com.ixsavan.android.ServerTest;
import com.ixsavan.android.SignedIn;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.start.Host;

import org.junit.After;

import portalserver.PortalServer;

/**
 * Base of this package's tests: a fresh portal server per test, a user signed in to its public portal, the
 * portal's main screen opened as the portal list opens it, and its tabs and rows.
 */
abstract class Screens extends ServerTest {

    @After
    public void forgetPortal() {
        // The app's local store outlives a test in this JVM, and keeps an existing row on a new sign-in.
        OTUserLocalDataManagerImpl.getInstance().removePortal(server.portal(PortalServer.PUBLIC, Portal.class));
    }

    /** The seed user signed in to the public portal, with no row left for it by an earlier test. */
    Portal signedIn(String email) {
        return SignedIn.portal(server, PortalServer.PUBLIC, email);
    }

    static Activity main(Portal portal) throws Exception {
        return SignedIn.mainScreen(portal);
    }

    /** Taps the tab at the position, as a user does. */
    static void tab(Activity main, int position) {
        TabLayout tabs = main.findViewById(R.id.portal_tabs_tl);
        tabs.getTabAt(position).view.performClick();
        Host.waitFor(() -> tabs.getSelectedTabPosition() == position, 2_000);
    }

    /** The row at the position of a list, laid out as the screen shows it. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
