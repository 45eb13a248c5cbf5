/*
 * Sends the authentication, registration, email-check and portal-settings requests. The
 * constructor hands the LogoutManager to OTBaseApiClient and then builds one Retrofit instance
 * around the OkHttp client that the base class returns, with an RxJava 1 call adapter and Jackson
 * JSON conversion. Each method asks Retrofit for an OTAuthApi proxy and passes its arguments on
 * unchanged, so request paths and headers come from that interface's annotations. Results are
 * cold: a request runs only when a caller subscribes, and it runs on the subscribing thread.
 */
package com.ixsavan.android.mvp.model.manager.api.impl;

import com.ixsavan.android.mvp.model.entity.Auth;
import com.ixsavan.android.mvp.model.entity.AuthResponse;
import com.ixsavan.android.mvp.model.entity.AuthSocial;
import com.ixsavan.android.mvp.model.entity.EmailCheck;
import com.ixsavan.android.mvp.model.entity.EmailCheckBody;
import com.ixsavan.android.mvp.model.entity.RegisterBody;
import com.ixsavan.android.mvp.model.entity.RegisterSocialBody;
import com.ixsavan.android.mvp.model.entity.RegistrationResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.PortalSettings;
import com.ixsavan.android.mvp.model.manager.api.OTAuthApi;
import com.ixsavan.android.mvp.model.manager.logout.LogoutManager;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;
import rx.Single;

public class OTAuthApiClient extends OTBaseApiClient implements OTAuthApi {
    private Retrofit retrofit;

    public OTAuthApiClient(String baseUrl, LogoutManager logoutManager) {
        // super must run first, so getHttpClientInstance below is called on a base class that has
        // already received the LogoutManager.
        super(logoutManager);
        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClientInstance())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }

    @Override
    public Observable<AuthResponse> auth(Auth auth) {
        return retrofit.create(OTAuthApi.class).auth(auth);
    }

    @Override
    public Observable<AuthResponse> auth(String provider, AuthSocial authSocial) {
        return retrofit.create(OTAuthApi.class).auth(provider, authSocial);
    }

    @Override
    public Observable<Response<RegistrationResponse>> registerUser(RegisterBody registerBody) {
        // Because the body is wrapped in Response, an HTTP error status such as 4xx is emitted as
        // a Response instead of reaching onError. Only network or decoding failures end in
        // onError.
        return retrofit.create(OTAuthApi.class).registerUser(registerBody);
    }

    @Override
    public Observable<Response<RegistrationResponse>> registerUserSocial(String provider, RegisterSocialBody body) {
        return retrofit.create(OTAuthApi.class).registerUserSocial(provider, body);
    }

    @Override
    public Single<PortalSettings> getPortalSettings() {
        return retrofit.create(OTAuthApi.class).getPortalSettings();
    }

    @Override
    public Single<EmailCheck> checkEmail(EmailCheckBody checkBody) {
        return retrofit.create(OTAuthApi.class).checkEmail(checkBody);
    }

    @Override
    public Single<AuthResponse> verifyEmail(String verificationToken) {
        return retrofit.create(OTAuthApi.class).verifyEmail(verificationToken);
    }
}
