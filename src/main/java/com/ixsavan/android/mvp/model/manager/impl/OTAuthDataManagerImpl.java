/*
 * Builds a fresh OTAuthApiClient for each call from a portal's app URL, and uses it to log in,
 * register, verify or check an email, or fetch portal settings. The login, email and settings
 * calls hand the client's Observable or Single straight back, and the caller subscribes. The two
 * register methods subscribe themselves: requests run on threadScheduler, results arrive on
 * postExecutionScheduler, and events are forwarded to the caller's Subscriber. Each registration
 * Subscription is kept in a shared CompositeSubscription, so unsubscribe can cancel all pending
 * registrations at once and the manager can still take new ones afterwards.
 */
package com.ixsavan.android.mvp.model.manager.impl;

import androidx.annotation.NonNull;

import com.ixsavan.android.mvp.model.entity.Auth;
import com.ixsavan.android.mvp.model.entity.AuthResponse;
import com.ixsavan.android.mvp.model.entity.AuthSocial;
import com.ixsavan.android.mvp.model.entity.EmailCheck;
import com.ixsavan.android.mvp.model.entity.EmailCheckBody;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.RegisterBody;
import com.ixsavan.android.mvp.model.entity.RegisterSocialBody;
import com.ixsavan.android.mvp.model.entity.RegistrationResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.PortalSettings;
import com.ixsavan.android.mvp.model.manager.OTAuthDataManager;
import com.ixsavan.android.mvp.model.manager.api.impl.OTAuthApiClient;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.Single;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class OTAuthDataManagerImpl implements OTAuthDataManager {

    /**
     * Параметры запроса
     */
    public final static String SOCIAL_NETWORK_FACEBOOK = "facebook";
    public final static String SOCIAL_NETWORK_GOOGLE = "google";
    public final static String SOCIAL_NETWORK_LINKEDIN = "linkedin";
    /**
     * Holds the Subscription of every registration started by registerUser and registerUserSocial
     * so unsubscribe can cancel them together; the same composite is reused after each clear.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    /**
     * Thread Scheduler
     */
    private Scheduler threadScheduler;

    /**
     * Post Execution Scheduler
     */
    private Scheduler postExecutionScheduler;


    /**
     * threadScheduler runs the registration requests and postExecutionScheduler receives their
     * results; the login, settings and email methods ignore both and leave scheduling to the
     * caller.
     */
    public OTAuthDataManagerImpl(Scheduler threadScheduler, Scheduler postExecutionScheduler) {
        this.threadScheduler = threadScheduler;
        this.postExecutionScheduler = postExecutionScheduler;
    }

    @Override
    public Observable<AuthResponse> login(@NonNull Portal portal, @NonNull String username,
                                          @NonNull String password) {
        // Returns null instead of an Observable when the portal has no app URL, so callers must
        // check before subscribing.
        String appUrl = portal.getAppUrl();
        if (appUrl != null) {
            // Appends one trailing slash only when it is missing: an app URL such as 'portal/app'
            // becomes 'portal/app/', while 'portal/app/' is left as is.
            if (!appUrl.endsWith("/")) {
                appUrl = appUrl +"/";
            }
            Auth auth = new Auth(username, password);
            // A new client is built on every call, and every method in this class passes null as
            // its second constructor argument.
            OTAuthApiClient authApiClient = new OTAuthApiClient(appUrl, null);
            return authApiClient.auth(auth);
        } else {
            return null;
        }
    }

    @Override
    public Observable<AuthResponse> loginSocial(@NonNull Portal portal, @NonNull String socialNetwork,
                                                @NonNull String socialToken) {
        String appUrl = portal.getAppUrl();
        if (appUrl != null) {
            if (!appUrl.endsWith("/")) {
                appUrl = appUrl + "/";
            }
            AuthSocial auth = new AuthSocial(socialToken);
            OTAuthApiClient authApiClient = new OTAuthApiClient(appUrl, null);
            // The social network name goes to the client unchanged, next to the token wrapped in
            // AuthSocial.
            return authApiClient.auth(socialNetwork, auth);
        } else {
            return null;
        }
    }

    @Override
    public void registerUser(RegisterBody registerBody, Portal portal, final Subscriber<Response<RegistrationResponse>> subscriber) {
        // When the portal has no app URL, nothing is sent and the subscriber is never called, so
        // it gets neither onError nor onCompleted.
        String appUrl = portal.getAppUrl();
        if (appUrl != null) {
            if (!appUrl.endsWith("/")) {
                appUrl = appUrl + "/";
            }
            OTAuthApiClient authApiClient = new OTAuthApiClient(appUrl, null);
            Subscription s = authApiClient.registerUser(registerBody)
                    .subscribeOn(threadScheduler)
                    .observeOn(postExecutionScheduler)
                    .subscribe(new Subscriber<Response<RegistrationResponse>>() {
                        @Override
                        public void onCompleted() {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        }

                        @Override
                        public void onNext(Response<RegistrationResponse> response) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(response);
                            }
                        }
                    });
            // Stored so that unsubscribe can cancel the request while it is still running.
            subscription.add(s);
        }
    }

    @Override
    public void registerUserSocial(String socialNetwork, RegisterSocialBody registerSocialBody, Portal portal, final Subscriber<Response<RegistrationResponse>> subscriber) {
        String appUrl = portal.getAppUrl();
        if (appUrl != null) {
            if (!appUrl.endsWith("/")) {
                appUrl = appUrl + "/";
            }
            OTAuthApiClient authApiClient = new OTAuthApiClient(appUrl, null);
            // Same flow as registerUser, with the social network name passed to the request;
            // events again reach the caller only while it is still subscribed.
            Subscription s = authApiClient.registerUserSocial(socialNetwork, registerSocialBody)
                    .subscribeOn(threadScheduler)
                    .observeOn(postExecutionScheduler)
                    .subscribe(new Subscriber<Response<RegistrationResponse>>() {
                        @Override
                        public void onCompleted() {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        }

                        @Override
                        public void onNext(Response<RegistrationResponse> auth) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(auth);
                            }
                        }
                    });
            subscription.add(s);
        }
    }

    @Override
    public Single<PortalSettings> getPortalSettings(String appUrl) {
        // Unlike login and registration, the URL is used exactly as given, with no trailing slash
        // added.
        OTAuthApiClient authApiClient = new OTAuthApiClient(appUrl, null);
        return authApiClient.getPortalSettings();
    }


    @Override
    public void unsubscribe() {
        // clear cancels and removes the held subscriptions but keeps the composite open, so later
        // registrations can still be added and run.
        if (!isUnsubscribed()) {
            subscription.clear();
        }
    }

    @Override
    public Single<AuthResponse> verifyEmail(@NonNull String portalUrl, @NonNull String token) {
        OTAuthApiClient authApiClient = new OTAuthApiClient(portalUrl, null);
        return authApiClient.verifyEmail(token);
    }

    @Override
    public Single<EmailCheck> checkEmail(Portal portal, String email) {
        String appUrl = portal.getAppUrl();
        // The portal's app URL is passed on without the null check or the trailing-slash step that
        // login and registration apply.
        OTAuthApiClient authApiClient = new OTAuthApiClient(appUrl, null);
        return authApiClient.checkEmail(new EmailCheckBody(email));
    }

    /**
     * Check if the injected subscriptions are unsubscribed.
     */
    private boolean isUnsubscribed() {
        // True when the composite holds no subscriptions, in which case unsubscribe skips the
        // clear.
        return !subscription.hasSubscriptions();
    }
}
