/*
 * Binds the post action row to a FeedAdapter.FeedPostButtonsViewHolder: the like and comment
 * counters plus the like, share and comment buttons. The constructor stores each view that it
 * finds by id under source. unbind releases the holder, then nulls those five fields.
 */
package com.ixsavan.android.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class FeedAdapter$FeedPostButtonsViewHolder_ViewBinding implements Unbinder {
  private FeedAdapter.FeedPostButtonsViewHolder target;

  @UiThread
  public FeedAdapter$FeedPostButtonsViewHolder_ViewBinding(FeedAdapter.FeedPostButtonsViewHolder target,
      View source) {
    this.target = target;

    // The two counters must be TextViews and the three actions must be Buttons. Any other type, or
    // a missing id, throws an IllegalStateException.
    target.textViewLikes = Utils.findRequiredViewAsType(source, R.id.post_tv_likes, "field 'textViewLikes'", TextView.class);
    target.textViewComment = Utils.findRequiredViewAsType(source, R.id.post_tv_comments, "field 'textViewComment'", TextView.class);
    target.buttonLike = Utils.findRequiredViewAsType(source, R.id.post_btn_like, "field 'buttonLike'", Button.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.post_btn_share, "field 'shareButton'", Button.class);
    target.buttonComment = Utils.findRequiredViewAsType(source, R.id.post_btn_comment, "field 'buttonComment'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.FeedPostButtonsViewHolder target = this.target;
    // Because this.target is nulled at once, a second unbind throws here and does not clear the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewLikes = null;
    target.textViewComment = null;
    target.buttonLike = null;
    target.shareButton = null;
    target.buttonComment = null;
  }
}
