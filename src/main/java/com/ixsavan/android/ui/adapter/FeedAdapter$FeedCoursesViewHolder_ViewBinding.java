/*
 * Fills the fields of a FeedAdapter.FeedCoursesViewHolder with views from its layout, and clears
 * them again in unbind. The binding keeps the holder in target between the two calls. unbind
 * releases the holder and then sets each of the five view fields to null.
 */
package com.ixsavan.android.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class FeedAdapter$FeedCoursesViewHolder_ViewBinding implements Unbinder {
  private FeedAdapter.FeedCoursesViewHolder target;

  @UiThread
  public FeedAdapter$FeedCoursesViewHolder_ViewBinding(FeedAdapter.FeedCoursesViewHolder target,
      View source) {
    this.target = target;

    // Every id here must exist under source with the stated type. A missing view or a wrong type
    // throws an IllegalStateException whose message contains the quoted field name.
    target.coursesRecyclerView = Utils.findRequiredViewAsType(source, R.id.courses_rv, "field 'coursesRecyclerView'", RecyclerView.class);
    target.newLearningButton = Utils.findRequiredViewAsType(source, R.id.new_learning_btn, "field 'newLearningButton'", Button.class);
    target.myChannelsButton = Utils.findRequiredViewAsType(source, R.id.my_channels_btn, "field 'myChannelsButton'", Button.class);
    target.myLearningButton = Utils.findRequiredViewAsType(source, R.id.my_learning_btn, "field 'myLearningButton'", Button.class);
    target.noLearningTextView = Utils.findRequiredViewAsType(source, R.id.no_learning_tv, "field 'noLearningTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.FeedCoursesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the holder's fields are nulled, so a repeated unbind fails the null
    // check above instead of running twice.
    this.target = null;

    target.coursesRecyclerView = null;
    target.newLearningButton = null;
    target.myChannelsButton = null;
    target.myLearningButton = null;
    target.noLearningTextView = null;
  }
}
