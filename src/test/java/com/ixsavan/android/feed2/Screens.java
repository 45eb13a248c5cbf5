package com.ixsavan.android.feed2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.Closed;
import com.ixsavan.android.R;
import com.ixsavan.android.SignedIn;
import com.ixsavan.android.mvp.model.manager.download.DownloadDataManager;
import com.ixsavan.android.mvp.model.manager.impl.OTChatDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTDialogsDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTFeedDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTNotificationsDataManagerImpl;
import com.ixsavan.android.mvp.presenter.OTCreateStoryPresenter;
import com.ixsavan.android.start.Host;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import portalserver.PortalServer;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Map;

import static com.ixsavan.android.Views.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: a signed-in portal's main screen and its feed, as a user reaches and reads them. */
final class Screens {

    private Screens() {
    }

    /** Opens the public portal's main screen signed in as the user, with the intent the portal list uses. */
    static OTPortalMainActivity main(PortalServer server, String email) throws Exception {
        forgetPreviousTest();
        return SignedIn.mainScreen(SignedIn.portal(server, PortalServer.PUBLIC, email));
    }

    /** Like main(), but keeps the screen's controller, so the test can close it as the system does. */
    static ActivityController<OTPortalMainActivity> mainScreen(PortalServer server, String email) throws Exception {
        forgetPreviousTest();
        return Closed.mainScreen(SignedIn.portal(server, PortalServer.PUBLIC, email));
    }

    /** The feed's row that shows the text, once the feed has loaded it, bound and laid out. */
    static View feedRow(Activity main, String text) {
        return row(main.findViewById(R.id.feed_rv), text);
    }

    /** The row of a list that shows the text, waiting for it to arrive. */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        if (!Host.waitFor(() -> (found[0] = find(list, text)) != null, 15_000)) {
            throw new AssertionError("No row with " + text);
        }
        return found[0];
    }

    /** The row at the position of a list, scrolled to, bound and laid out. */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Answers the system file picker the activity opened: the user picks a document of the given name and
     * bytes, served as a content URI like a documents provider's.
     */
    static void pick(Activity activity, String name, byte[] data) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/" + name);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(data));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Like next(), but keeps the started activity's controller, so the test can end the activity as the
     * system does once it finishes.
     */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> nextController(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        if (!Host.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 15_000)) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        Class<Activity> type = (Class<Activity>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    /** Lets time pass until the activity starts another, then starts that one as the system would. */
    static Activity next(Activity from) throws Exception {
        return Host.follow(from, 15_000);
    }

    /** The plain text of HTML as the server stores it (mentions are links). */
    static String textOf(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", "");
    }

    private static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(list);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && text(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Process-wide state an earlier test leaves: the data managers are kept while a portal's appUrl and env
     * match (a later server may get an earlier one's port), the story presenter keeps its first portal, and
     * FileProvider keeps the roots of the first test's app directories. (The local store keeps the portal
     * address first saved for an env, so main() also signs the portal out first.)
     */
    private static void forgetPreviousTest() throws Exception {
        for (Class<?> type : new Class<?>[]{OTNotificationsDataManagerImpl.class, OTDialogsDataManagerImpl.class,
                OTChatDataManagerImpl.class, OTFeedDataManagerImpl.class, DownloadDataManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        OTCreateStoryPresenter.resetInstance();
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }
}
