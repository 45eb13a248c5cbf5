/*
 * Declares the authentication operations against a portal: fetching portal settings, checking an
 * email, logging in with a password or a social token, registering, and verifying an email.
 * Settings, email checks, logins and verification return RxJava Single or Observable values that
 * the caller subscribes to. The two register calls return nothing and hand their result to the
 * Subscriber passed in, so the caller supplies its callbacks before the call.
 */
package com.ixsavan.android.mvp.model.manager;

import androidx.annotation.NonNull;

import com.ixsavan.android.mvp.model.entity.AuthResponse;
import com.ixsavan.android.mvp.model.entity.EmailCheck;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.RegisterBody;
import com.ixsavan.android.mvp.model.entity.RegisterSocialBody;
import com.ixsavan.android.mvp.model.entity.RegistrationResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.PortalSettings;

import retrofit2.Response;

import rx.Observable;
import rx.Single;
import rx.Subscriber;

public interface OTAuthDataManager {

    Single<PortalSettings> getPortalSettings(String appUrl);
    Single<EmailCheck> checkEmail(@NonNull Portal portal, String email);

    /**
     * Sits beside the two register calls, whose callers pass in a Subscriber instead of holding
     * the subscription themselves.
     */
    void unsubscribe();
    Observable<AuthResponse> login(@NonNull Portal portal, @NonNull String email,
                                   @NonNull String password);
    Observable<AuthResponse> loginSocial(@NonNull Portal portal,
                                         @NonNull String socialType,
                                         @NonNull String socialToken);

    void registerUser(RegisterBody registerBody, Portal portal,
                      Subscriber<Response<RegistrationResponse>> observer);

    void registerUserSocial(String provider, RegisterSocialBody registerSocialBody, Portal portal,
                            Subscriber<Response<RegistrationResponse>> observer);

    /**
     * Unlike the other calls this takes no Portal, only the app URL and the token.
     */
    Single<AuthResponse> verifyEmail(@NonNull String appUrl, @NonNull String verificationToken);
}
