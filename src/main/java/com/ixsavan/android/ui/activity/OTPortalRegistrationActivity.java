/*
 * Registration screen for a single portal, run in one of two modes: started with an email it shows
 * the account form, and started with a social provider and token it hides that form. onCreate
 * reads the Portal and extras from the Intent, colours the views from the portal's colours and
 * shows the access-code field for private portals. The register button validates the fields, then
 * hands them and the agreement result to the inherited presenter. The presenter reports back
 * through the anonymous view built in getViewImpl, which opens the main portal screen, shows
 * messages or dialogs, or opens links.
 */
package com.ixsavan.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.mvp.presenter.OTPortalsPresenter;
import com.ixsavan.android.mvp.view.OTLoginToPortalView;
import com.ixsavan.android.mvp.view.impl.OTLoginToPortalViewImpl;
import com.ixsavan.android.util.GlideUtil;
import com.ixsavan.android.util.PrivacyPolicyUtil;

import rx.subscriptions.CompositeSubscription;

public class OTPortalRegistrationActivity extends BaseEntryActivity {
    /**
     * Extra keys for the mode data; the portal itself travels under the literal "PORTAL_KEY",
     * which is also the key used when opening OTPortalMainActivity.
     */
    private static final String KEY_EMAIL = "KEY_EMAIL";
    private static final String KEY_SOCIAL = "KEY_SOCIAL";
    private static final String KEY_TOKEN = "KEY_TOKEN";

    @BindView(R.id.main_content_cl)
    ConstraintLayout constraintLayout;
    @BindView(R.id.password_question)
    ImageView passwordQuestion;
    @BindView(R.id.password_details)
    TextView passwordDetails;
    @BindView(R.id.access_code_question)
    ImageView accessCodeQuestion;
    @BindView(R.id.access_code_details)
    TextView accessCodeDetails;
    @BindView(R.id.portal_details)
    ImageView portalDetails;
    @BindView(R.id.complete_all_fields_tv)
    TextView errorView;
    @BindView(R.id.portal_logo_iv)
    ImageView portalLogo;
    @BindView(R.id.linearLayout)
    LinearLayout accountFieldsLayout;
    @BindView(R.id.register_btn)
    Button registerBtn;
    @BindView(R.id.access_code)
    EditText accessCode;
    @BindView(R.id.text_user_agreement)
    TextView userAgreementText;
    @BindView(R.id.text_email_notification)
    TextView emailNotificationText;
    @BindView(R.id.marketing_text)
    TextView marketingText;
    @BindView(R.id.email)
    EditText emailEt;
    @BindView(R.id.first_name)
    EditText firstName;
    @BindView(R.id.last_name)
    EditText lastName;
    @BindView(R.id.marketing_email_cb)
    AppCompatCheckBox marketingEmailCheckBox;
    @BindView(R.id.user_agreement_cb)
    CheckBox userAgreementCheckBox;
    @BindView(R.id.email_notification_cb)
    CheckBox emailNotificationCheckBox;
    @BindView(R.id.password)
    EditText password;
    /**
     * A non-null email means form registration; social and token are only set by the social
     * overload of start.
     */
    private String email;
    private String social;
    private String token;

    /**
     * Opens form mode; passing a null email here makes the screen treat itself as social
     * registration.
     */
    public static void start(Context context, Portal portal, String email) {
        Intent intent = new Intent(context, OTPortalRegistrationActivity.class);
        intent.putExtra("PORTAL_KEY", portal);
        intent.putExtra(KEY_EMAIL, email);
        context.startActivity(intent);
    }

    /**
     * KEY_EMAIL is not set, so email reads back null and isSocialRegistration returns true.
     */
    public static void start(Context context, Portal portal, String social, String token) {
        Intent intent = new Intent(context, OTPortalRegistrationActivity.class);
        intent.putExtra("PORTAL_KEY", portal);
        intent.putExtra(KEY_SOCIAL, social);
        intent.putExtra(KEY_TOKEN, token);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout uses
        // it.
        setTheme(R.style.Registration);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portal_registration);
        // Views must be bound before any of the setup calls below touch them.
        ButterKnife.bind(this);
        // Later code dereferences portal without null checks, so callers must always put a Portal
        // extra.
        this.portal = getIntent().getParcelableExtra("PORTAL_KEY");
        email = getIntent().getStringExtra(KEY_EMAIL);
        social = getIntent().getStringExtra(KEY_SOCIAL);
        token = getIntent().getStringExtra(KEY_TOKEN);
        setupViews();
        setStatusBarColor();
        setPortalLogo();
        setPortalColors();

        // Created here and cleared in onDestroy.
        compositeSubscription = new CompositeSubscription();
        // Example: subscriptionRequired true with amount 0 shows the access-code field and its
        // help icon; amount 5 or a null subscriptionRequired leaves them hidden.
        if (checkIsPrivatePortal()) {
            accessCode.setVisibility(View.VISIBLE);
            accessCodeQuestion.setVisibility(View.VISIBLE);
            // Reorders the icon within its parent so it draws above overlapping siblings.
            accessCodeQuestion.bringToFront();
        }

        // Toggles the help text. It is recoloured with the portal colour, if the portal has colours,
        // each time it is shown.
        accessCodeQuestion.setOnClickListener(v -> {
            if (accessCodeDetails.getVisibility() == View.VISIBLE) {
                accessCodeDetails.setVisibility(View.GONE);
            } else {
                accessCodeDetails.setVisibility(View.VISIBLE);
                if (portal.getColors() != null) {
                    accessCodeDetails.setTextColor(Color.parseColor(portal.getColors().getPortalColor()));
                }
                accessCodeDetails.bringToFront();
            }
        });

        // Same toggle as the access-code help, for the password help text.
        passwordQuestion.setOnClickListener(v -> {
            if (passwordDetails.getVisibility() == View.VISIBLE) {
                passwordDetails.setVisibility(View.GONE);
            } else {
                passwordDetails.setVisibility(View.VISIBLE);
                if (portal.getColors() != null) {
                    passwordDetails.setTextColor(Color.parseColor(portal.getColors().getPortalColor()));
                }
                passwordDetails.bringToFront();
            }
        });

        // This runs after setPortalColors, so the button text ends in the portal colour, replacing
        // the inverse colour set there.
        if (portal.getColors() != null) {
            registerBtn.setTextColor(Color.parseColor(portal.getColors().getPortalColor()));
        }

        // The details icon opens the portal details screen for the same portal.
        portalDetails.setOnClickListener(v -> {
            OTPortalDetailsActivity.start(OTPortalRegistrationActivity.this, portal);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes everything added to the subscription during the screen's life.
        compositeSubscription.clear();
    }

    @Override
    OTLoginToPortalView getViewImpl() {
        // The presenter calls these methods to drive this screen; callbacks with empty bodies make
        // no change here.
        return new OTLoginToPortalViewImpl(OTPortalRegistrationActivity.this) {
            @Override
            public void openPortal(Portal portal) {
                Intent mainActivity = new Intent(OTPortalRegistrationActivity.this, OTPortalMainActivity.class);
                mainActivity.putExtra("PORTAL_KEY", portal);
                // NEW_TASK with CLEAR_TASK makes the main portal screen the root of a fresh task,
                // removing this and earlier entry screens from the back stack.
                mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                OTPortalRegistrationActivity.this.startActivity(mainActivity);
            }

            @Override
            public void openRegistration(Portal portal, String email) {

            }

            @Override
            public void openSocialRegistration(Portal portal, String social, String token) {
                // Opens a new instance of this screen in social mode on top of the current one.
                OTPortalRegistrationActivity.start(OTPortalRegistrationActivity.this, portal, social, token);
            }

            @Override
            public void openPassword() {

            }

            @Override
            public void showLoginFailed() {
                showMessage(R.string.login_portal_login_failed);
            }

            @Override
            public void hideLoginFailed() {
            }

            @Override
            public void showRegistrationErrorMessage(String error) {
                // The error text from the presenter is not shown; the user always sees the generic
                // failure string.
                showMessage(R.string.registration_failed);
            }

            @Override
            public void showRegistrationCompleteDialog() {
                // The dialog has no title, a transparent window background and cannot be
                // cancelled, so its close button is the only way out; that button also finishes
                // this activity.
                final Dialog dialog = new Dialog(OTPortalRegistrationActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_registration_complete);
                Button btn = dialog.findViewById(R.id.close_btn);
                btn.setOnClickListener(v -> {
                    dialog.dismiss();
                    OTPortalRegistrationActivity.this.finish();
                });
                dialog.show();
            }

            @Override
            public void showFillAllFieldsErrorMessage() {
                showMessage(R.string.please_fill_all_text_fields);
            }

            @Override
            public void showAgreeToToSErrorMessage() {
                // The agreement error is shown as the inline error view rather than as a message.
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void showPasswordDoNotMatchErrorMessage() {
            }

            @Override
            public void showEmailIsWrongErrorMessage() {
                showMessage(R.string.email_is_not_valid);
            }

            @Override
            public void showEmailAlreadyExistsMessage() {
                showMessage(R.string.login_portal_email_exists);
            }

            @Override
            public void showAgeError() {
                showMessage(R.string.age_16);
            }

            @Override
            public void showPrivacyPolicyDialog(OTPortalsPresenter.UserPrivacyPolicyListener listener,
                                                boolean isAdmin, Portal portal) {
                // Links tapped in the privacy policy dialog are passed to the presenter's openLink
                // instead of being opened here.
                new PrivacyPolicyUtil(OTPortalRegistrationActivity.this, listener)
                        .showPrivacyPolicyDialog(isAdmin, new PrivacyPolicyUtil.UrlListener() {
                            @Override
                            public void openLink(String link) {
                                OTPortalRegistrationActivity.this.presenter.openLink(link);
                            }
                        });
            }

            @Override
            public void openLink(String link) {
                try {
                    // Example: if the app URL and the link share host H, the link becomes the app
                    // URL + "/#/auto-login-redirect?token=" + access token + "&redirectTo=" + the
                    // encoded original link and opens in WebActivity; a link on any other host
                    // goes to an external viewer.
                    String url = OTPortalRegistrationActivity.this.portal.getAppUrl();
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    String linkHost = Uri.parse(link).getHost();
                    // A relative link has a null host, so this equals call throws and lands in the
                    // catch below.
                    if (linkHost.equals(host)) {
                        // Links to the portal itself open in-app with an auto-login redirect
                        link = url + "/#/auto-login-redirect" + "?token=" +
                                OTUserLocalDataManagerImpl.getInstance().getAccessToken(OTPortalRegistrationActivity.this.portal) + "&redirectTo=" + Uri.encode(link);
                        WebActivity.start(OTPortalRegistrationActivity.this.getApplicationContext(), link,
                                OTPortalRegistrationActivity.this.getResources().getString(R.color.color_primary_blue));
                    } else {
                        // If no installed app handles the link, startActivity throws and the catch
                        // shows the error text.
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        OTPortalRegistrationActivity.this.startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any failure while building or opening the link is reported through the
                    // inherited view instead of crashing.
                    OTPortalRegistrationActivity.this.view.showMessage(e.getLocalizedMessage());
                }
            }
        };
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.register_btn)
    public void onRegisterClicked() {
        // Social mode skips allFieldsAreFilled and sends only the access code and the agreement
        // result.
        if (isSocialRegistration()) {
            presenter.registerSocial(social, token, accessCode.getText().toString(), checkAgreement());
        } else if (allFieldsAreFilled()) {
            // The form branch runs only when allFieldsAreFilled passes, so with empty fields
            // checkAgreement is not called and the agreement borders are not refreshed; the one
            // password text fills both password arguments.
            presenter.register(firstName.getText().toString(), lastName.getText().toString(), emailEt.getText().toString(), password.getText().toString(),
                    password.getText().toString(), accessCode.getText().toString(), checkAgreement());
        }
    }

    /**
     * Mode is decided only by the email extra being null.
     */
    private boolean isSocialRegistration() {
        return email == null;
    }

    /**
     * Form mode shows the account fields and pre-fills the email passed to start.
     */
    private void setupViews() {
        if (isSocialRegistration()) {
            accountFieldsLayout.setVisibility(View.GONE);
        } else {
            accountFieldsLayout.setVisibility(View.VISIBLE);
            emailEt.setText(email);
        }
    }

    private void setPortalLogo() {
        if (portal.getLogos() != null) {
            // Only the logo stored under the "logo" key is shown; with no logos map or no URL the
            // layout's default stays.
            Portal.Logo logo = portal.getLogos().get("logo");
            if (logo != null && logo.getUrl() != null) {
                GlideUtil.getImage(OTPortalRegistrationActivity.this, portalLogo, logo.getUrl(), 0);
            }
        }
    }

    /**
     * Refreshes the red borders first, then fails when either required checkbox is unchecked or,
     * on a private portal, the access code is empty. The marketing checkbox is never checked here.
     * The access code is not trimmed, so a single space passes here but fails allFieldsAreFilled.
     */
    private boolean checkAgreement() {
        boolean agreement = true;
        showErrorFields();
        if (checkIsPrivatePortal()) {
            if (accessCode.getText().toString().isEmpty() || !userAgreementCheckBox.isChecked() || !emailNotificationCheckBox.isChecked()) {
                errorView.setVisibility(View.VISIBLE);
                agreement = false;
            } else {
                errorView.setVisibility(View.GONE);
            }
        } else {
            if (!userAgreementCheckBox.isChecked() || !emailNotificationCheckBox.isChecked()) {
                errorView.setVisibility(View.VISIBLE);
                agreement = false;
            } else {
                errorView.setVisibility(View.GONE);
            }
        }

        return agreement;
    }

    /**
     * A null subscriptionRequired counts as not private; the amount is only read when the flag is
     * true.
     */
    private boolean checkIsPrivatePortal() {
        return portal.getSubscriptionRequired() != null && portal.getSubscriptionRequired() && portal.getSubscriptionAmount() == 0;
    }

    private Drawable getRedBorders() {
        return getResources().getDrawable(R.drawable.red_borders);
    }

    private Drawable getWhiteBorders() {
        return getResources().getDrawable(R.drawable.entry_button_background);
    }

    /**
     * Checks every field rather than stopping at the first gap, so all empty fields turn red
     * together and filled ones get the normal border back. Text is trimmed, so a field of spaces
     * counts as empty.
     */
    private boolean allFieldsAreFilled() {
        boolean allCompleted = true;

        if (isSocialRegistration()) {
            if (accessCode.getVisibility() == View.VISIBLE && accessCode.getText().toString().trim().isEmpty()) {
                accessCode.setBackground(getRedBorders());
                allCompleted = false;
            } else {
                accessCode.setBackground(getWhiteBorders());
            }
        } else {
            if (accessCode.getVisibility() == View.VISIBLE && accessCode.getText().toString().trim().isEmpty()) {
                accessCode.setBackground(getRedBorders());
                allCompleted = false;
            } else {
                accessCode.setBackground(getWhiteBorders());
            }

            if (firstName.getText().toString().trim().isEmpty()) {
                firstName.setBackground(getRedBorders());
                allCompleted = false;
            } else {
                firstName.setBackground(getWhiteBorders());
            }

            if (lastName.getText().toString().trim().isEmpty()) {
                lastName.setBackground(getRedBorders());
                allCompleted = false;
            } else {
                lastName.setBackground(getWhiteBorders());
            }

            if (emailEt.getText().toString().trim().isEmpty()) {
                emailEt.setBackground(getRedBorders());
                allCompleted = false;
            } else {
                emailEt.setBackground(getWhiteBorders());
            }

            if (password.getText().toString().trim().isEmpty()) {
                allCompleted = false;
                password.setBackground(getRedBorders());
            } else {
                password.setBackground(getWhiteBorders());
            }
        }

        return allCompleted;
    }

    /**
     * Unchecked agreement texts get a red border and checked ones go transparent; the access code
     * is marked only while it is visible.
     */
    private void showErrorFields() {
        if (!userAgreementCheckBox.isChecked()) {
            userAgreementText.setBackground(getResources().getDrawable(R.drawable.red_borders));
        } else {
            userAgreementText.setBackgroundColor(Color.TRANSPARENT);
        }

        if (!emailNotificationCheckBox.isChecked()) {
            emailNotificationText.setBackground(getResources().getDrawable(R.drawable.red_borders));
        } else {
            emailNotificationText.setBackgroundColor(Color.TRANSPARENT);
        }

        if (accessCode.getVisibility() == View.VISIBLE && accessCode.getText().toString().isEmpty()) {
            accessCode.setBackground(getResources().getDrawable(R.drawable.red_borders));
        } else {
            accessCode.setBackground(getResources().getDrawable(R.drawable.entry_button_background));
        }
    }

    /**
     * Does nothing when the portal has no colours. Otherwise the background takes the float colour
     * and icons, texts, checkbox tints and field strokes take the inverse portal colour;
     * Color.parseColor throws on a string it cannot parse.
     */
    private void setPortalColors() {
        if (portal.getColors() != null) {
            constraintLayout.setBackgroundColor(Color.parseColor(portal.getColors().getFloatColor()));
            int inverseFloatColor = Color.parseColor(portal.getColors().getInversePortalColor());

            portalDetails.setColorFilter(inverseFloatColor, PorterDuff.Mode.MULTIPLY);
            passwordQuestion.setColorFilter(inverseFloatColor, PorterDuff.Mode.MULTIPLY);
            accessCodeQuestion.setColorFilter(inverseFloatColor, PorterDuff.Mode.MULTIPLY);
            passwordDetails.setTextColor(inverseFloatColor);
            accessCodeDetails.setTextColor(inverseFloatColor);
            userAgreementText.setTextColor(inverseFloatColor);
            emailNotificationText.setTextColor(inverseFloatColor);
            marketingText.setTextColor(inverseFloatColor);

            // The empty state set matches every state, and the other entries map to the same
            // colour, so each checkbox is tinted the inverse colour whether enabled, checked or
            // not.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_enabled},    // not enabled
                    new int[]{-android.R.attr.state_checked},    // unchecked
                    new int[]{}                                  // default
            };

            int[] colors = new int[]{
                    inverseFloatColor,
                    inverseFloatColor,
                    inverseFloatColor
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);
            marketingEmailCheckBox.setButtonTintList(colorStateList);
            userAgreementCheckBox.setButtonTintList(colorStateList);
            emailNotificationCheckBox.setButtonTintList(colorStateList);

            // Stroke width in pixels, shared by the button and every edit text.
            int strokeWidth = getResources().getDimensionPixelOffset(R.dimen.stroke_width);
            setupButton(inverseFloatColor, strokeWidth, registerBtn);
            setupEditText(inverseFloatColor, strokeWidth, firstName);
            setupEditText(inverseFloatColor, strokeWidth, lastName);
            setupEditText(inverseFloatColor, strokeWidth, emailEt);
            setupEditText(inverseFloatColor, strokeWidth, password);
            setupEditText(inverseFloatColor, strokeWidth, accessCode);
        }
    }

    private void setupButton(int inverseFloatColor, int strokeWidth, Button btn) {
        btn.setTextColor(inverseFloatColor);
        // mutate keeps the stroke change from reaching other views that share this drawable's
        // state; the cast requires the button background to be a GradientDrawable.
        GradientDrawable bg = (GradientDrawable) btn.getBackground().mutate();
        bg.setStroke(strokeWidth, inverseFloatColor);
    }

    private void setupEditText(int inverseFloatColor, int strokeWidth, EditText et) {
        et.setTextColor(inverseFloatColor);
        et.setHintTextColor(inverseFloatColor);
        // Same mutate-and-stroke step as setupButton, so each field's background must also be a
        // GradientDrawable.
        GradientDrawable bg = (GradientDrawable) et.getBackground().mutate();
        bg.setStroke(strokeWidth, inverseFloatColor);
    }
}
