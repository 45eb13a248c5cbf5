/*
 * Connects a PortalViewHolder to the views of one inflated portal row, then releases them. The
 * constructor looks up each view by id in the source view and stores it in the holder's matching
 * field. The lookup fails if a view is absent or, for typed fields, of another class. unbind
 * clears those fields and can run only once.
 */
package com.ixsavan.android.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class PortalsAdapter$PortalViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets this to null, which is how a second unbind is detected.
   */
  private PortalsAdapter.PortalViewHolder target;

  @UiThread
  public PortalsAdapter$PortalViewHolder_ViewBinding(PortalsAdapter.PortalViewHolder target,
      View source) {
    this.target = target;

    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.item_portal_title, "field 'textViewTitle'", TextView.class);
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.item_portal_logo, "field 'logoImageView'", ImageView.class);
    target.logoutButton = Utils.findRequiredViewAsType(source, R.id.logout_btn, "field 'logoutButton'", Button.class);
    target.foreground = Utils.findRequiredViewAsType(source, R.id.foreground_fl, "field 'foreground'", FrameLayout.class);
    target.notificationsRelativeLayout = Utils.findRequiredViewAsType(source, R.id.notifications_rl, "field 'notificationsRelativeLayout'", RelativeLayout.class);
    target.notificationsCountTextView = Utils.findRequiredViewAsType(source, R.id.notifications_count_tv, "field 'notificationsCountTextView'", TextView.class);
    // The bubble is kept as a plain View, so its class is not checked.
    target.notificationsBubbleView = Utils.findRequiredView(source, R.id.notifications_bubble_v, "field 'notificationsBubbleView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PortalsAdapter.PortalViewHolder target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.logoImageView = null;
    target.logoutButton = null;
    target.foreground = null;
    target.notificationsRelativeLayout = null;
    target.notificationsCountTextView = null;
    target.notificationsBubbleView = null;
  }
}
