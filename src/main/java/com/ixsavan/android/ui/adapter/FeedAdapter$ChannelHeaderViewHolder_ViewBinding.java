/*
 * Attaches the views of a channel header layout to a FeedAdapter.ChannelHeaderViewHolder, and
 * releases them later. The constructor finds each view by resource id under source and stores it
 * in a field of the holder. unbind clears the same five fields, and it may run only once for each
 * binding.
 */
package com.ixsavan.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class FeedAdapter$ChannelHeaderViewHolder_ViewBinding implements Unbinder {
  private FeedAdapter.ChannelHeaderViewHolder target;

  @UiThread
  public FeedAdapter$ChannelHeaderViewHolder_ViewBinding(FeedAdapter.ChannelHeaderViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException if source has no view with this id or the view
    // is not the given class. The quoted text names the field in that error message.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.channel_background, "field 'background'", ImageView.class);
    target.settings = Utils.findRequiredViewAsType(source, R.id.settings, "field 'settings'", ImageView.class);
    target.ivOpenDescription = Utils.findRequiredViewAsType(source, R.id.ivOpenDescription, "field 'ivOpenDescription'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.ChannelHeaderViewHolder target = this.target;
    // The first unbind sets target to null, so any second call stops here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.avatar = null;
    target.background = null;
    target.settings = null;
    target.ivOpenDescription = null;
  }
}
