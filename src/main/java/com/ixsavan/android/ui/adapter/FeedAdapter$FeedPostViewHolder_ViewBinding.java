/*
 * Connects a FeedAdapter.FeedPostViewHolder to its content text, the video thumbnail, container
 * and play button, and the post buttons. The constructor resolves five ids under source. unbind
 * sets the same five fields to null once it has dropped the holder.
 */
package com.ixsavan.android.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class FeedAdapter$FeedPostViewHolder_ViewBinding implements Unbinder {
  private FeedAdapter.FeedPostViewHolder target;

  @UiThread
  public FeedAdapter$FeedPostViewHolder_ViewBinding(FeedAdapter.FeedPostViewHolder target, View source) {
    this.target = target;

    // The four typed lookups throw if the id is missing or the view has a different class.
    target.content = Utils.findRequiredViewAsType(source, R.id.item_feed_content_tv, "field 'content'", TextView.class);
    target.imageViewVideo = Utils.findRequiredViewAsType(source, R.id.item_feed_iv_video_thumbnail, "field 'imageViewVideo'", ImageView.class);
    target.relativeLayoutVideo = Utils.findRequiredViewAsType(source, R.id.item_feed_rl_video, "field 'relativeLayoutVideo'", RelativeLayout.class);
    target.imageButtonPlay = Utils.findRequiredViewAsType(source, R.id.item_feed_play_video_ib, "field 'imageButtonPlay'", ImageButton.class);
    // buttons is looked up untyped, so any View under item_feed_post_buttons is accepted.
    target.buttons = Utils.findRequiredView(source, R.id.item_feed_post_buttons, "field 'buttons'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.FeedPostViewHolder target = this.target;
    // A null target shows the bindings were already cleared, so this call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.imageViewVideo = null;
    target.relativeLayoutVideo = null;
    target.imageButtonPlay = null;
    target.buttons = null;
  }
}
