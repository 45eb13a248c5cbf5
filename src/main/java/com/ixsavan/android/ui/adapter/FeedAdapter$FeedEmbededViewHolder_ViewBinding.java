/*
 * Binds the views of an embedded-content feed item to a FeedAdapter.FeedEmbededViewHolder: a text
 * view, two web views, an image pager with its indicator, and the post buttons. The constructor
 * looks up each id under source and assigns it. unbind undoes exactly those six assignments.
 */
package com.ixsavan.android.ui.adapter;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class FeedAdapter$FeedEmbededViewHolder_ViewBinding implements Unbinder {
  private FeedAdapter.FeedEmbededViewHolder target;

  @UiThread
  public FeedAdapter$FeedEmbededViewHolder_ViewBinding(FeedAdapter.FeedEmbededViewHolder target,
      View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.item_feed_content_tv, "field 'content'", TextView.class);
    // The two WebView fields come from two different ids, webViewContent and webViewContentImage.
    // Both must be present and both must be WebView instances.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webViewContent, "field 'webView'", WebView.class);
    target.webViewImages = Utils.findRequiredViewAsType(source, R.id.webViewContentImage, "field 'webViewImages'", WebView.class);
    target.viewPagerImages = Utils.findRequiredViewAsType(source, R.id.viewPagerFeedPost, "field 'viewPagerImages'", ViewPager2.class);
    target.linearLayoutCompat = Utils.findRequiredViewAsType(source, R.id.viewPagerIndicator, "field 'linearLayoutCompat'", LinearLayoutCompat.class);
    // buttons is fetched without a type, so the holder sees it only as a View and no cast check
    // happens.
    target.buttons = Utils.findRequiredView(source, R.id.item_feed_post_buttons, "field 'buttons'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.FeedEmbededViewHolder target = this.target;
    // A null target means unbind already ran for this binding, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.webView = null;
    target.webViewImages = null;
    target.viewPagerImages = null;
    target.linearLayoutCompat = null;
    target.buttons = null;
  }
}
