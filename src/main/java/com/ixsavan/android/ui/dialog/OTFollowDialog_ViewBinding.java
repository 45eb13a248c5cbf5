package com.ixsavan.android.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

/**
 * Assigns the follow dialog's views by id. findRequiredViewAsType throws if a view is missing or
 * has another type.
 */
public class OTFollowDialog_ViewBinding implements Unbinder {
  private OTFollowDialog target;

  @UiThread
  public OTFollowDialog_ViewBinding(OTFollowDialog target, View source) {
    this.target = target;

    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.follow_avatar_iv, "field 'avatarImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.follow_name_tv, "field 'nameTextView'", TextView.class);
    target.followButton = Utils.findRequiredViewAsType(source, R.id.follow_btn, "field 'followButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTFollowDialog target = this.target;
    // Only one unbind is allowed. The first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImageView = null;
    target.nameTextView = null;
    target.followButton = null;
  }
}
