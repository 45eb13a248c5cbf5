/*
 * Binds the images_vp view pager from the activity's layout into its imagesViewPager field, and
 * clears that field again on unbind.
 */
package com.ixsavan.android.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;
import com.ixsavan.android.ui.custom.OTViewPager;

public class OTImagesActivity_ViewBinding implements Unbinder {
  private OTImagesActivity target;

  @UiThread
  public OTImagesActivity_ViewBinding(OTImagesActivity target) {
    // With no source view given, the lookup runs over the window's decor view, so the content view
    // must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTImagesActivity_ViewBinding(OTImagesActivity target, View source) {
    this.target = target;

    target.imagesViewPager = Utils.findRequiredViewAsType(source, R.id.images_vp, "field 'imagesViewPager'", OTViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTImagesActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagesViewPager = null;
  }
}
