/*
 * Implements the shared OTView feedback for a host given as an Activity, a Fragment or a View.
 * Each constructor stores its one host and creates a ProgressDialogHelper through init. getContext
 * and getSnackBarBackground resolve from the stored host, and the message and progress methods go
 * through them. Resource-id methods return early when no context is found, and messages are
 * dropped when there is no snackbar parent.
 */
package com.ixsavan.android.mvp.view.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.ixsavan.android.R;
import com.ixsavan.android.mvp.view.OTView;
import com.ixsavan.android.util.ProgressDialogHelper;

public abstract class OTViewImpl implements OTView {

    private Activity activity;
    private Fragment fragment;
    private View view;
    private ProgressDialogHelper progressDialogHelper;


    public OTViewImpl(Activity activity) {
        this.activity = activity;
        init();
    }

    public OTViewImpl(Fragment fragment) {
        this.fragment = fragment;
        init();
    }

    public OTViewImpl(View view) {
        this.view = view;
        init();
    }

    @Override
    public void showMessage(String message) {
        // A Snackbar needs a parent view, and a fragment without a created view yields null, so
        // the message is dropped rather than shown.
        if (getSnackBarBackground() == null) return;
        Snackbar.make(getSnackBarBackground(), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showMessage(int resId) {
        // A fragment that is not attached has no context, so the call is skipped before the
        // resource string is resolved.
        if (getContext() == null) return;
        showMessage(getContext().getString(resId));
    }

    @Override
    public void showProgress() {
        if (getContext() == null) return;
        // The no-argument form uses the loading string resource as its message.
        progressDialogHelper.showProgress(getContext(), getContext().getString(R.string.loading));
    }

    @Override
    public void showProgress(String message) {
        progressDialogHelper.showProgress(getContext(), message);
    }

    @Override
    public void showProgress(int messageResId) {
        if (getContext() == null) return;
        showProgress(getContext().getString(messageResId));
    }

    @Override
    public void showProgress(String title, String message) {
        progressDialogHelper.showProgress(getContext(), title, message);
    }

    @Override
    public void showProgress(int titleResId, int messageResId) {
        if (getContext() == null) return;
        showProgress(getContext().getString(titleResId), getContext().getString(messageResId));
    }

    @Override
    public void hideProgress() {
        progressDialogHelper.hideProgress();
    }

    private Context getContext() {
        // Each constructor sets exactly one host field, so only one branch can match. The result
        // is null when that host was null or a fragment is detached.
        if (activity != null) return activity;
        if (fragment != null) return fragment.getContext();
        if (view != null) return view.getContext();
        return null;
    }

    private void init() {
        // Runs from every constructor, so the progress methods always have a helper to call.
        progressDialogHelper = new ProgressDialogHelper();
    }

    private View getSnackBarBackground() {
        // For an Activity, the snackbar attaches to the root content view, android.R.id.content.
        if (activity != null) return activity.findViewById(android.R.id.content);
        if (view != null) return view;
        if (fragment != null) return fragment.getView();
        return null;
    }
}
