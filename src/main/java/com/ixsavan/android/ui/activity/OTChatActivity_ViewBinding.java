/*
 * Connects `OTChatActivity`'s annotated view fields to the layout. The constructor looks up each
 * id under a root view and assigns the result to the matching field, and `unbind` releases them
 * again. `OTChatActivity` calls `ButterKnife.bind(this)` right after `setContentView`, so the
 * views already exist when this runs.
 */
package com.ixsavan.android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class OTChatActivity_ViewBinding implements Unbinder {
  private OTChatActivity target;

  @UiThread
  public OTChatActivity_ViewBinding(OTChatActivity target) {
    // The window's decor view is used as the search root, so every id in the content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTChatActivity_ViewBinding(OTChatActivity target, View source) {
    this.target = target;

    // `findRequiredViewAsType` throws if the id is missing or the view has another type; the
    // quoted field name appears in that error.
    target.messagesRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_rv, "field 'messagesRecyclerView'", RecyclerView.class);
    target.chatView = Utils.findRequiredView(source, R.id.chat_bar, "field 'chatView'");
    target.chatEditText = Utils.findRequiredViewAsType(source, R.id.chat_et_message, "field 'chatEditText'", EditText.class);
    target.chatClearTextImageView = Utils.findRequiredViewAsType(source, R.id.chat_iv_clear, "field 'chatClearTextImageView'", ImageView.class);
    target.chatAttachmentsLinearLayout = Utils.findRequiredViewAsType(source, R.id.chat_ll_atachment_buttons, "field 'chatAttachmentsLinearLayout'", LinearLayout.class);
    target.galleryImageView = Utils.findRequiredViewAsType(source, R.id.chat_iv_gallery, "field 'galleryImageView'", ImageView.class);
    target.cameraImageView = Utils.findRequiredViewAsType(source, R.id.chat_iv_camera, "field 'cameraImageView'", ImageView.class);
    target.sendButtonCardView = Utils.findRequiredViewAsType(source, R.id.chat_cv_button, "field 'sendButtonCardView'", CardView.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.chat_btn_send, "field 'sendButton'", Button.class);
    target.fileAttachmentsRv = Utils.findRequiredViewAsType(source, R.id.file_attachments_rv, "field 'fileAttachmentsRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTChatActivity target = this.target;
    // `target` is nulled on the first call, so a second `unbind` fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to its views.
    target.messagesRecyclerView = null;
    target.chatView = null;
    target.chatEditText = null;
    target.chatClearTextImageView = null;
    target.chatAttachmentsLinearLayout = null;
    target.galleryImageView = null;
    target.cameraImageView = null;
    target.sendButtonCardView = null;
    target.sendButton = null;
    target.fileAttachmentsRv = null;
  }
}
