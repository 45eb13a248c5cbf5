/*
 * Reads which user policies have been accepted and records a new acceptance against a base URL the
 * caller chooses. Each method delegates to a Retrofit-generated OTUserPolicyApi, whose request
 * runs when the returned Observable is subscribed.
 */
package com.ixsavan.android.mvp.model.manager.api.impl;

import com.ixsavan.android.mvp.model.entity.UserPolicyAcceptancesResponse;
import com.ixsavan.android.mvp.model.entity.UserPolicyParams;
import com.ixsavan.android.mvp.model.manager.api.OTUserPolicyApi;
import com.ixsavan.android.mvp.model.manager.logout.LogoutManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;

public class OTUserPolicyApiClient extends OTBaseApiClient implements OTUserPolicyApi {

    private Retrofit retrofit;

    public OTUserPolicyApiClient(String apiUrl, LogoutManager logoutManager) {
        super(logoutManager);
        // Built after super(logoutManager) returns, with the RxJava call adapter and the Jackson
        // converter, on the given apiUrl.
        retrofit = new Retrofit.Builder()
                .baseUrl(apiUrl)
                .client(getHttpClientInstance())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }

    @Override
    public Observable<UserPolicyAcceptancesResponse> getUserPolicyAcceptances(String token) {
        return retrofit.create(OTUserPolicyApi.class).getUserPolicyAcceptances(token);
    }

    @Override
    public Observable<Void> userPolicyAccept(String token, UserPolicyParams params) {
        // Void means no response body is parsed, so callers react only to completion or error.
        return retrofit.create(OTUserPolicyApi.class).userPolicyAccept(token, params);
    }
}
