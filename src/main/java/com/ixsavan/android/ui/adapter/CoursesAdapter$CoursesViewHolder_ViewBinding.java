/*
 * Looks up the three views of a course row by id inside the row's view and stores them in the view
 * holder's fields. unbind later clears those fields and the target reference, so it can run only
 * once per binding.
 */
package com.ixsavan.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class CoursesAdapter$CoursesViewHolder_ViewBinding implements Unbinder {
  private CoursesAdapter.CoursesViewHolder target;

  @UiThread
  public CoursesAdapter$CoursesViewHolder_ViewBinding(CoursesAdapter.CoursesViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view of another class fails here.
    target.storyImageView = Utils.findRequiredViewAsType(source, R.id.courses_iv, "field 'storyImageView'", ImageView.class);
    target.addStoryImageView = Utils.findRequiredViewAsType(source, R.id.add_new_courses_iv, "field 'addStoryImageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoursesAdapter.CoursesViewHolder target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storyImageView = null;
    target.addStoryImageView = null;
    target.title = null;
  }
}
