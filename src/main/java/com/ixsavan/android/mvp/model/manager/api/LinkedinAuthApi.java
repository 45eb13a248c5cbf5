/*
 * Exchanges a LinkedIn OAuth authorization code for an access token; the fixed grant_type query
 * stays in the path and the four @Query values are appended after it, with null ones left out.
 */
package com.ixsavan.android.mvp.model.manager.api;

import com.ixsavan.android.mvp.model.entity.LinkedinAuthResponse;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LinkedinAuthApi {

    @POST("uas/oauth2/accessToken?grant_type=authorization_code")
    Observable<LinkedinAuthResponse> exchangeAuthCode(
            @Query("code") String code,
            @Query("client_id") String clientId,
            @Query("client_secret") String clientSecret,
            @Query("redirect_uri") String redirectUri);
}
