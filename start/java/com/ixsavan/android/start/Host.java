package com.ixsavan.android.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start under Robolectric: launches the app as Android does (the manifest's application
 * and launcher activity), follows the activities it starts, lets time pass on the main looper while network
 * answers arrive on other threads, and reads what a screen shows.
 */
public final class Host {

    private static final long STEP_MILLIS = 50;

    private Host() {
    }

    /** Starts the launcher activity of the app's manifest with the given extras (may be null). */
    public static Activity launch(Intent extras) throws ClassNotFoundException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(intent);
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets time pass until the activity starts another one, and starts that one. */
    public static Activity follow(Activity from, long timeoutMillis) throws ClassNotFoundException {
        Intent[] next = new Intent[1];
        boolean started = waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
        if (!started) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return start(next[0]);
    }

    /** Runs the main looper in steps of clock time and real time until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(STEP_MILLIS / 5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The texts that the activity's screen shows, one per line, in layout order. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group instanceof androidx.recyclerview.widget.RecyclerView) {
                group.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
                group.layout(0, 0, 1080, 4000);
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
