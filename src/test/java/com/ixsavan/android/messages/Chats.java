package com.ixsavan.android.messages;

import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixsavan.android.Closed;
import com.ixsavan.android.R;
import com.ixsavan.android.SignedIn;
import com.ixsavan.android.mvp.model.manager.impl.OTChatDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTDialogsDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTFeedDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTNotificationsDataManagerImpl;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTChatActivity;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import portalserver.PortalServer;

import static com.ixsavan.android.Views.text;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the messages tab of a signed-in portal and the chats it opens, as the user reaches them. */
final class Chats {

    static final long WAIT = 15_000;

    private Chats() {
    }

    /** Opens the public portal's main screen signed in as the user, as the portal list does, on the messages tab. */
    static OTPortalMainActivity messagesTab(PortalServer server, String email) throws Exception {
        return messagesScreen(server, email).get();
    }

    /** Like messagesTab, but keeps the main screen's controller, so the test can close it as the system does. */
    static ActivityController<OTPortalMainActivity> messagesScreen(PortalServer server, String email) throws Exception {
        forgetPreviousServer();
        ActivityController<OTPortalMainActivity> main = Closed.mainScreen(SignedIn.portal(server, PortalServer.PUBLIC, email));
        ((TabLayout) main.get().findViewById(R.id.portal_tabs_tl)).getTabAt(1).select();
        return main;
    }

    /** Waits for the conversation with the given person in the list, taps it, and starts the chat it opens. */
    static OTChatActivity openChat(OTPortalMainActivity main, String name) throws Exception {
        row(main.findViewById(R.id.dialogs_rv), name).performClick();
        return (OTChatActivity) Host.follow(main, WAIT);
    }

    /** Like openChat, but keeps the chat's controller, so the test can close the chat as the system does. */
    static ActivityController<OTChatActivity> chat(OTPortalMainActivity main, String name) {
        row(main.findViewById(R.id.dialogs_rv), name).performClick();
        Intent[] next = new Intent[1];
        check(Host.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, WAIT), "no chat started");
        return Robolectric.buildActivity(OTChatActivity.class, next[0]).setup();
    }

    /** The chat's message rows once it shows the given number of messages. */
    static RecyclerView messages(OTChatActivity chat, int count) {
        RecyclerView list = chat.findViewById(R.id.chat_rv);
        check(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count, WAIT),
                "messages shown: " + (list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()));
        return list;
    }

    /** Waits until a row in view of the list shows the given text, and returns it. */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        check(Host.waitFor(() -> (found[0] = find(list, text)) != null, WAIT), "no row with " + text);
        return found[0];
    }

    /** The row at the position, laid out; null if it is out of view. */
    static View shown(RecyclerView list, int position) {
        Host.waitFor(() -> true, 0);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static void check(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }

    private static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The data managers are per-portal singletons kept for the process while a portal's address and env match (a
     * later server may get an earlier one's port). The file provider likewise keeps the folders of an earlier
     * test's app.
     */
    private static void forgetPreviousServer() throws Exception {
        for (Class<?> type : new Class<?>[]{OTNotificationsDataManagerImpl.class, OTDialogsDataManagerImpl.class,
                OTChatDataManagerImpl.class, OTFeedDataManagerImpl.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }
}
