package com.ixsavan.android.portals2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsavan.android.R;
import com.ixsavan.android.di.ApplicationFactory;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.start.Host;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.function.Predicate;

import portalserver.PortalApi;
import portalserver.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the screens of the sign-in jobs as a user reaches them, and a user's and the system's taps. */
final class Screens {

    private Screens() {
    }

    /** Forgets what earlier tests of this JVM left in the app's process-wide stores, as on a fresh install. */
    static void freshInstall(PortalServer server) {
        OTUserLocalDataManagerImpl.getInstance().init(RuntimeEnvironment.getApplication());
        for (PortalApi api : server.portals()) {
            OTUserLocalDataManagerImpl.getInstance().removePortal(server.portal(api.key, Portal.class));
        }
        ApplicationFactory.providePreferenceManager(RuntimeEnvironment.getApplication()).clearCurrentPortal();
    }

    /** Launches the app and waits until the portal list shows the directory's portals. */
    static Activity portalList() throws Exception {
        Activity list = Host.follow(Host.launch(null), 10_000);
        if (!Host.waitFor(() -> view(list, "Portal Maker Hub") != null && view(list, "Private Wine Club") != null, 20_000)) {
            throw new AssertionError(Host.describe(list));
        }
        return list;
    }

    /** The entry screen of a portal, reached by tapping its row in the list. */
    static Activity entry(String portalName) throws Exception {
        Activity list = portalList();
        return tapAndFollow(list, view(list, portalName));
    }

    /** The laid-out view of the activity (or of a list row) that shows the text, or null. */
    static View view(Activity activity, String text) {
        Host.describe(activity);
        return find(activity.getWindow().getDecorView(), text);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a view (a list row's title taps its row) and starts the activity that the tap starts. */
    static Activity tapAndFollow(Activity from, View view) throws Exception {
        tap(view);
        return Host.follow(from, 15_000);
    }

    /** Taps the view, or the first clickable view around it. */
    static void tap(View view) {
        while (!view.isClickable() && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Waits until the app starts an activity that matches, skipping the others it started. */
    static Intent started(Predicate<Intent> matches) {
        Intent[] found = new Intent[1];
        boolean ok = Host.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (matches.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 15_000);
        if (!ok) {
            throw new AssertionError("No matching activity started");
        }
        return found[0];
    }

    static Predicate<Intent> of(Class<? extends Activity> type) {
        return intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
    }

    /** The request the activity started for a result last; the system's answer is given with answer(). */
    static Intent request(Activity from) {
        return shadowOf(from).peekNextStartedActivityForResult().intent;
    }

    /** Hands the activity the result of its last request for a result, as the system does. */
    static void answer(Activity from, int resultCode, Intent data) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        started(request::filterEquals);
        shadowOf(from).receiveResult(request, resultCode, data);
    }

    /** Waits until the user-policy dialog shows and returns it. */
    static Dialog policyDialog() {
        Dialog[] policy = new Dialog[1];
        if (!Host.waitFor(() -> (policy[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.date_picker) != null).findFirst().orElse(null)) != null, 15_000)) {
            throw new AssertionError("No policy dialog shows");
        }
        return policy[0];
    }

    /**
     * A finger taps the link with this text: the text view's link movement method dispatches the tap on
     * that link, as it does for a touch on it (Robolectric's legacy text layout measures no widths within a
     * line, so a touch position cannot be aimed at a link inside one).
     */
    static void tapLink(TextView text, String linkText) throws Exception {
        Spanned spanned = (Spanned) text.getText();
        int start = spanned.toString().indexOf(linkText);
        ClickableSpan link = spanned.getSpans(start, start + linkText.length(), ClickableSpan.class)[0];
        Method dispatch = BetterLinkMovementMethod.class.getDeclaredMethod("dispatchUrlClick", TextView.class, ClickableSpan.class);
        dispatch.setAccessible(true);
        dispatch.invoke((BetterLinkMovementMethod) text.getMovementMethod(), text, link);
    }
}
