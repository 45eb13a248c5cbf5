package com.ixsavan.android.portals;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.di.ApplicationFactory;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.start.Host;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import portalserver.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the portal list as the launcher opens it, its rows, and what the screens show. */
final class Screen {

    private Screen() {
    }

    /**
     * Forgets what earlier tests of this JVM left in the app's process-wide stores (signed-in portals, the
     * current portal), so that each test starts as a fresh install does.
     */
    static void freshInstall(PortalServer server) {
        OTUserLocalDataManagerImpl.getInstance().init(RuntimeEnvironment.getApplication());
        for (portalserver.PortalApi api : server.portals()) {
            OTUserLocalDataManagerImpl.getInstance().removePortal(server.portal(api.key, Portal.class));
        }
        ApplicationFactory.providePreferenceManager(RuntimeEnvironment.getApplication()).clearCurrentPortal();
    }

    /** Launches the app and waits for the portal list to show the directory's portals. */
    static Activity portalList() throws Exception {
        Activity portals = Host.follow(Host.launch(null), 10_000);
        if (!Host.waitFor(() -> titles(portals).contains("Private Wine Club"), 20_000)) {
            throw new AssertionError(Host.describe(portals));
        }
        return portals;
    }

    /** The e-mail sign-in screen of a portal, reached from the list through its entry screen. */
    static Activity emailLogin(String portal) throws Exception {
        Activity portals = portalList();
        Activity entry = tapAndFollow(portals, row(portals, portal));
        return tapAndFollow(entry, entry.findViewById(R.id.email_btn));
    }

    /** The list's visible rows in order: header texts and portal titles. */
    static List<String> titles(Activity portals) {
        RecyclerView list = portals.findViewById(R.id.portals_rv);
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE && row.getHeight() > 0) {
                for (int id : new int[]{R.id.portal_header_tv, R.id.item_portal_title, R.id.hub_portal_title}) {
                    if (row.findViewById(id) != null) {
                        rows.add(((TextView) row.findViewById(id)).getText().toString());
                    }
                }
            }
        }
        return rows;
    }

    /** Waits until the list shows these rows, in this order. */
    static void waitForTitles(Activity portals, String... titles) {
        if (!Host.waitFor(() -> titles(portals).equals(List.of(titles)), 15_000)) {
            throw new AssertionError("Rows " + titles(portals) + ", expected " + List.of(titles));
        }
    }

    /** The unread count that the portal's row shows in its bubble, or null when it shows none. */
    static String count(Activity portals, String name) {
        View row = row(portals, name);
        View bubble = row.findViewById(R.id.notifications_rl);
        return bubble.getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.notifications_count_tv)).getText().toString() : null;
    }

    /** The tappable part of the row whose title is the portal's name. */
    static View row(Activity portals, String name) {
        RecyclerView list = portals.findViewById(R.id.portals_rv);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_portal_title);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i).findViewById(R.id.foreground_fl);
            }
        }
        throw new AssertionError("No row " + name + " in " + titles(portals));
    }

    /** Pulls the list down with a finger, as a user refreshes it. */
    static void pull(Activity portals) {
        View swipe = portals.findViewById(R.id.swipe_portals_container);
        long now = android.os.SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 1500; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 1600, MotionEvent.ACTION_UP, x, 1500, 0));
        // The widget refreshes when its spinner's animation ends, which the frames drawn on a device tell it (the
        // parent's draw then calls the spinner's onAnimationEnd); Robolectric draws no frames, so they are played here.
        for (int i = 0; i < ((ViewGroup) swipe).getChildCount(); i++) {
            View spinner = ((ViewGroup) swipe).getChildAt(i);
            Animation animation = spinner.getAnimation();
            if (animation != null) {
                long frame = AnimationUtils.currentAnimationTimeMillis();
                while (animation.getTransformation(frame, new Transformation())) {
                    frame += 16;
                }
                spinner.clearAnimation();
                try {
                    java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(spinner);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** Taps a view and waits until the activity starts another one, which it then starts. */
    static Activity tapAndFollow(Activity from, View view) throws Exception {
        view.performClick();
        return Host.follow(from, 15_000);
    }

    /** Waits until the activity starts another one and returns that intent without starting it. */
    static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        if (!Host.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 15_000)) {
            throw new AssertionError(Host.describe(from));
        }
        return next[0];
    }

    /** Waits until the screen shows the text (a message appears in a snackbar). */
    static boolean shows(Activity activity, String text) {
        return Host.waitFor(() -> Host.describe(activity).contains(text), 15_000);
    }

    private static void layout(RecyclerView list) {
        Host.waitFor(() -> true, 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
    }
}
