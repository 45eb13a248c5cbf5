/*
 * Abstract base activity for login screens that offer Google, Facebook and LinkedIn sign-in, each
 * ending in a login call on the OTLoginToPortalPresenter with a provider token. Google and
 * LinkedIn start child activities whose results come back through onActivityResult, while Facebook
 * results are routed there only after onLoginFacebookClicked has created fbCallbackManager. On the
 * Google path the returned account is traded for an OAuth token off the main thread through an
 * RxJava Single, whose subscription is kept in compositeSubscription. Subclasses supply the view
 * through getViewImpl, and portal is passed to the factory when the presenter is first built, so
 * it should be set by then.
 */
package com.ixsavan.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.ixsavan.android.di.ActivityFactory;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.presenter.OTLoginToPortalPresenter;
import com.ixsavan.android.mvp.view.OTLoginToPortalView;

import java.io.IOException;
import java.util.Arrays;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseEntryActivity extends OTBaseActivity<OTLoginToPortalView, OTLoginToPortalPresenter> {
    /**
     * Request code that starts Google sign-in and identifies its result in onActivityResult; it
     * has to differ from LinkedinAuthActivity.REQUEST_CODE_GET_LINKEDIN_ACCESS_TOKEN, or one
     * branch would swallow the other's results.
     */
    public static final int RC_SIGN_IN = 23232;

    protected static final String[] FB_READ_PERMISSIONS = new String[]{"public_profile"};

    /**
     * Null until the first Facebook click, and replaced on each click; onActivityResult checks for
     * null before forwarding to it.
     */
    protected CallbackManager fbCallbackManager;

    private GoogleSignInClient googleSignInClient;
    private GoogleSignInOptions googleSignInOptions;

    protected Portal portal;
    protected CompositeSubscription compositeSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any Google token request can be added to it in getAccessTokenGoogle.
        compositeSubscription = new CompositeSubscription();
        googleSignInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
    }

    @Override
    protected OTLoginToPortalView initView() {
        return getViewImpl();
    }

    @Override
    protected OTLoginToPortalPresenter initPresenter() {
        // Reuses an existing presenter so the factory is called at most once per activity
        // instance.
        if (presenter == null) {
            presenter = ActivityFactory.provideOtLoginToPortalPresenter(portal, this);
        }
        return presenter;
    }

    protected void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Without this flag the window ignores setStatusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Parses only a non-empty colour string, because Color.parseColor throws
            // IllegalArgumentException on an empty or malformed value.
            if (portal.getColors() != null && portal.getColors().getPortalColor() != null
                    && portal.getColors().getPortalColor().length() > 0) {
                window.setStatusBarColor(Color.parseColor(portal.getColors().getPortalColor()));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to the Facebook manager first; it handles only its own request
        // codes.
        if (fbCallbackManager != null) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, so only a
                // real account reaches the token request.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    getAccessTokenGoogle(account);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        } else if (requestCode == LinkedinAuthActivity.REQUEST_CODE_GET_LINKEDIN_ACCESS_TOKEN) {
            // Data is null when LinkedinAuthActivity finishes without setting a result, for
            // example after the user cancels.
            if (data == null) {
                return;
            }
            String linksdinAccessToken = data.getStringExtra(LinkedinAuthActivity.EXTRA_LINKEDIN_ACCESS_TOKEN);
            presenter.loginLinkedin(linksdinAccessToken);
        }
    }

    abstract OTLoginToPortalView getViewImpl();

    protected void onLoginGoogleClicked() {
        startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    protected void onLoginFacebookClicked() {
        // A fresh manager and callback per click; the callback forwards only the token string on
        // success.
        fbCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(fbCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        presenter.loginFacebook(accessToken.getToken());
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {

                    }
                });
        // Logging out first drops any cached Facebook session, so each click runs a new login.
        LoginManager.getInstance().logOut();
        LoginManager
                .getInstance()
                .logInWithReadPermissions(this, Arrays.asList(FB_READ_PERMISSIONS));
    }

    protected void onLoginLinkedingClicked() {
        startActivityForResult(new Intent(this, LinkedinAuthActivity.class),
                LinkedinAuthActivity.REQUEST_CODE_GET_LINKEDIN_ACCESS_TOKEN);
    }

    private void getAccessTokenGoogle(GoogleSignInAccount account) {
        // GoogleAuthUtil.getToken blocks, so it runs on a new thread, and the result is delivered
        // on the main thread, where the presenter and view are used.
        compositeSubscription.add(getToken(account)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<String>() {
                    @Override
                    public void onSuccess(String value) {
                        presenter.loginGoogle(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        view.showMessage(error.getLocalizedMessage());
                    }
                }));
    }

    private Single<String> getToken(final GoogleSignInAccount account) {
        return Single.create(new Single.OnSubscribe<String>() {
            @Override
            public void call(SingleSubscriber<? super String> singleSubscriber) {
                // The Single emits exactly one outcome: the thrown I/O or auth exception, the
                // token, or a NullPointerException when getToken returned null.
                String token = null;
                try {
                    token = GoogleAuthUtil.getToken(getApplicationContext(),
                            account.getAccount(),
                            "oauth2:profile email");
                } catch (IOException | GoogleAuthException e) {
                    singleSubscriber.onError(e);
                    return;
                }
                if (token != null) {
                    singleSubscriber.onSuccess(token);
                } else {
                    singleSubscriber.onError(new NullPointerException("Google token is null"));
                }
            }
        });
    }
}
