/*
 * Declares the account endpoints that need no login: social and email sign-up and login, the email
 * availability check, email verification and portal settings. None of them sends an Authorization
 * header. The two register calls return Response wrappers, so callers can read the status code
 * instead of getting an error.
 */
package com.ixsavan.android.mvp.model.manager.api;

import com.ixsavan.android.mvp.model.entity.Auth;
import com.ixsavan.android.mvp.model.entity.AuthResponse;
import com.ixsavan.android.mvp.model.entity.AuthSocial;
import com.ixsavan.android.mvp.model.entity.EmailCheck;
import com.ixsavan.android.mvp.model.entity.EmailCheckBody;
import com.ixsavan.android.mvp.model.entity.RegisterBody;
import com.ixsavan.android.mvp.model.entity.RegisterSocialBody;
import com.ixsavan.android.mvp.model.entity.RegistrationResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.PortalSettings;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.Single;

public interface OTAuthApi {
    /**
     * The network value is URL-encoded into the path, and a null value makes Retrofit throw.
     * Because of the Response wrapper, a non-2xx reply is emitted as a value, not as an error.
     */
    @POST("auth/{network}/token?action=register")
    Observable<Response<RegistrationResponse>> registerUserSocial(
            @Path("network") String network,
            @Body RegisterSocialBody requestBody);

    /**
     * Same network path as registerUserSocial, but it logs in: the fixed action query decides
     * which of the two the server runs.
     */
    @POST("auth/{network}/token?action=login")
    Observable<AuthResponse> auth(
            @Path("network") String network,
            @Body AuthSocial requestBody);

    @POST("auth/login")
    Observable<AuthResponse> auth(@Body Auth body);

    @POST("api/WineUsers/createAccount")
    Observable<Response<RegistrationResponse>> registerUser(@Body RegisterBody body);

    @GET("api/PortalSettings")
    Single<PortalSettings> getPortalSettings();

    @POST("api/WineUsers/checkEmail")
    Single<EmailCheck> checkEmail(@Body EmailCheckBody requestBody);

    @POST("api/WineUsers/verifyEmail")
    Single<AuthResponse> verifyEmail(@Query("verificationToken") String verificationToken);
}
