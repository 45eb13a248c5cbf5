/*
 * Connects a StoryAttachmentViewHolder's two fields to the views in its item layout, and sets them
 * back to null on unbind.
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

public class AttachmentsAdapter$StoryAttachmentViewHolder_ViewBinding implements Unbinder {

  private AttachmentsAdapter.StoryAttachmentViewHolder target;

  @UiThread
  public AttachmentsAdapter$StoryAttachmentViewHolder_ViewBinding(
      AttachmentsAdapter.StoryAttachmentViewHolder target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing from source or the view has a
    // different type. The quoted field name appears in that error message.
    target.clearAttachmentImageView = Utils.findRequiredViewAsType(source, R.id.clear_attachment_iv, "field 'clearAttachmentImageView'", ImageView.class);
    target.attachmentNameTextView = Utils.findRequiredViewAsType(source, R.id.attachment_name_tv, "field 'attachmentNameTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttachmentsAdapter.StoryAttachmentViewHolder target = this.target;
    // A second unbind fails at once instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clearAttachmentImageView = null;
    target.attachmentNameTextView = null;
  }
}
