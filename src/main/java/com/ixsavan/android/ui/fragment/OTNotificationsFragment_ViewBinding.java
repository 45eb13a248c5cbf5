/*
 * Copies the notifications fragment's RecyclerView and SwipeRefreshLayout into its fields by view
 * ID, and clears them again on unbind.
 */
package com.ixsavan.android.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class OTNotificationsFragment_ViewBinding implements Unbinder {
  private OTNotificationsFragment target;

  @UiThread
  public OTNotificationsFragment_ViewBinding(OTNotificationsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or the view is of another type. The
    // quoted field name is used in that error.
    target.notificationsRecycleView = Utils.findRequiredViewAsType(source, R.id.notifications_rv, "field 'notificationsRecycleView'", RecyclerView.class);
    target.swipeNotificationsRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_notification_container, "field 'swipeNotificationsRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTNotificationsFragment target = this.target;
    // target is nulled first, so a second unbind throws instead of running twice. The fields are
    // then cleared so the fragment lets go of its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificationsRecycleView = null;
    target.swipeNotificationsRefreshLayout = null;
  }
}
