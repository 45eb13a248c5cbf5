/*
 * Binds the two views of the portals screen. The constructors look up the recycler view and the
 * swipe-refresh container under a root view and assign them to the activity's fields. unbind
 * clears both fields and the target, so a second unbind call fails.
 */
package com.ixsavan.android.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class OTPortalsActivity_ViewBinding implements Unbinder {
  private OTPortalsActivity target;

  @UiThread
  public OTPortalsActivity_ViewBinding(OTPortalsActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTPortalsActivity_ViewBinding(OTPortalsActivity target, View source) {
    this.target = target;

    target.recyclerViewPortals = Utils.findRequiredViewAsType(source, R.id.portals_rv, "field 'recyclerViewPortals'", RecyclerView.class);
    target.swipePortalsRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_portals_container, "field 'swipePortalsRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTPortalsActivity target = this.target;
    // A second call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewPortals = null;
    target.swipePortalsRefreshLayout = null;
  }
}
