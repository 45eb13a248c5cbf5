/*
 * Connects a FeedAdapter.FeedCreatePostViewHolder to the views of its post-creation layout: the
 * root view, the post button and text field, three image buttons, the attachment button row and an
 * attachments list. The constructor resolves each id under source in turn. unbind sets the same
 * eight fields back to null after it drops its own reference to the holder.
 */
package com.ixsavan.android.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;
import com.ixsavan.android.ui.custom.PostAutoCompete;

public class FeedAdapter$FeedCreatePostViewHolder_ViewBinding implements Unbinder {
  private FeedAdapter.FeedCreatePostViewHolder target;

  @UiThread
  public FeedAdapter$FeedCreatePostViewHolder_ViewBinding(FeedAdapter.FeedCreatePostViewHolder target,
      View source) {
    this.target = target;

    // wholeView uses the untyped lookup, so no cast is checked and any View under this id is
    // accepted. It still throws if the id is missing.
    target.wholeView = Utils.findRequiredView(source, R.id.create_post_whole_view, "field 'wholeView'");
    target.buttonPost = Utils.findRequiredViewAsType(source, R.id.create_post_btn_post, "field 'buttonPost'", Button.class);
    // The view under this id must be a PostAutoCompete, the project's own class, or a subclass of
    // it. Otherwise the lookup throws.
    target.editTextPost = Utils.findRequiredViewAsType(source, R.id.create_post_et_post, "field 'editTextPost'", PostAutoCompete.class);
    target.imageViewClear = Utils.findRequiredViewAsType(source, R.id.create_post_iv_clear, "field 'imageViewClear'", ImageView.class);
    target.imageViewGalery = Utils.findRequiredViewAsType(source, R.id.create_post_iv_gallery, "field 'imageViewGalery'", ImageView.class);
    target.imageViewCamera = Utils.findRequiredViewAsType(source, R.id.create_post_iv_camera, "field 'imageViewCamera'", ImageView.class);
    target.linearLayoutAttachmentButtons = Utils.findRequiredViewAsType(source, R.id.create_post_ll_atachment_buttons, "field 'linearLayoutAttachmentButtons'", LinearLayout.class);
    target.attachmentsRV = Utils.findRequiredViewAsType(source, R.id.file_attachments_rv, "field 'attachmentsRV'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.FeedCreatePostViewHolder target = this.target;
    // Once target has been nulled, any later unbind fails here with an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wholeView = null;
    target.buttonPost = null;
    target.editTextPost = null;
    target.imageViewClear = null;
    target.imageViewGalery = null;
    target.imageViewCamera = null;
    target.linearLayoutAttachmentButtons = null;
    target.attachmentsRV = null;
  }
}
