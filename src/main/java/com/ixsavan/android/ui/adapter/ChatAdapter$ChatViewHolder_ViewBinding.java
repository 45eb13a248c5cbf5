/*
 * Connects a ChatViewHolder's six view fields to the views in a message item layout, and sets them
 * back to null on unbind. Four of the fields are looked up with their exact widget type.
 * blueBubble and imagesInclude are looked up as plain Views.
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

public class ChatAdapter$ChatViewHolder_ViewBinding implements Unbinder {

  private ChatAdapter.ChatViewHolder target;

  @UiThread
  public ChatAdapter$ChatViewHolder_ViewBinding(ChatAdapter.ChatViewHolder target, View source) {
    this.target = target;

    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.message_sender_avatar_im, "field 'userAvatar'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.message_sender_name_tv, "field 'userName'", TextView.class);
    target.messageContent = Utils.findRequiredViewAsType(source, R.id.message_content_tv, "field 'messageContent'", TextView.class);
    target.messageDate = Utils.findRequiredViewAsType(source, R.id.message_date_tv, "field 'messageDate'", TextView.class);
    // findRequiredView only checks that the id exists and does no type cast, because these two
    // fields are declared as View.
    target.blueBubble = Utils.findRequiredView(source, R.id.blue_bubble_v, "field 'blueBubble'");
    target.imagesInclude = Utils.findRequiredView(source, R.id.message_images, "field 'imagesInclude'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAdapter.ChatViewHolder target = this.target;
    // Throws on a second unbind so that a repeated call is noticed rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userAvatar = null;
    target.userName = null;
    target.messageContent = null;
    target.messageDate = null;
    target.blueBubble = null;
    // Clearing the fields drops the holder's references to the item views.
    target.imagesInclude = null;
  }
}
