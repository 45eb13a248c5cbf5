/*
 * Connects the sign-in activity's annotated fields to views found by id under a root view, and
 * routes login button clicks to onNextClicked. Each lookup is required, so a missing id or a view
 * of the wrong type throws during binding. unbind nulls the fields and removes the click listener,
 * and a second unbind throws.
 */
package com.ixsavan.android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class OTPortalLoginEmailPasswordActivity_ViewBinding implements Unbinder {
  private OTPortalLoginEmailPasswordActivity target;

  private View loginButtonView;

  @UiThread
  public OTPortalLoginEmailPasswordActivity_ViewBinding(OTPortalLoginEmailPasswordActivity target) {
    // The window's decor view serves as the root, so every id is looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTPortalLoginEmailPasswordActivity_ViewBinding(final OTPortalLoginEmailPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.main_content_cl, "field 'constraintLayout'", ConstraintLayout.class);
    target.portalLogo = Utils.findRequiredViewAsType(source, R.id.portal_logo_iv, "field 'portalLogo'", ImageView.class);
    target.portalDetails = Utils.findRequiredViewAsType(source, R.id.portal_details, "field 'portalDetails'", ImageView.class);
    target.editTextEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'editTextEmail'", EditText.class);
    target.editTextPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'editTextPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'buttonLogin' and method 'onNextClicked'");
    target.buttonLogin = Utils.castView(view, R.id.login_btn, "field 'buttonLogin'", Button.class);
    // The raw view is kept so that unbind can remove its listener after the typed field has been
    // cleared.
    loginButtonView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap does not call
    // checkEmail or login twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OTPortalLoginEmailPasswordActivity target = this.target;
    // Nulling target first marks the binding as cleared, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;
    target.portalLogo = null;
    target.portalDetails = null;
    target.editTextEmail = null;
    target.editTextPassword = null;
    target.buttonLogin = null;

    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
