/*
 * Keeps at most one indeterminate progress dialog and sends every public call through
 * runOnMainThread, which either runs the work at once or posts it to the main thread. show finds
 * the activity behind the context, updates a dialog already showing for that activity, and
 * otherwise replaces it. The progressDialog field is the shared state: show sets it only after a
 * successful show, and hide clears it before any check.
 */
package com.ixsavan.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * One modal progress dialog per helper. Calls may come from any thread: the dialog is always
 * touched on the main thread. Showing while already shown only updates the texts, and hiding when
 * nothing is shown does nothing.
 */
public class ProgressDialogHelper {

    private static final String TAG = "ProgressDialogHelper";

    /**
     * Bound to the main looper, so any action posted from another thread runs where the dialog may
     * be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    public void showProgress(Context context, String message) {
        showProgress(context, null, message);
    }

    public void showProgress(final Context context, final String title, final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                show(context, title, message);
            }
        });
    }

    public void hideProgress() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    private void show(Context context, String title, String message) {
        Activity activity = findActivity(context);
        // A dialog needs a window token; a finishing or missing activity has none to give.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Example: a second showProgress for the same screen only swaps the title and message, so
        // no second dialog is stacked.
        if (progressDialog != null && progressDialog.isShowing()
                && progressDialog.getOwnerActivity() == activity) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            return;
        }
        hide();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(title);
        dialog.setMessage(message);
        try {
            dialog.show();
            // Assigned only once show() returns, so a failed show leaves the field null and a
            // later hideProgress does nothing.
            progressDialog = dialog;
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot show the progress dialog", e);
        }
    }

    private void hide() {
        ProgressDialog dialog = progressDialog;
        // Cleared first, so every path out of hide, including both early returns, forgets the
        // dialog.
        progressDialog = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Activity owner = dialog.getOwnerActivity();
        if (owner != null && owner.isDestroyed()) {
            // The window is already gone with its activity.
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot dismiss the progress dialog", e);
        }
    }

    private void runOnMainThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity turns up; an application context ends
        // the loop with null, so show does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
