/*
 * Wires FileAttachmentViewHolder's icon, name and size/type fields to views found by id in the
 * item layout, and nulls them on unbind. Each lookup requires the view to exist with the expected
 * type, and unbind throws if called a second time.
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

public class FilesAdapter$FileAttachmentViewHolder_ViewBinding implements Unbinder {
    private FilesAdapter.FileAttachmentViewHolder target;

    @UiThread
    public FilesAdapter$FileAttachmentViewHolder_ViewBinding(FilesAdapter.FileAttachmentViewHolder target, View source) {
        this.target = target;

        target.attachmentIv = Utils.findRequiredViewAsType(source, R.id.attachment_iv, "field 'attachmentIv'", ImageView.class);
        target.attachmentNameTv = Utils.findRequiredViewAsType(source, R.id.attachment_name_tv, "field 'attachmentNameTv'", TextView.class);
        target.attachmentSizeTypeTv = Utils.findRequiredViewAsType(source, R.id.attachment_size_type_tv, "field 'attachmentSizeTypeTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FilesAdapter.FileAttachmentViewHolder target = this.target;
        // After the first unbind target is null, so a repeat call is reported with
        // IllegalStateException rather than silently ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.attachmentIv = null;
        target.attachmentNameTv = null;
        target.attachmentSizeTypeTv = null;
    }
}
