/*
 * Fills a SettingsViewHolder's icon and title fields from an inflated row, each looked up by id as
 * a required view of the stated class. unbind nulls them again.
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

public class SettingsAdapter$SettingsViewHolder_ViewBinding implements Unbinder {
  private SettingsAdapter.SettingsViewHolder target;

  @UiThread
  public SettingsAdapter$SettingsViewHolder_ViewBinding(
      SettingsAdapter.SettingsViewHolder target, View source) {
    this.target = target;

    target.settingsIcon = Utils.findRequiredViewAsType(source, R.id.settings_icon_iv, "field 'settingsIcon'", ImageView.class);
    target.settingsTitle = Utils.findRequiredViewAsType(source, R.id.settings_title_tv, "field 'settingsTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsAdapter.SettingsViewHolder target = this.target;
    // unbind works once. A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsIcon = null;
    target.settingsTitle = null;
  }
}
