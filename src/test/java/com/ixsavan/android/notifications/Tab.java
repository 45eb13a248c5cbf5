package com.ixsavan.android.notifications;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.ixsavan.android.R;
import com.ixsavan.android.SignedIn;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;


import java.lang.reflect.Field;

import portalserver.PortalServer;

import static com.ixsavan.android.Views.text;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: a signed-in portal's main screen and its notifications tab, as the user reaches them. */
final class Tab {

    private Tab() {
    }

    /** Opens the main screen of the public portal signed in as the user, as the portal list does. */
    static OTPortalMainActivity main(PortalServer server, String email) throws Exception {
        return SignedIn.mainScreen(SignedIn.portal(server, PortalServer.PUBLIC, email));
    }

    /** Selects the notifications tab and waits until its list shows at least the given number of rows. */
    static RecyclerView notifications(OTPortalMainActivity main, int rows) {
        ((TabLayout) main.findViewById(R.id.portal_tabs_tl)).getTabAt(2).select();
        RecyclerView list = main.findViewById(R.id.notifications_rv);
        if (!Host.waitFor(() -> list.getAdapter().getItemCount() >= rows, 15_000)) {
            throw new AssertionError("rows: " + list.getAdapter().getItemCount());
        }
        return list;
    }

    /** The row of the list whose text contains the given words, bound and laid out. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.waitFor(() -> true, 0);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && text(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("No row with " + text);
    }

    /**
     * Pulls the list down to refresh. The widget calls its listener when the spinner's animation ends, which it
     * learns while drawing; Robolectric does not draw, so this calls the listener as the widget then would.
     */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The dialog of the dialog fragment shown under the tag, once it shows. */
    static Dialog dialog(FragmentActivity activity, String tag) {
        Host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 5_000);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog();
    }

    /** The next activity the given one starts, once it starts one. */
    static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        if (!Host.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null,
                10_000)) {
            throw new AssertionError(activity.getClass().getSimpleName() + " started no activity");
        }
        return next[0];
    }
}
