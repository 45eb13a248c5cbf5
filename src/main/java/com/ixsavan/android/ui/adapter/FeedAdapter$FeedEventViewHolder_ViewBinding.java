/*
 * Attaches the views of an event feed item to a FeedAdapter.FeedEventViewHolder: the event text,
 * title, date and location, the post content, a video block and the post buttons. The constructor
 * finds nine views by id under source. unbind nulls those same nine fields once it has released
 * the holder.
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

public class FeedAdapter$FeedEventViewHolder_ViewBinding implements Unbinder {
  private FeedAdapter.FeedEventViewHolder target;

  @UiThread
  public FeedAdapter$FeedEventViewHolder_ViewBinding(FeedAdapter.FeedEventViewHolder target, View source) {
    this.target = target;

    // Each typed lookup throws an IllegalStateException if the id is absent or the view has
    // another class. The quoted field name goes into the message.
    target.textTextView = Utils.findRequiredViewAsType(source, R.id.item_feed_text_tv, "field 'textTextView'", TextView.class);
    target.eventTitleTextView = Utils.findRequiredViewAsType(source, R.id.event_title_tv, "field 'eventTitleTextView'", TextView.class);
    target.eventDateTextView = Utils.findRequiredViewAsType(source, R.id.item_feed_event_date, "field 'eventDateTextView'", TextView.class);
    target.eventLocationTextView = Utils.findRequiredViewAsType(source, R.id.item_feed_event_location, "field 'eventLocationTextView'", TextView.class);
    // From here down, the ids match those in FeedPostViewHolder's binding. A layout for this
    // holder therefore needs the event views above plus that full set.
    target.content = Utils.findRequiredViewAsType(source, R.id.item_feed_content_tv, "field 'content'", TextView.class);
    target.imageViewVideo = Utils.findRequiredViewAsType(source, R.id.item_feed_iv_video_thumbnail, "field 'imageViewVideo'", ImageView.class);
    target.relativeLayoutVideo = Utils.findRequiredViewAsType(source, R.id.item_feed_rl_video, "field 'relativeLayoutVideo'", RelativeLayout.class);
    target.imageButtonPlay = Utils.findRequiredViewAsType(source, R.id.item_feed_play_video_ib, "field 'imageButtonPlay'", ImageButton.class);
    // This untyped lookup accepts any View with the id, so there is no cast check for buttons.
    target.buttons = Utils.findRequiredView(source, R.id.item_feed_post_buttons, "field 'buttons'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.FeedEventViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind stops at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTextView = null;
    target.eventTitleTextView = null;
    target.eventDateTextView = null;
    target.eventLocationTextView = null;
    target.content = null;
    target.imageViewVideo = null;
    target.relativeLayoutVideo = null;
    target.imageButtonPlay = null;
    target.buttons = null;
  }
}
