/*
 * Shows a portal's sign-in choices, which are Facebook, LinkedIn, Google and email, styled with
 * the portal's logo and colours, plus an icon that opens the portal's details. start passes the
 * portal and a social-registration flag as extras. onCreate reads both, hides the three social
 * buttons when the flag is false, applies the styling and creates the subscription set that
 * onDestroy clears. The social buttons hand off to the inherited onLogin…Clicked methods, and the
 * email button opens the email and password screen. The view from getViewImpl handles the
 * outcomes: it opens the portal as a fresh task, shows errors and the privacy policy dialog, opens
 * links and starts social registration.
 */
package com.ixsavan.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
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

public class OTPortalEntryActivity extends BaseEntryActivity {


    @BindView(R.id.main_content_cl)
    ConstraintLayout constraintLayout;

    @BindView(R.id.portal_logo_iv)
    ImageView portalLogo;

    @BindView(R.id.portal_details)
    ImageView portalDetails;


    @BindView(R.id.facebook_btn)
    LinearLayout buttonFacebook;

    @BindView(R.id.imageView4)
    ImageView imageViewFacebook;

    @BindView(R.id.tvFacebook)
    TextView tvFacebook;


    @BindView(R.id.linkedin_btn)
    LinearLayout buttonLinkedIn;

    @BindView(R.id.imageView5)
    ImageView imageViewLinkedIn;

    @BindView(R.id.tvLinkedIn)
    TextView tvLinkedIn;


    @BindView(R.id.google_btn)
    LinearLayout buttonGoogle;

    @BindView(R.id.imageView6)
    ImageView imageViewGoogle;

    @BindView(R.id.tvGoogle)
    TextView tvGoogle;

    @BindView(R.id.email_btn)
    LinearLayout buttonEmail;

    @BindView(R.id.imageView7)
    ImageView imageViewEmail;

    @BindView(R.id.tvEmail)
    TextView tvEmail;


    /**
     * Read once in onCreate, and true when the extra is absent.
     */
    private Boolean isSocialRegistartion;


    /**
     * The extra key for the social-registration flag; start writes it and onCreate reads it, so
     * the string must stay the same in both places.
     */
    public final static String PORTAL_CHECK_SOCIALREGISTRATION = "PORTAL_SOCIALREGISTRAION";

    /**
     * The portal goes under PORTAL_KEY, the same key the details screen and the main portal screen
     * use.
     */
    public static void start(Context context, Portal portal, boolean isSocialRegistartion) {

        Intent loginIntent = new Intent(context, OTPortalEntryActivity.class);
        loginIntent.putExtra("PORTAL_KEY", portal);
        loginIntent.putExtra(PORTAL_CHECK_SOCIALREGISTRATION, isSocialRegistartion);
        context.startActivity(loginIntent);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.Registration);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portal_entry);
        ButterKnife.bind(this);
        portal = getIntent().getParcelableExtra("PORTAL_KEY");
        // The default of true means a launch without the flag shows all four sign-in buttons.
        isSocialRegistartion = getIntent().getBooleanExtra(PORTAL_CHECK_SOCIALREGISTRATION, true);
        // When the flag is false, only the email button stays visible.
        if (!isSocialRegistartion) {
            buttonFacebook.setVisibility(View.GONE);
            buttonGoogle.setVisibility(View.GONE);
            buttonLinkedIn.setVisibility(View.GONE);
        }
        setStatusBarColor();
        setPortalLogo();
        setPortalColors();
        // This set is cleared in onDestroy; clear unsubscribes its members but leaves the set
        // usable.
        compositeSubscription = new CompositeSubscription();

        portalDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OTPortalDetailsActivity.start(OTPortalEntryActivity.this, portal);
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeSubscription.clear();
    }

    @Override
    OTLoginToPortalView getViewImpl() {
        // The presenter drives this view and calls back into it with sign-in results.
        return new OTLoginToPortalViewImpl(this) {
            @Override
            public void openPortal(Portal portal) {
                // FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK finishes every
                // activity in the current task, this one included, so Back from the portal does
                // not return to the sign-in screens.
                Intent intent = new Intent(OTPortalEntryActivity.this, OTPortalMainActivity.class);
                intent.putExtra("PORTAL_KEY", portal);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                OTPortalEntryActivity.this.startActivity(intent);
            }

            @Override
            public void openRegistration(Portal portal, String email) {
            }

            @Override
            public void showRegistrationCompleteDialog() {
            }

            @Override
            public void showPrivacyPolicyDialog(OTPortalsPresenter.UserPrivacyPolicyListener userPrivacyPolicyListener, boolean isAdmin, Portal portal) {
                // Links tapped inside the policy dialog go back through presenter.openLink instead
                // of being opened here.
                new PrivacyPolicyUtil(OTPortalEntryActivity.this, userPrivacyPolicyListener).showPrivacyPolicyDialog(isAdmin, new PrivacyPolicyUtil.UrlListener() {
                    @Override
                    public void openLink(String url) {
                        presenter.openLink(url);
                    }
                });
            }

            @Override
            public void showPasswordDoNotMatchErrorMessage() {
            }

            @Override
            public void showFillAllFieldsErrorMessage() {
                // Each failure is shown as a fixed string resource.
                showMessage(R.string.please_fill_all_text_fields);
            }

            @Override
            public void showRegistrationErrorMessage(String errorMessage) {
                showMessage(R.string.registration_failed);
            }

            @Override
            public void showLoginFailed() {
                showMessage(R.string.login_portal_login_failed);
            }

            @Override
            public void hideLoginFailed() {
            }

            @Override
            public void showEmailAlreadyExistsMessage() {
            }

            @Override
            public void showAgeError() {
            }

            @Override
            public void showEmailIsWrongErrorMessage() {
            }

            @Override
            public void showAgreeToToSErrorMessage() {
            }

            @Override
            public void openPassword() {
            }

            @Override
            public void openLink(String link) {
                // Any failure ends in the catch below and is shown as the exception's localized
                // message. That includes a null app URL, a link with no host (getHost gives null,
                // so equals throws) and no app able to handle ACTION_VIEW
                // (ActivityNotFoundException).
                try {
                    String portalAppUrl = OTPortalEntryActivity.this.portal.getAppUrl();

                    Uri portalAppUri = Uri.parse(portalAppUrl);

                    String linkHost = Uri.parse(link).getHost();

                    // Links to the portal itself are opened in-app with an auto-login token
                    if (linkHost.equals(portalAppUri.getHost())) {
                        // For app URL A and a link L on A's host, the page loaded is A +
                        // "/#/auto-login-redirect?token=" + token + "&redirectTo=" +
                        // Uri.encode(L). Uri.encode escapes the ':' and '/' in L, so the whole
                        // link stays one query value.
                        String url = portalAppUrl
                                + "/#/auto-login-redirect?token="
                                + OTUserLocalDataManagerImpl.getInstance().getAccessToken(OTPortalEntryActivity.this.portal)
                                + "&redirectTo=" + Uri.encode(link);

                        WebActivity.start(OTPortalEntryActivity.this.getApplicationContext(), url, OTPortalEntryActivity.this.getResources().getString(R.color.color_primary_blue));

                    } else {
                        // A link on any other host goes to whichever installed app handles
                        // ACTION_VIEW for it.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(link));
                        OTPortalEntryActivity.this.startActivity(browserIntent);
                    }
                } catch (Exception e) {
                    OTPortalEntryActivity.this.view.showMessage(e.getLocalizedMessage());
                }
            }

            @Override
            public void openSocialRegistration(Portal portal, String social, String token) {
                // Hands the chosen network's name and token to the registration screen along with
                // the portal.
                OTPortalRegistrationActivity.start(OTPortalEntryActivity.this, portal, social, token);

            }

        };
    }

    /**
     * The binding wires each of these four handlers to its button through a debounced listener.
     */
    @OnClick(R.id.linkedin_btn)
    public void onLinkedingLoginClicked() {

        onLoginLinkedingClicked();
    }

    @OnClick(R.id.facebook_btn)
    public void onFacebookLoginClicked() {

        onLoginFacebookClicked();

    }

    @OnClick(R.id.google_btn)
    public void onGoogleLoginClicked() {

        onLoginGoogleClicked();

    }

    @OnClick(R.id.email_btn)
    public void onLoginClicked() {
        // The email route skips the presenter and opens the email and password screen for the same
        // portal.
        OTPortalLoginEmailPasswordActivity.start(this, portal);
    }


    /**
     * Only the logos entry keyed "logo" is loaded; a missing map, entry or URL leaves the layout's
     * image.
     */
    private void setPortalLogo() {
        if (portal.getLogos() != null) {
            Portal.Logo logo = portal.getLogos().get("logo");
            if (logo != null && logo.getUrl() != null) {
                GlideUtil.getImage(this, portalLogo, logo.getUrl(), 0);
            }
        }

    }

    /**
     * Tints one sign-in button with the text colour, a stroke of strokeWidth pixels around its
     * background and an icon filtered by the colour. The background must be a GradientDrawable, or
     * the cast throws ClassCastException.
     */
    private void setLoginToPortalButtonColors(int color, int strokeWidth, LinearLayout button, TextView textView, ImageView imageView) {
        textView.setTextColor(color);
        // mutate() gives this button its own copy, so other views with the same background keep
        // their stroke.
        GradientDrawable shape = (GradientDrawable) button.getBackground().mutate();
        shape.setStroke(strokeWidth, color);
        // MULTIPLY scales each icon pixel by the colour: a white pixel (1,1,1) becomes exactly the
        // colour and a black pixel stays black.
        imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private void setPortalColors() {
        // A portal without colours keeps the layout's own background, text and icon colours.
        if (portal.getColors() != null) {

            constraintLayout.setBackgroundColor(Color.parseColor(portal.getColors().getFloatColor()));
            // The inverse colour tints the details icon and all four buttons so they stand out
            // against the float-colour background.
            int color = Color.parseColor(portal.getColors().getInversePortalColor());
            // getDimensionPixelOffset truncates to whole pixels. For example, 1.5dp at density 2
            // gives 3px, while 1dp at density 1.5 gives 1.5 and becomes 1.
            int strokeWidth = getResources().getDimensionPixelOffset(R.dimen.stroke_width);
            portalDetails.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            // The buttons are tinted even when hidden, so all four always share one style.
            setLoginToPortalButtonColors(color, strokeWidth, buttonFacebook, tvFacebook, imageViewFacebook);
            setLoginToPortalButtonColors(color, strokeWidth, buttonLinkedIn, tvLinkedIn, imageViewLinkedIn);
            setLoginToPortalButtonColors(color, strokeWidth, buttonGoogle, tvGoogle, imageViewGoogle);
            setLoginToPortalButtonColors(color, strokeWidth, buttonEmail, tvEmail, imageViewEmail);


        }


    }
}
