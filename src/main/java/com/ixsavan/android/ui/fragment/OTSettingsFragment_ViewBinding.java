/*
 * Copies the settings fragment's RecyclerView into its field by view ID and clears it on unbind.
 */
package com.ixsavan.android.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class OTSettingsFragment_ViewBinding implements Unbinder {
  private OTSettingsFragment target;

  @UiThread
  public OTSettingsFragment_ViewBinding(OTSettingsFragment target, View source) {
    this.target = target;

    // Throws if the layout has no settings_rv or it is not a RecyclerView.
    target.settingsRecyclerView = Utils.findRequiredViewAsType(source, R.id.settings_rv, "field 'settingsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTSettingsFragment target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsRecyclerView = null;
  }
}
