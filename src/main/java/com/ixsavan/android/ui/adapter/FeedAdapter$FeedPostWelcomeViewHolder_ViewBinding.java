/*
 * Gives a FeedAdapter.FeedPostWelcomeViewHolder its post text, its video thumbnail and its play
 * button, and nulls all three in unbind.
 */
package com.ixsavan.android.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class FeedAdapter$FeedPostWelcomeViewHolder_ViewBinding implements Unbinder {
  private FeedAdapter.FeedPostWelcomeViewHolder target;

  @UiThread
  public FeedAdapter$FeedPostWelcomeViewHolder_ViewBinding(FeedAdapter.FeedPostWelcomeViewHolder target,
      View source) {
    this.target = target;

    // Unlike FeedPostViewHolder, this holder takes its text from post_text_tv and binds no video
    // container or post buttons. It shares only the thumbnail and play-button ids.
    target.postText = Utils.findRequiredViewAsType(source, R.id.post_text_tv, "field 'postText'", TextView.class);
    target.imageViewVideo = Utils.findRequiredViewAsType(source, R.id.item_feed_iv_video_thumbnail, "field 'imageViewVideo'", ImageView.class);
    target.imageButtonPlay = Utils.findRequiredViewAsType(source, R.id.item_feed_play_video_ib, "field 'imageButtonPlay'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.FeedPostWelcomeViewHolder target = this.target;
    // Clearing target first means that any unbind after the first one throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postText = null;
    target.imageViewVideo = null;
    target.imageButtonPlay = null;
  }
}
