/*
 * Runs a two-step portal sign-in screen: the user first submits an email to the presenter's
 * checkEmail, and the screen then either switches to a password field or navigates onward,
 * depending on which view callback fires. The state field decides what the login button does, and
 * setupState shows the matching input, so state must change before setupState runs. The Portal
 * passed in the intent drives the logo, colours and link handling, so it has to be read before any
 * of those run. The view built in getViewImpl turns each outcome callback into navigation, a
 * dialog or a message.
 */
package com.ixsavan.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixsavan.android.R;
import com.ixsavan.android.di.ActivityFactory;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.mvp.presenter.OTLoginToPortalPresenter;
import com.ixsavan.android.mvp.presenter.OTPortalsPresenter;
import com.ixsavan.android.mvp.view.OTLoginToPortalView;
import com.ixsavan.android.mvp.view.impl.OTLoginToPortalViewImpl;
import com.ixsavan.android.util.GlideUtil;
import com.ixsavan.android.util.PrivacyPolicyUtil;

import rx.subscriptions.CompositeSubscription;

public class OTPortalLoginEmailPasswordActivity extends BaseEntryActivity {

    @BindView(R.id.main_content_cl)
    ConstraintLayout constraintLayout;
    @BindView(R.id.portal_logo_iv)
    ImageView portalLogo;
    @BindView(R.id.portal_details)
    ImageView portalDetails;

    @BindView(R.id.email)
    EditText editTextEmail;
    @BindView(R.id.password)
    EditText editTextPassword;
    @BindView(R.id.login_btn)
    Button buttonLogin;

    enum State {EMAIL, PASSWORD}
    /**
     * Starts at EMAIL, so the first press of the login button checks the email; only openPassword
     * moves it to PASSWORD.
     */
    private State state = State.EMAIL;

    public static void start(Context context, Portal portal) {
        Intent intent = new Intent(context, OTPortalLoginEmailPasswordActivity.class);
        intent.putExtra("PORTAL_KEY", portal);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // uses the Registration style.
        setTheme(R.style.Registration);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_portal_login_email);
        ButterKnife.bind(this);
        // The portal must be read before setPortalLogo, setPortalColors and the details click
        // listener, because all three read it.
        portal = getIntent().getParcelableExtra("PORTAL_KEY");

        setStatusBarColor();

        setPortalLogo();
        setPortalColors();

        compositeSubscription = new CompositeSubscription();

        portalDetails.setOnClickListener(v -> OTPortalDetailsActivity.start(OTPortalLoginEmailPasswordActivity.this, portal));

        // With state still EMAIL, this shows the email field and hides the password field.
        setupState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes everything added to the composite created in onCreate.
        compositeSubscription.clear();
    }

    @Override
    public OTLoginToPortalView getViewImpl() {
        // Each override decides how one outcome appears on this screen; the empty overrides make
        // that outcome have no visible effect here.
        return new OTLoginToPortalViewImpl(OTPortalLoginEmailPasswordActivity.this) {

            @Override
            public void openSocialRegistration(Portal portal, String type, String token) {
            }

            @Override
            public void openPassword() {
                // The email field is only hidden, not cleared, so its text is still there when
                // onNextClicked reads it for login.
                state = State.PASSWORD;
                setupState();
            }

            @Override
            public void openRegistration(Portal portal, String email) {
                OTPortalRegistrationActivity.start(OTPortalLoginEmailPasswordActivity.this, portal, email);
            }

            @Override
            public void openPortal(Portal portal) {
                Intent intent = new Intent(OTPortalLoginEmailPasswordActivity.this, OTPortalMainActivity.class);
                intent.putExtra("PORTAL_KEY", portal);
                // NEW_TASK together with CLEAR_TASK removes this screen and the earlier ones from
                // the back stack, so Back from the portal does not return to sign-in.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void showLoginFailed() {
                showMessage(R.string.login_portal_login_failed);
            }

            @Override
            public void hideLoginFailed() {
            }

            @Override
            public void showRegistrationErrorMessage(String errorMessage) {
                // The passed errorMessage is not shown; the user always sees the fixed
                // registration-failed string.
                showMessage(R.string.registration_failed);
            }

            @Override
            public void showRegistrationCompleteDialog() {
                final Dialog dialog = new Dialog(OTPortalLoginEmailPasswordActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // Not cancelable, so the close button is the only way out, and it also finishes
                // this activity.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_registration_complete);

                Button closeButton = dialog.findViewById(R.id.close_btn);
                closeButton.setOnClickListener(v -> {
                    dialog.dismiss();
                    OTPortalLoginEmailPasswordActivity.this.finish();
                });

                dialog.show();
            }

            @Override
            public void showFillAllFieldsErrorMessage() {
                showMessage(R.string.please_fill_all_text_fields);
            }

            @Override
            public void showAgreeToToSErrorMessage() {
            }

            @Override
            public void showEmailIsWrongErrorMessage() {
                showMessage(R.string.email_is_not_valid);
            }

            @Override
            public void showPasswordDoNotMatchErrorMessage() {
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
            public void showPrivacyPolicyDialog(OTPortalsPresenter.UserPrivacyPolicyListener listener, boolean isAdmin, Portal portal) {
                new PrivacyPolicyUtil(OTPortalLoginEmailPasswordActivity.this, listener).showPrivacyPolicyDialog(isAdmin, new PrivacyPolicyUtil.UrlListener() {
                    @Override
                    public void openLink(String url) {
                        presenter.openLink(url);
                    }
                });
            }

            @Override
            public void openLink(String url) {
                // A link without a host makes getHost return null, so the equals call throws; the
                // catch then shows the exception message instead of crashing.
                try {
                    String appUrl = OTPortalLoginEmailPasswordActivity.this.portal.getAppUrl();
                    Uri uriPortal = Uri.parse(appUrl);
                    Uri linkUri = Uri.parse(url);

                    // Links on the portal's own host open in-app through the auto-login redirect
                    if (linkUri.getHost().equals(uriPortal.getHost())) {

                        String accessToken = OTUserLocalDataManagerImpl.getInstance().getAccessToken(OTPortalLoginEmailPasswordActivity.this.portal);
                        // The target url is encoded so that its own query characters stay inside
                        // the redirectTo value rather than splitting the outer query string.
                        String redirectUrl = appUrl + "/#/auto-login-redirect?token=" + accessToken + "&redirectTo=" + Uri.encode(url);
                        WebActivity.start(getApplicationContext(), redirectUrl,
                                getResources().getString(R.color.color_primary_blue));
                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        startActivity(browserIntent);
                    }
                } catch (Exception ex) {
                    OTPortalLoginEmailPasswordActivity.this.view.showMessage(ex.getLocalizedMessage());
                }
            }
        };
    }

    @Override
    protected OTLoginToPortalPresenter initPresenter() {
        // Built lazily and kept, so repeated calls return the same presenter instance.
        if (presenter == null) {
            presenter = ActivityFactory.provideOtLoginToPortalPresenter(portal, this);
        }
        return presenter;
    }

    @OnClick(R.id.login_btn)
    public void onNextClicked() {
        // A single button serves both steps: in EMAIL it calls checkEmail, and in PASSWORD it
        // calls login with the kept email and the typed password.
        hideKeyboard();

        if (state == State.EMAIL) {
            String email = editTextEmail.getText().toString();
            presenter.checkEmail(email);
        } else if (state == State.PASSWORD) {
            String email = editTextEmail.getText().toString();
            String password = editTextPassword.getText().toString();
            presenter.login(email, password);
        }
    }

    private void setPortalLogo() {
        // If the portal has no logos map, or no "logo" entry, or that entry has no URL, the image
        // view keeps its layout default.
        if (portal.getLogos() == null) {
            return;
        }

        Portal.Logo logo = portal.getLogos().get("logo");
        if (logo == null || logo.getUrl() == null) {
            return;
        }

        GlideUtil.getImage(OTPortalLoginEmailPasswordActivity.this, portalLogo, logo.getUrl(), 0);
    }

    private void setPortalColors() {
        if (portal.getColors() == null) {
            return;
        }

        // Color.parseColor throws IllegalArgumentException on an unparseable colour string, and
        // nothing here catches it.
        constraintLayout.setBackgroundColor(Color.parseColor(portal.getColors().getFloatColor()));

        int color = Color.parseColor(portal.getColors().getInversePortalColor());

        buttonLogin.setTextColor(color);

        editTextEmail.setTextColor(color);
        editTextEmail.setHintTextColor(color);
        editTextPassword.setTextColor(color);
        editTextPassword.setHintTextColor(color);

        // MULTIPLY tints the details icon with the inverse portal colour so it matches the text.
        portalDetails.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        int strokeWidth = getResources().getDimensionPixelOffset(R.dimen.stroke_width);

        setupButton(color, strokeWidth, buttonLogin);
    }

    private void setupButton(int color, int strokeWidth, Button button) {
        button.setTextColor(color);

        // mutate gives this button its own drawable state, so the stroke change does not reach
        // other views that share the same background resource; the cast requires the background to
        // be a GradientDrawable.
        GradientDrawable buttonDrawable = (GradientDrawable) button.getBackground().mutate();
        buttonDrawable.setStroke(strokeWidth, color);
    }

    /**
     * Only the visibility of the two fields changes; the button and its label stay the same in
     * both states.
     */
    private void setupState() {
        if (state == State.EMAIL) {
            editTextEmail.setVisibility(View.VISIBLE);

            editTextPassword.setVisibility(View.GONE);
        } else if (state == State.PASSWORD) {
            editTextEmail.setVisibility(View.GONE);

            editTextPassword.setVisibility(View.VISIBLE);
        }
    }
}
