/*
 * Uses ButterKnife's required lookup, so each id must exist under the root with the stated view
 * type or binding fails. The one-argument constructor roots the search at the window's decor view,
 * after the content view is set.
 */
package com.ixsavan.android.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

/**
 * Fills close and welcomeTextView from the given root view and nulls both of them on unbind.
 */
public class OTWelcomeActivity_ViewBinding implements Unbinder {
  private OTWelcomeActivity target;

  @UiThread
  public OTWelcomeActivity_ViewBinding(OTWelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTWelcomeActivity_ViewBinding(OTWelcomeActivity target, View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.close_iv, "field 'close'", ImageView.class);
    target.welcomeTextView = Utils.findRequiredViewAsType(source, R.id.text4_tv, "field 'welcomeTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTWelcomeActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.welcomeTextView = null;
  }
}
