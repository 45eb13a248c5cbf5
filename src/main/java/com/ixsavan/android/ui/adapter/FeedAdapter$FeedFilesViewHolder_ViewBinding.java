/*
 * Links the single file-list RecyclerView of a feed item to a FeedAdapter.FeedFilesViewHolder, and
 * clears that link in unbind.
 */
package com.ixsavan.android.ui.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class FeedAdapter$FeedFilesViewHolder_ViewBinding implements Unbinder {
  private FeedAdapter.FeedFilesViewHolder target;

  @UiThread
  public FeedAdapter$FeedFilesViewHolder_ViewBinding(FeedAdapter.FeedFilesViewHolder target, View source) {
    this.target = target;

    // This throws if source has no files_rv view or if that view is not a RecyclerView.
    target.filesRv = Utils.findRequiredViewAsType(source, R.id.files_rv, "field 'filesRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.FeedFilesViewHolder target = this.target;
    // Only the first unbind gets past this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filesRv = null;
  }
}
