package com.ixsavan.android;

import android.os.Looper;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: screens the user closes while their requests are on their way, and what then escapes. */
public final class Closed {

    private Closed() {
    }

    /** The portal's main screen as SignedIn.mainScreen starts it, with its controller to close it as the system does. */
    public static ActivityController<OTPortalMainActivity> mainScreen(Portal portal) {
        return Robolectric.buildActivity(OTPortalMainActivity.class, SignedIn.mainScreenIntent(portal)).setup();
    }

    /**
     * Runs the steps and returns what escaped on the main thread meanwhile; on a device that ends the app's process,
     * while Robolectric only prints it.
     */
    public static List<Throwable> uncaught(Steps steps) throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread.UncaughtExceptionHandler mainHandler = mainThread.getUncaughtExceptionHandler();
        mainThread.setUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            steps.run();
        } finally {
            mainThread.setUncaughtExceptionHandler(mainHandler);
        }
        return uncaught;
    }

    public interface Steps {
        void run() throws Exception;
    }
}
