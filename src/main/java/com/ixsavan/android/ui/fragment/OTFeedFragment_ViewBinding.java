/*
 * Binds views of OTFeedFragment by id: the constructor assigns the feed list, its refresh layout,
 * the drawer and its content views to the fragment's fields, and gives the close icon a debounced
 * click that calls onClickCloseDrawer. unbind clears the same fields and removes that listener,
 * and can run only once.
 */
package com.ixsavan.android.ui.fragment;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

/**
 * Binds the feed list, its refresh layout and the description drawer, and the drawer's close
 * click; unbind releases them.
 */
public class OTFeedFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, which also uses it as the marker for an
   * earlier unbind.
   */
  private OTFeedFragment target;

  /**
   * Kept separately because the fragment holds no field for the close icon.
   */
  private View viewIvClose;

  @UiThread
  public OTFeedFragment_ViewBinding(final OTFeedFragment target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type throws, with the quoted field name in the message.
    target.recyclerViewFeed = Utils.findRequiredViewAsType(source, R.id.feed_rv, "field 'recyclerViewFeed'", RecyclerView.class);
    target.swipeRefreshLayoutFeed = Utils.findRequiredViewAsType(source, R.id.feed_srl, "field 'swipeRefreshLayoutFeed'", SwipeRefreshLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.llDrawer = Utils.findRequiredViewAsType(source, R.id.llDrawer, "field 'llDrawer'", LinearLayoutCompat.class);
    target.llDescList = Utils.findRequiredViewAsType(source, R.id.llDescList, "field 'llDescList'", LinearLayoutCompat.class);
    target.llDataNotFound = Utils.findRequiredViewAsType(source, R.id.llDataNotFound, "field 'llDataNotFound'", LinearLayoutCompat.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tvText, "field 'tvText'", AppCompatTextView.class);
    target.svContent = Utils.findRequiredViewAsType(source, R.id.svContent, "field 'svContent'", ScrollView.class);
    // Fetched without a type check, since only a click listener is set on it; the description
    // names the method so a missing view points to it.
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClickCloseDrawer'");
    // Kept so unbind can detach the click listener.
    viewIvClose = view;
    // DebouncingOnClickListener ignores a repeated click until its reset has run on the main
    // thread, so one tap calls onClickCloseDrawer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the fragment through the captured final parameter, not the field, so it does not
        // depend on this.target.
        target.onClickCloseDrawer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OTFeedFragment target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewFeed = null;
    target.swipeRefreshLayoutFeed = null;
    target.drawerLayout = null;
    target.llDrawer = null;
    target.llDescList = null;
    target.llDataNotFound = null;
    target.tvText = null;
    target.svContent = null;

    // Removing the listener also drops the view's reference to the anonymous class, which holds
    // the fragment.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
