/*
 * Connects FeedPostContentViewHolder's image and progress-bar fields to views found by id under
 * the given root, and releases them on unbind. The constructor fails if either view is missing or
 * has the wrong type, and unbind may run only once.
 */
package com.ixsavan.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class FeedPostPagerAdapter$FeedPostContentViewHolder_ViewBinding implements Unbinder {
    private FeedPostPagerAdapter.FeedPostContentViewHolder target;

    @UiThread
    public FeedPostPagerAdapter$FeedPostContentViewHolder_ViewBinding(FeedPostPagerAdapter.FeedPostContentViewHolder target, View source) {
        this.target = target;

        target.imageViewPost = Utils.findRequiredViewAsType(source, R.id.imageViewFeedPost, "field 'imageViewPost'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarFeedPost, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedPostPagerAdapter.FeedPostContentViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageViewPost = null;
        target.progressBar = null;
    }
}
