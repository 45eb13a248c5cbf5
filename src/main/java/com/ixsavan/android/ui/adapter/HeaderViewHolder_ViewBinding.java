package com.ixsavan.android.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

/**
 * Fills the header holder's text view by id and clears it again on unbind.
 */
public class HeaderViewHolder_ViewBinding implements Unbinder {
  private HeaderViewHolder target;

  @UiThread
  public HeaderViewHolder_ViewBinding(HeaderViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws here.
    target.textViewHeader = Utils.findRequiredViewAsType(source, R.id.portal_header_tv, "field 'textViewHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeaderViewHolder target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewHeader = null;
  }
}
