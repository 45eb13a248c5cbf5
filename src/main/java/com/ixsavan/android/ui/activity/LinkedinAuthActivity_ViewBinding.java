/*
 * Binds LinkedinAuthActivity's webView field for ButterKnife: the one-argument constructor
 * searches the window's decor view, and the two-argument one requires
 * linkedin_auth_activity_web_view as a WebView in the given view, failing otherwise.
 */
package com.ixsavan.android.ui.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class LinkedinAuthActivity_ViewBinding implements Unbinder {
  private LinkedinAuthActivity target;

  @UiThread
  public LinkedinAuthActivity_ViewBinding(LinkedinAuthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LinkedinAuthActivity_ViewBinding(LinkedinAuthActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.linkedin_auth_activity_web_view, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkedinAuthActivity target = this.target;
    // A second unbind throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
