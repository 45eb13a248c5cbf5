/*
 * Calls the settings endpoints (a user's profile by id, and the admin profile) against a base URL
 * the caller chooses. Each call delegates to a Retrofit-generated OTSettingsApi that returns an
 * RxJava Observable decoded with Jackson.
 */
package com.ixsavan.android.mvp.model.manager.api.impl;

import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserResponse;
import com.ixsavan.android.mvp.model.manager.api.OTSettingsApi;
import com.ixsavan.android.mvp.model.manager.logout.LogoutManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;

public class OTSettingsApiClient extends OTBaseApiClient implements OTSettingsApi {
    private Retrofit retrofit;

    public OTSettingsApiClient(String apiUrl, LogoutManager logoutManager) {
        super(logoutManager);
        // Retrofit rejects a base URL whose path does not end in '/', so apiUrl must end with one.
        // The build runs after super(logoutManager), so the inherited HTTP client is available.
        retrofit = new Retrofit.Builder()
                .baseUrl(apiUrl)
                .client(getHttpClientInstance())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }

    @Override
    public Observable<UserResponse> getUserProfile(String userId, String token) {
        return retrofit.create(OTSettingsApi.class).getUserProfile(userId, token);
    }

    @Override
    public Observable<User> getAdminProfile(String token) {
        return retrofit.create(OTSettingsApi.class).getAdminProfile(token);
    }
}
