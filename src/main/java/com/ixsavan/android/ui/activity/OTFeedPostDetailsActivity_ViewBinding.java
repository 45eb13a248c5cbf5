/*
 * Finds the post details list by id, stores it in the activity's recyclerViewPost field, and
 * clears that field again on unbind. The one-argument constructor searches the window's decor
 * view. The lookup throws if the view is missing or is not a RecyclerView.
 */
package com.ixsavan.android.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class OTFeedPostDetailsActivity_ViewBinding implements Unbinder {
  private OTFeedPostDetailsActivity target;

  @UiThread
  public OTFeedPostDetailsActivity_ViewBinding(OTFeedPostDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTFeedPostDetailsActivity_ViewBinding(OTFeedPostDetailsActivity target, View source) {
    this.target = target;

    target.recyclerViewPost = Utils.findRequiredViewAsType(source, R.id.feed_post_details_rv, "field 'recyclerViewPost'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTFeedPostDetailsActivity target = this.target;
    // The target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewPost = null;
  }
}
