/*
 * Finds the fifteen views of the portal entry activity by id and assigns them to its fields. Each
 * of the four sign-in buttons gets a debounced click listener that calls the matching activity
 * method. The button views are also kept in this binding's own fields, because unbind nulls the
 * activity's fields first and then uses these references to remove the listeners. unbind can run
 * only once.
 */
package com.ixsavan.android.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class OTPortalEntryActivity_ViewBinding implements Unbinder {
  private OTPortalEntryActivity target;

  /**
   * These references outlive the activity's fields during unbind, so they are the only way left to
   * reach the buttons and detach their listeners.
   */
  private View facebookButtonView;
  private View linkedInButtonView;
  private View googleButtonView;
  private View emailButtonView;

  @UiThread
  public OTPortalEntryActivity_ViewBinding(OTPortalEntryActivity target) {
    // The decor view covers the whole window, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTPortalEntryActivity_ViewBinding(final OTPortalEntryActivity target, View source) {
    this.target = target;

    View view;
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.main_content_cl, "field 'constraintLayout'", ConstraintLayout.class);
    target.portalLogo = Utils.findRequiredViewAsType(source, R.id.portal_logo_iv, "field 'portalLogo'", ImageView.class);
    target.portalDetails = Utils.findRequiredViewAsType(source, R.id.portal_details, "field 'portalDetails'", ImageView.class);
    // The view is fetched untyped first, so the same object can receive the listener and then be
    // cast; the description names both the field and the method so a lookup failure reports both.
    view = Utils.findRequiredView(source, R.id.facebook_btn, "field 'buttonFacebook' and method 'onFacebookLoginClicked'");
    target.buttonFacebook = Utils.castView(view, R.id.facebook_btn, "field 'buttonFacebook'", LinearLayout.class);
    facebookButtonView = view;
    // ButterKnife's debouncing listener ignores taps that arrive before the previous click has
    // been handed off, so one quick double tap does not start a sign-in twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookLoginClicked();
      }
    });
    target.imageViewFacebook = Utils.findRequiredViewAsType(source, R.id.imageView4, "field 'imageViewFacebook'", ImageView.class);
    target.tvFacebook = Utils.findRequiredViewAsType(source, R.id.tvFacebook, "field 'tvFacebook'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linkedin_btn, "field 'buttonLinkedIn' and method 'onLinkedingLoginClicked'");
    target.buttonLinkedIn = Utils.castView(view, R.id.linkedin_btn, "field 'buttonLinkedIn'", LinearLayout.class);
    linkedInButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLinkedingLoginClicked();
      }
    });
    target.imageViewLinkedIn = Utils.findRequiredViewAsType(source, R.id.imageView5, "field 'imageViewLinkedIn'", ImageView.class);
    target.tvLinkedIn = Utils.findRequiredViewAsType(source, R.id.tvLinkedIn, "field 'tvLinkedIn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.google_btn, "field 'buttonGoogle' and method 'onGoogleLoginClicked'");
    target.buttonGoogle = Utils.castView(view, R.id.google_btn, "field 'buttonGoogle'", LinearLayout.class);
    googleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoogleLoginClicked();
      }
    });
    target.imageViewGoogle = Utils.findRequiredViewAsType(source, R.id.imageView6, "field 'imageViewGoogle'", ImageView.class);
    target.tvGoogle = Utils.findRequiredViewAsType(source, R.id.tvGoogle, "field 'tvGoogle'", TextView.class);
    // The email button gets the same treatment as the three social buttons, but its handler opens
    // the email and password screen.
    view = Utils.findRequiredView(source, R.id.email_btn, "field 'buttonEmail' and method 'onLoginClicked'");
    target.buttonEmail = Utils.castView(view, R.id.email_btn, "field 'buttonEmail'", LinearLayout.class);
    emailButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClicked();
      }
    });
    target.imageViewEmail = Utils.findRequiredViewAsType(source, R.id.imageView7, "field 'imageViewEmail'", ImageView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTPortalEntryActivity target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;
    target.portalLogo = null;
    target.portalDetails = null;
    target.buttonFacebook = null;
    target.imageViewFacebook = null;
    target.tvFacebook = null;
    target.buttonLinkedIn = null;
    target.imageViewLinkedIn = null;
    target.tvLinkedIn = null;
    target.buttonGoogle = null;
    target.imageViewGoogle = null;
    target.tvGoogle = null;
    target.buttonEmail = null;
    target.imageViewEmail = null;
    target.tvEmail = null;

    // Removing the listeners drops the anonymous objects that capture the activity, so the buttons
    // no longer reach it.
    facebookButtonView.setOnClickListener(null);
    facebookButtonView = null;
    linkedInButtonView.setOnClickListener(null);
    linkedInButtonView = null;
    googleButtonView.setOnClickListener(null);
    googleButtonView = null;
    emailButtonView.setOnClickListener(null);
    emailButtonView = null;
  }
}
