/*
 * Attaches the post-owner views of a feed item, which are the avatar, the owner name and the date,
 * to a FeedAdapter.FeedPostOwnerViewHolder. It clears them again in unbind.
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

public class FeedAdapter$FeedPostOwnerViewHolder_ViewBinding implements Unbinder {
  private FeedAdapter.FeedPostOwnerViewHolder target;

  @UiThread
  public FeedAdapter$FeedPostOwnerViewHolder_ViewBinding(FeedAdapter.FeedPostOwnerViewHolder target,
      View source) {
    this.target = target;

    // Each id must resolve under source to the given class, or the constructor throws with the
    // quoted field name in the message.
    target.imageViewAvatar = Utils.findRequiredViewAsType(source, R.id.item_feed_avatar_iv, "field 'imageViewAvatar'", ImageView.class);
    target.textViewOwnerName = Utils.findRequiredViewAsType(source, R.id.item_feed_owner_name_tv, "field 'textViewOwnerName'", TextView.class);
    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.item_feed_date_tv, "field 'textViewDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.FeedPostOwnerViewHolder target = this.target;
    // unbind works only once for each binding, and later calls throw at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewAvatar = null;
    target.textViewOwnerName = null;
    target.textViewDate = null;
  }
}
