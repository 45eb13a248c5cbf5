/*
 * Runs the LinkedIn OAuth authorization-code flow inside a WebView and hands the access token back
 * to the caller. onCreate loads an authorization URL carrying a random state value, and the
 * WebViewClient inspects every navigation. An error of access_denied or user_cancelled_login
 * finishes the activity with no result, while a redirect URL whose state matches yields the code,
 * which LinkedinAuthApi exchanges on a BackgroundThread looper. The token is returned with
 * RESULT_OK as EXTRA_LINKEDIN_ACCESS_TOKEN, and both base URLs can be replaced through the
 * ixsavan.linkedin.url system property.
 */
package com.ixsavan.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.LinkedinAuthResponse;
import com.ixsavan.android.mvp.model.manager.api.LinkedinAuthApi;
import com.ixsavan.android.util.BackgroundThread;
import com.ixsavan.android.util.ProgressDialogHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Activity to obtain access_token from LinkedIn through the OAuth flow in a WebView
 */
public class LinkedinAuthActivity extends AppCompatActivity {

    /**
     * Callers start this activity with this code; BaseEntryActivity matches it in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_GET_LINKEDIN_ACCESS_TOKEN = 1;
    public static final String EXTRA_LINKEDIN_ACCESS_TOKEN = "EXTRA_LINKEDIN_ACCESS_TOKEN";

    private static final String SCOPE = "r_emailaddress r_liteprofile";
    private static final String PARAM_VALUE_CANCELED = "user_cancelled_login";
    private static final String PARAM_VALUE_ACCESS_DENIED = "access_denied";

    /**
     * Generated once per instance, when the activity is constructed; getAuthCodeFromUrl accepts
     * only redirects that echo this exact value, so codes from any other request are ignored.
     */
    private final String state = generateState();
    private String redirectUrl;
    private ProgressDialogHelper progressDialogHelper;
    /** The looper thread of the token exchange, quit in onDestroy. */
    private BackgroundThread backgroundThread;

    @BindView(R.id.linkedin_auth_activity_web_view)
    WebView webView;

    public LinkedinAuthActivity() {
        super();
        // Created in the constructor, so progress can be shown as soon as the token exchange
        // starts.
        progressDialogHelper = new ProgressDialogHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_linkedin_auth);

        ButterKnife.bind(this);

        // Must be read before setupWebView and loadAuthUrl, because redirect detection and the
        // authorization URL both use it.
        redirectUrl = getString(R.string.linkedin_redirect_url);

        setupWebView();

        loadAuthUrl();
    }

    /**
     * Setups WebView to handle "https://www.linkedin.com" url and
     * custom (app's) url from "redirectUrl" variable.
     */
    private void setupWebView() {
        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //Usually user chooses another account and clicks "Cancel"
                //In that case we need to finished this Activity without any result.
                if(isDeniedByUser(url)) {
                    finish();
                    return true;
                }

                // A redirect whose state is missing or different gives a null code and falls
                // through to an ordinary load.
                if (isUrlRedirectUrl(url)) {

                    String authCode = getAuthCodeFromUrl(url);

                    if(authCode != null) {
                        onAuthCodeReceived(authCode);
                        return true;
                    }
                }

                //Load default url in all other cases
                webView.loadUrl(url);

                // Always returns true, so the WebView never navigates on its own; every allowed
                // URL is loaded explicitly above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
    }

    private void loadAuthUrl() {
        String authorizationUrl = getAuthorizationUrl();

        webView.loadUrl(authorizationUrl);
    }

    private void onAuthCodeReceived(@NonNull String authCode) {
        // Progress stays visible until onNext, onError or onCompleted hides it.
        showProgress();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("ixsavan.linkedin.url", "https://api.linkedin.com/"))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();

        LinkedinAuthApi linkedinAuthApi = retrofit.create(LinkedinAuthApi.class);

        linkedinAuthApi.exchangeAuthCode(authCode,
                getString(R.string.linkedin_client_id),
                getString(R.string.linkedin_client_secret),
                getString(R.string.linkedin_redirect_url))
                .subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LinkedinAuthResponse>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override public void onError(Throwable throwable) {
                        hideProgress();
                        showMessage(throwable.getMessage());
                    }

                    @Override
                    public void onNext(LinkedinAuthResponse authResponse) {
                        hideProgress();
                        // The token finishes the activity through onAccessTokenReceived, so
                        // onCompleted normally only hides progress again.
                        onAccessTokenReceived(authResponse.getAccessToken());
                    }
                });
    }

    private void onAccessTokenReceived(@NonNull String accessToken) {
        final Intent intent = new Intent();
        intent.putExtra(EXTRA_LINKEDIN_ACCESS_TOKEN, accessToken);
        // BaseEntryActivity reads the token from this extra and passes it to
        // presenter.loginLinkedin.
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean isUrlRedirectUrl(String url) {
        // Prefix match, so the redirect URL with any appended query, such as code and state,
        // counts as the redirect.
        return url.startsWith(redirectUrl);
    }

    private String getAuthorizationUrl() {
        return System.getProperty("ixsavan.linkedin.url", "https://www.linkedin.com/") + "oauth/v2/authorization?response_type=code"
                        + "&client_id=" + getString(R.string.linkedin_client_id)
                        + "&scope=" + SCOPE
                        + "&state=" + state
                        + "&redirect_uri=" + redirectUrl;
    }

    private String getAuthCodeFromUrl(String url) {
        Uri redirectUrlUri = Uri.parse(url);
        String returnedState = redirectUrlUri.getQueryParameter("state");
        // Returns the code only when state is present and equal to ours, otherwise null.
        if(returnedState != null && returnedState.equals(state)) {
            return redirectUrlUri.getQueryParameter("code");
        }
        else {
            return null;
        }
    }

    private static String generateState() {
        // 130 random bits written in base 32, at 5 bits per digit, give at most 26 characters.
        return new BigInteger(130, new SecureRandom()).toString(32);
    }

    private boolean isDeniedByUser(String url) {
        Uri redirectUrlUri = Uri.parse(url);
        String error = redirectUrlUri.getQueryParameter("error");
        // Constant-first equals keeps a URL with no error parameter, where getQueryParameter
        // returns null, from matching.
        return PARAM_VALUE_ACCESS_DENIED.equals(error)
                || PARAM_VALUE_CANCELED.equals(error);
    }

    private void showProgress() {
        progressDialogHelper.showProgress(this, getString(R.string.loading));
    }

    private void hideProgress() {
        progressDialogHelper.hideProgress();
    }

    private void showMessage(String message) {
        // Shown on the content view, since the activity has no dedicated container.
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no code exchange was ever started.
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
        }
    }

    private Scheduler getSchedulerInstance() {
        // Starts a new thread on each call; the field keeps only the latest one, and that one is
        // quit in onDestroy.
        backgroundThread = new BackgroundThread();
        backgroundThread.start();
        return AndroidSchedulers.from(backgroundThread.getLooper());
    }
}
