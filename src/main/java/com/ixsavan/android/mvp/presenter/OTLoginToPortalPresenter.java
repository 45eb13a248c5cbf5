/*
 * Drives the sign-in screen for one portal: checking whether an e-mail is known, password and
 * social login, e-mail and social registration, opening agreement links, and accepting the user
 * policy. Each entry point validates input on the view, shows progress and subscribes to a
 * data-manager call whose results arrive on the Android main thread. Every successful login or
 * verified registration ends in saveToDb, which stores the token and user and hands off to
 * openPortalCheck. That method either opens the portal or shows the policy dialog, whose
 * acceptance goes through acceptPolicy and userPolicyAccept before the portal opens.
 */
package com.ixsavan.android.mvp.presenter;

import android.util.Patterns;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsavan.android.IxsavanApplication;
import com.ixsavan.android.di.ApplicationFactory;
import com.ixsavan.android.mvp.model.entity.AuthResponse;
import com.ixsavan.android.mvp.model.entity.EmailCheck;
import com.ixsavan.android.mvp.model.entity.ErrorResponse;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.RegisterBody;
import com.ixsavan.android.mvp.model.entity.RegisterSocialBody;
import com.ixsavan.android.mvp.model.entity.RegistrationResponse;
import com.ixsavan.android.mvp.model.entity.Token;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserPolicyAcceptancesResponse;
import com.ixsavan.android.mvp.model.entity.UserPolicyParams;
import com.ixsavan.android.mvp.model.entity.dialogs.PortalSettings;
import com.ixsavan.android.mvp.model.manager.OTAuthDataManager;
import com.ixsavan.android.mvp.model.manager.OTFollowDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserPolicyDataManager;
import com.ixsavan.android.mvp.model.manager.api.impl.OTUserPolicyApiClient;
import com.ixsavan.android.mvp.model.manager.impl.OTAuthDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTUserPolicyDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.pref.PreferencesManager;
import com.ixsavan.android.mvp.view.OTLoginToPortalView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter bound to one Portal for its whole life; the view field comes from OTBasePresenter and
 * is called directly in most callbacks.
 */
public class OTLoginToPortalPresenter extends OTBasePresenter<OTLoginToPortalView> {

    /**
     * Target portal for every request, stored login and navigation made by this presenter.
     */
    private Portal portal;
    private Subscriber<AuthResponse> authSubscription;
    private OTFollowDataManager followDataManager;
    private OTUserPolicyDataManager userPolicyDataManager;
    private OTAuthDataManager authDataManager;
    /**
     * Used to record the current portal environment just before the portal is opened.
     */
    private PreferencesManager preferencesManager;
    private OTUserLocalDataManager localDataManager;
    /**
     * Shared formatter for the policy acceptance date sent by acceptPolicy.
     */
    private SimpleDateFormat simpleDateFormat;


    /**
     * The local data manager is the shared singleton and preferences come from the application;
     * authDataManager is left null here and only created once a view attaches.
     */
    public OTLoginToPortalPresenter(Portal portal, OTFollowDataManager followDataManager, OTUserPolicyDataManager userPolicyDataManager) {
        localDataManager = OTUserLocalDataManagerImpl.getInstance();
        preferencesManager = ApplicationFactory.providePreferenceManager(IxsavanApplication.getApplication());
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ");
        this.portal = portal;
        this.followDataManager = followDataManager;
        this.userPolicyDataManager = userPolicyDataManager;
    }

    /**
     * Creates the auth data manager on first attach and keeps it across later attach cycles, so
     * any call that uses authDataManager must come after a view has attached.
     */
    @Override
    void onViewAttached() {
        if (authDataManager == null) {
            authDataManager = new OTAuthDataManagerImpl(getSchedulerInstance(), AndroidSchedulers.mainThread());
        }
    }

    /**
     * Stops pending work tied to the composite subscription and the auth data manager when the
     * view goes away.
     */
    @Override
    void onViewDetached() {
        unsubscribe();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty fields, terms agreement,
     * e-mail format, then password match, so only one error message is shown per attempt. All
     * strings, offerCode included, must be non-null because isEmpty and equals are called on them.
     */
    public void register(String firstName, String lastName, String email, String password, String passwordConfirm, String offerCode, boolean agreedToToS) {
        if (!checkInputData(portal, firstName, lastName, email, password, passwordConfirm, offerCode)) {
            view.showFillAllFieldsErrorMessage();
            return;
        }
        if (!agreedToToS) {
            view.showAgreeToToSErrorMessage();
            return;
        }
        if (!isEmailValid(email)) {
            view.showEmailIsWrongErrorMessage();
            return;
        }

        if (!password.equals(passwordConfirm)) {
            view.showPasswordDoNotMatchErrorMessage();
            return;
        }
        RegisterBody body = new RegisterBody();
        RegisterBody.Data data = new RegisterBody.Data();
        RegisterBody.User user = new RegisterBody.User(firstName, lastName, null, email, password);
        data.setUser(user);
        // An empty offer code is left out of the request body rather than sent as an empty string.
        if (!offerCode.isEmpty()) {
            data.setOfferCode(offerCode);
        }
        body.setData(data);
        // The progress indicator is hidden again by whichever branch of the register subscriber
        // runs.
        view.showProgress();
        authDataManager.registerUser(body, portal, getRegisterSubscriber());
    }

    /**
     * Only the terms agreement is checked here; the provider access token is sent as given and the
     * 18-plus flag is always set to true.
     */
    public void registerSocial(String providerType, String accessToken, String offerCode, boolean agreedToToS) {
        if (!agreedToToS) {
            view.showAgreeToToSErrorMessage();
            return;
        }
        RegisterSocialBody body = new RegisterSocialBody();
        body.setAccessToken(accessToken);
        body.setIs18Plus(true);
        if (!offerCode.isEmpty()) {
            body.setOfferCode(offerCode);
        }
        authDataManager.registerUserSocial(providerType, body, portal, getRegisterSubscriber());
    }

    /**
     * Missing or empty credentials make this return silently, with no error message and no
     * request.
     */
    public void login(String email, String password) {
        if (!validate(email, password)) {
            return;
        }
        // Clears any earlier failure notice before the new attempt starts.
        view.hideLoginFailed();
        view.showProgress();
        // Runs on the IO scheduler and delivers on the main thread; any error, whatever its cause,
        // is shown as a generic login failure.
        authDataManager.login(portal, email, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AuthResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                        view.showLoginFailed();
                    }

                    @Override
                    public void onNext(AuthResponse authResponse) {
                        view.hideProgress();
                        saveToDb(authResponse.getUser(), authResponse.getToken(), portal);
                    }
                });
    }

    /**
     * Decides the next screen from the server's answer: an available address leads to registration
     * prefilled with the typed login, and a taken one leads to the password step.
     */
    public void checkEmail(String login) {
        view.showProgress();
        authDataManager.checkEmail(portal, login)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmailCheck>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                    }

                    @Override
                    public void onNext(EmailCheck emailCheck) {
                        if (view != null) {
                            view.hideProgress();
                            if (emailCheck.isAvailable()) {
                                view.openRegistration(portal, login);
                            } else {
                                view.openPassword();
                            }
                        }
                    }
                });

    }

    /**
     * The three social entry points differ only in the provider name passed to loginSocial.
     */
    public void loginFacebook(String token) {
        loginSocial("facebook", token);
    }

    public void loginGoogle(String token) {
        loginSocial("google", token);
    }

    public void loginLinkedin(String token) {
        loginSocial("linkedin", token);
    }

    /**
     * Builds a fresh subscriber per registration request, shared by e-mail and social
     * registration. It distinguishes a transport error, an HTTP error body, a body listing field
     * errors, and a created user.
     */
    private Subscriber<Response<RegistrationResponse>> getRegisterSubscriber() {
        return new Subscriber<Response<RegistrationResponse>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();
                view.showMessage(e.getMessage());
            }

            @Override
            public void onNext(Response<RegistrationResponse> registrationResponse) {
                view.hideProgress();
                // An error body is parsed into ErrorResponse; if parsing fails or holds no error
                // object nothing is shown beyond hiding progress, and the method still returns.
                if (registrationResponse.errorBody() != null) {
                    ErrorResponse errorResponse = parseError(registrationResponse.errorBody());
                    if (errorResponse != null && errorResponse.getError() != null) {
                        // 422: the e-mail is already registered
                        if (422 == errorResponse.getError().getStatusCode()) {
                            view.showEmailAlreadyExistsMessage();
                        } else {
                            view.showMessage(errorResponse.getError().getMessage());
                        }
                    }
                    return;
                }
                // With no error body, a missing user means the server rejected the data; each of
                // its listed errors is shown one by one.
                RegistrationResponse data = registrationResponse.body();
                User user = data.getUser();
                if (user == null) {
                    for (RegistrationResponse.Error error : data.getErrors()) {
                        view.showRegistrationErrorMessage(error.getMsg());
                    }
                    return;
                }
                // Only a user whose e-mail is already verified is logged in straight away;
                // otherwise the user is told registration is complete and stays on this screen.
                if (user.getEmailVerified()) {
                    saveToDb(user, data.getToken(), portal);
                } else {
                    view.showRegistrationCompleteDialog();
                }
            }
        };
    }

    /**
     * Sends the acceptance with the access token stored for the portal, using the data manager
     * passed in rather than the field. On success it sets the portal environment, updates the
     * stored portal and opens it, the same three steps openPortalCheck takes.
     */
    private void userPolicyAccept(UserPolicyParams params, final Portal portal, OTUserPolicyDataManager userPolicyDataManager) {
        view.showProgress();
        String accessToken = localDataManager.getAccessToken(portal);
        // Added to the composite subscription so that detaching the view stops the request.
        compositeSubscription.add(userPolicyDataManager.userPolicyAccept(accessToken, params)
                .subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                        view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        view.hideProgress();
                        preferencesManager.setCurrentPortalEnv(portal.getEnv());
                        localDataManager.updatePortalData(portal);
                        view.openPortal(portal);
                    }
                }));
    }

    /**
     * clear rather than unsubscribe keeps the composite subscription usable, so requests added
     * after a later re-attach still run; authDataManager is assumed non-null, which holds once
     * onViewAttached has run.
     */
    private void unsubscribe() {
        compositeSubscription.clear();
        if (authSubscription != null) {
            authSubscription.unsubscribe();
            authSubscription = null;
        }
        authDataManager.unsubscribe();
    }

    /**
     * True only when both values are non-null and non-empty; whitespace-only input passes.
     */
    private boolean validate(String login, String password) {
        return login != null && !login.isEmpty() && password != null && !password.isEmpty();
    }

    /**
     * Returns early with no view, since every callback below writes to it.
     */
    private void loginSocial(String providerType, String accessToken) {
        if (view == null) {
            return;
        }
        view.hideLoginFailed();
        view.showProgress();
        authDataManager.loginSocial(portal, providerType, accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AuthResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                        // A 401 from the social login means the provider account is unknown to the
                        // portal, so the same provider and token are carried over to social
                        // registration; any other error, such as a 500 or a network failure, shows
                        // the generic login failure.
                        if (e instanceof HttpException && ((HttpException) e).code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            view.openSocialRegistration(portal, providerType, accessToken);
                        } else {
                            view.showLoginFailed();
                        }
                    }

                    @Override
                    public void onNext(AuthResponse authResponse) {
                        view.hideProgress();
                        saveToDb(authResponse.getUser(), authResponse.getToken(), portal);
                    }
                });
    }

    /**
     * Looks up the user's main channel with the user id and token id, then persists token, user
     * and channel together; if the lookup fails nothing is saved and a login failure is shown.
     */
    private void saveToDb(final User user, final Token token, final Portal portal) {
        view.showProgress();
        followDataManager.getUserMainChannel(String.valueOf(user.getId()), token.getId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User.MainChannel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                        view.showLoginFailed();

                    }

                    @Override
                    public void onNext(User.MainChannel mainChannel) {
                        view.hideProgress();
                        // Saving comes before openPortalCheck, which reads the portal's access
                        // token back through the same local data manager.
                        localDataManager.saveTokenAndUser(portal, token, user, mainChannel);
                        // openPortalCheck takes a primitive boolean, so a null admin flag would
                        // throw when unboxed; it is defaulted to false first.
                        if(user.getAdmin() == null){
                            user.setAdmin(false);
                        }
                        openPortalCheck(portal, user.getAdmin());
                    }
                });
    }

    // Portals requiring a subscription with a zero amount also require the offer code
    private boolean checkInputData(Portal portal, String name, String lastName, String email, String password, String passwordConsfirm, String promocode) {
        // Example: subscription required with amount 0 and an empty offer code returns false, so
        // register shows the fill-all-fields message; with amount 5, or no subscription required,
        // the offer code may be empty.
        if (portal.getSubscriptionRequired() && portal.getSubscriptionAmount() == 0) {
            return !(name.isEmpty() || lastName.isEmpty() || email.isEmpty() || password.isEmpty()
                    || passwordConsfirm.isEmpty() || promocode.isEmpty());
        } else {
            return !(name.isEmpty() || lastName.isEmpty() || email.isEmpty() || password.isEmpty() || passwordConsfirm.isEmpty());
        }
    }

    /**
     * Uses the Android platform's built-in e-mail pattern, matching the whole string.
     */
    private boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Reads the raw error body into an ErrorResponse with Jackson; an IOException while reading or
     * mapping is logged and turned into null, which the caller treats as nothing to show.
     */
    private ErrorResponse parseError(ResponseBody errorBody) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            return objectMapper.readValue(errorBody.bytes(), ErrorResponse.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the portal settings from the portal's app URL and opens the agreement link that
     * matches the requested one.
     */
    public void openLink(final String agreementLink) {
        view.showProgress();
        compositeSubscription.add(authDataManager
                .getPortalSettings(portal.getAppUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<PortalSettings>() {
                    @Override
                    public void onSuccess(PortalSettings portalSettings) {
                        view.hideProgress();
                        // The requested link is compared against fixed strings; the privacy and
                        // private-portal links are used only when both the string matches and the
                        // settings supply that link, so a privacy request on a portal without a
                        // privacy link falls through to the user agreement link.
                        if (portalSettings.getPrivacyAgreementLink() != null && agreementLink.equals("https://policies.example/privacy-policy/")) {
                            view.openLink(portalSettings.getPrivacyAgreementLink());
                        } else if ((portalSettings.getPrivatePortalAgreementLink() != null && agreementLink.equals("https://agreements.example/admin-agreement"))) {
                            view.openLink(portalSettings.getPrivatePortalAgreementLink());
                        } else if (portalSettings.getUserAgreementLink() != null) {
                            view.openLink(portalSettings.getUserAgreementLink());
                        } else {
                            // With no usable link at all, a NullPointerException is routed into
                            // this subscriber's own onError so the user sees its message through
                            // the same path as a network failure.
                            onError(new NullPointerException("Agreement link is null"));
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        view.hideProgress();
                        view.showMessage(error.getLocalizedMessage());
                    }
                })
        );
    }

    /**
     * Asks whether the user still has to accept the user policy before entering the portal.
     */
    private void openPortalCheck(final Portal portal, final boolean isAdmin) {
        view.showProgress();
        String accessToken = localDataManager.getAccessToken(portal);
        compositeSubscription.add(userPolicyDataManager.getUserPolicyAcceptances(accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserPolicyAcceptancesResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                        view.showMessage(e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(UserPolicyAcceptancesResponse response) {
                        view.hideProgress();
                        // A missing result or a missing reaccept flag is treated as nothing to
                        // accept, and the portal opens directly.
                        if (response.getResult() != null && response.getResult().getReaccept() != null) {
                            // Example: accepted true with reaccept false opens the portal;
                            // accepted false, or reaccept true, shows the policy dialog instead.
                            if (response.getResult().getAccepted() && response.getResult().getReaccept() == false) {
                                preferencesManager.setCurrentPortalEnv(portal.getEnv());
                                localDataManager.updatePortalData(portal);
                                view.openPortal(portal);
                            } else {

                                showPrivacyPolicyDialog(portal, isAdmin);

                            }
                        } else {
                            preferencesManager.setCurrentPortalEnv(portal.getEnv());
                            localDataManager.updatePortalData(portal);
                            view.openPortal(portal);
                        }
                    }
                })
        );
    }

    /**
     * The dialog reports back through a listener: acceptance starts the policy request with the
     * chosen date and consent, and rejection removes the portal from local data without opening
     * it.
     */
    private void showPrivacyPolicyDialog(final Portal portal, boolean isAdmin) {

        view.showPrivacyPolicyDialog(new OTPortalsPresenter.UserPrivacyPolicyListener() {
            @Override
            public void onAccepted(int year, int month, int day, boolean consent) {
                acceptPolicy(year, month, day, portal, consent);
            }

            @Override
            public void onRejected() {
                localDataManager.removePortal(portal);
            }
        }, isAdmin, portal);
    }

    /**
     * Builds a separate policy client and data manager for the portal's app URL instead of using
     * the field injected in the constructor, then turns the date parts into a formatted string for
     * the request.
     */
    private void acceptPolicy(int year, int month, int day, Portal portal, boolean consent) {

        OTUserPolicyApiClient userPolicyApiClient = new OTUserPolicyApiClient(portal.getAppUrl(), null);
        OTUserPolicyDataManager userPolicyDataManager = new OTUserPolicyDataManagerImpl(userPolicyApiClient);
        // The deprecated Date constructor counts years from 1900, hence the subtraction; month and
        // day are passed through unchanged.
        Date date = new Date(year - 1900, month, day);
        String dateString = getDateFormat(date);

        UserPolicyParams.Params params = new UserPolicyParams.Params(dateString, consent);
        UserPolicyParams userPolicyParams = new UserPolicyParams(params);

        userPolicyAccept(userPolicyParams, portal, userPolicyDataManager);
    }

    /**
     * Formats with the shared pattern: a local date and time, fractional seconds and a zone
     * offset.
     */
    private String getDateFormat(Date date) {
        return simpleDateFormat.format(date);
    }
}
