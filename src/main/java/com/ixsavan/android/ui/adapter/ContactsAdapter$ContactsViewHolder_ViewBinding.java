/*
 * Connects a ContactsViewHolder's avatar and name fields to the views in the contact item layout,
 * and sets them back to null on unbind.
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

public class ContactsAdapter$ContactsViewHolder_ViewBinding implements Unbinder {

  private ContactsAdapter.ContactsViewHolder target;

  @UiThread
  public ContactsAdapter$ContactsViewHolder_ViewBinding(ContactsAdapter.ContactsViewHolder target,
      View source) {
    this.target = target;

    // Throws if either id is missing from the layout or the view found is not of the requested
    // type.
    target.userImage = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'userImage'", ImageView.class);
    target.userFullName = Utils.findRequiredViewAsType(source, R.id.user_full_name, "field 'userFullName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsAdapter.ContactsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind fails here rather than clearing the fields twice.
    this.target = null;

    target.userImage = null;
    target.userFullName = null;
  }
}
