/*
 * Connects OTPortalRegistrationActivity's view fields to the views of its layout and wires the
 * register button to the activity's onRegisterClicked. The constructor looks up each view by id
 * inside a source view and stores it on the activity. unbind later clears those fields and
 * detaches the click listener, so it must run at most once and only after binding.
 */
package com.ixsavan.android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixsavan.android.R;

public class OTPortalRegistrationActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private OTPortalRegistrationActivity target;

  /**
   * Kept apart from the activity's registerBtn field so unbind can still remove the click listener
   * after that field has been cleared.
   */
  private View registerBtnView;

  @UiThread
  public OTPortalRegistrationActivity_ViewBinding(OTPortalRegistrationActivity target) {
    // Binds against the window's decor view, so every id is searched in the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OTPortalRegistrationActivity_ViewBinding(final OTPortalRegistrationActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent under source or the view is not of the given class.
    // The quoted string names the field in that error.
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.main_content_cl, "field 'constraintLayout'", ConstraintLayout.class);
    target.portalLogo = Utils.findRequiredViewAsType(source, R.id.portal_logo_iv, "field 'portalLogo'", ImageView.class);
    target.userAgreementCheckBox = Utils.findRequiredViewAsType(source, R.id.user_agreement_cb, "field 'userAgreementCheckBox'", CheckBox.class);
    target.marketingEmailCheckBox = Utils.findRequiredViewAsType(source, R.id.marketing_email_cb, "field 'marketingEmailCheckBox'", AppCompatCheckBox.class);
    target.emailNotificationCheckBox = Utils.findRequiredViewAsType(source, R.id.email_notification_cb, "field 'emailNotificationCheckBox'", CheckBox.class);
    target.errorView = Utils.findRequiredViewAsType(source, R.id.complete_all_fields_tv, "field 'errorView'", TextView.class);
    target.userAgreementText = Utils.findRequiredViewAsType(source, R.id.text_user_agreement, "field 'userAgreementText'", TextView.class);
    target.emailNotificationText = Utils.findRequiredViewAsType(source, R.id.text_email_notification, "field 'emailNotificationText'", TextView.class);
    target.accessCode = Utils.findRequiredViewAsType(source, R.id.access_code, "field 'accessCode'", EditText.class);
    target.accessCodeDetails = Utils.findRequiredViewAsType(source, R.id.access_code_details, "field 'accessCodeDetails'", TextView.class);
    target.marketingText = Utils.findRequiredViewAsType(source, R.id.marketing_text, "field 'marketingText'", TextView.class);
    target.accessCodeQuestion = Utils.findRequiredViewAsType(source, R.id.access_code_question, "field 'accessCodeQuestion'", ImageView.class);
    // The register button is found and cast in two steps because the same view also receives the
    // click listener below.
    view = Utils.findRequiredView(source, R.id.register_btn, "field 'registerBtn' and method 'onRegisterClicked'");
    target.registerBtn = Utils.castView(view, R.id.register_btn, "field 'registerBtn'", Button.class);
    registerBtnView = view;
    // Taps that arrive before the debouncing listener re-enables itself are ignored, so a quick
    // double tap calls onRegisterClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClicked();
      }
    });
    target.passwordQuestion = Utils.findRequiredViewAsType(source, R.id.password_question, "field 'passwordQuestion'", ImageView.class);
    target.passwordDetails = Utils.findRequiredViewAsType(source, R.id.password_details, "field 'passwordDetails'", TextView.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstName'", EditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastName'", EditText.class);
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailEt'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.portalDetails = Utils.findRequiredViewAsType(source, R.id.portal_details, "field 'portalDetails'", ImageView.class);
    target.accountFieldsLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'accountFieldsLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OTPortalRegistrationActivity target = this.target;
    // A second unbind fails here instead of reaching a listener reference that is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;
    target.portalLogo = null;
    target.userAgreementCheckBox = null;
    target.marketingEmailCheckBox = null;
    target.emailNotificationCheckBox = null;
    target.errorView = null;
    target.userAgreementText = null;
    target.emailNotificationText = null;
    target.accessCode = null;
    target.accessCodeDetails = null;
    target.marketingText = null;
    target.accessCodeQuestion = null;
    target.registerBtn = null;
    target.passwordQuestion = null;
    target.passwordDetails = null;
    target.firstName = null;
    target.lastName = null;
    target.emailEt = null;
    target.password = null;
    target.portalDetails = null;
    target.accountFieldsLayout = null;

    // Detaching the listener stops a late click from calling onRegisterClicked on an activity
    // whose fields are now null.
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
  }
}
