/*
 * Gives a FeedAdapter.FeedImagesViewHolder its image pager and circle page indicator from the item
 * layout, and clears both in unbind. The binding holds the holder in target only until unbind
 * runs.
 */
package com.ixsavan.android.ui.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;
import com.ixsavan.android.ui.custom.OTViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class FeedAdapter$FeedImagesViewHolder_ViewBinding implements Unbinder {
  private FeedAdapter.FeedImagesViewHolder target;

  @UiThread
  public FeedAdapter$FeedImagesViewHolder_ViewBinding(FeedAdapter.FeedImagesViewHolder target, View source) {
    this.target = target;

    // The view under images_vp must be an OTViewPager or a subclass. The indicator must be a
    // CirclePageIndicator from the viewpagerindicator library. Either a wrong type or a missing id
    // throws.
    target.imagesViewPager = Utils.findRequiredViewAsType(source, R.id.images_vp, "field 'imagesViewPager'", OTViewPager.class);
    target.stepsCircleIndicator = Utils.findRequiredViewAsType(source, R.id.steps_indicator_cpi, "field 'stepsCircleIndicator'", CirclePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.FeedImagesViewHolder target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagesViewPager = null;
    target.stepsCircleIndicator = null;
  }
}
