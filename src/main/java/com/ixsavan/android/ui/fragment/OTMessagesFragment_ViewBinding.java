/*
 * Connects the messages fragment to its layout. The constructor looks up eight views inside a
 * given root view and stores each one in a field of the fragment. unbind later sets those same
 * fields to null and forgets the fragment. The constructor must run once the layout exists, and
 * unbind can run only once per binding.
 */
package com.ixsavan.android.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

/**
 * Assigns the messages fragment's views by id. findRequiredViewAsType throws if a view is missing
 * or has another type.
 */
public class OTMessagesFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It stays set until unbind, which also uses it as the
   * one-time guard.
   */
  private OTMessagesFragment target;

  @UiThread
  public OTMessagesFragment_ViewBinding(OTMessagesFragment target, View source) {
    this.target = target;

    // Each lookup searches source by id and assigns straight into a fragment field, so those
    // fields cannot be private. The quoted field name is what a failed lookup reports.
    target.swipeMessagesRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_messages_container, "field 'swipeMessagesRefreshLayout'", SwipeRefreshLayout.class);
    target.dialogsRecyclerView = Utils.findRequiredViewAsType(source, R.id.dialogs_rv, "field 'dialogsRecyclerView'", RecyclerView.class);
    target.noDialogsTextView = Utils.findRequiredViewAsType(source, R.id.no_dialogs_tv, "field 'noDialogsTextView'", TextView.class);
    target.contactsButton = Utils.findRequiredViewAsType(source, R.id.contacts_btn, "field 'contactsButton'", Button.class);
    target.contactsLayout = Utils.findRequiredViewAsType(source, R.id.contacts_ll, "field 'contactsLayout'", LinearLayout.class);
    target.contactsSearchEditText = Utils.findRequiredViewAsType(source, R.id.contacts_search_et, "field 'contactsSearchEditText'", EditText.class);
    target.contactsCloseImageView = Utils.findRequiredViewAsType(source, R.id.contacts_close_iv, "field 'contactsCloseImageView'", ImageView.class);
    target.contactsRecyclerView = Utils.findRequiredViewAsType(source, R.id.contacts_rv, "field 'contactsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before the field is cleared, so the views can still be released through it
    // below.
    OTMessagesFragment target = this.target;
    // Only one unbind is allowed. The first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same eight fields the constructor set, so the fragment's fields no longer hold
    // these views.
    target.swipeMessagesRefreshLayout = null;
    target.dialogsRecyclerView = null;
    target.noDialogsTextView = null;
    target.contactsButton = null;
    target.contactsLayout = null;
    target.contactsSearchEditText = null;
    target.contactsCloseImageView = null;
    target.contactsRecyclerView = null;
  }
}
