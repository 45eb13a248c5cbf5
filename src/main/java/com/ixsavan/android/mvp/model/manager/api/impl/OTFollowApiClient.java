/*
 * Reads a user's main channel and profile, and follows or unfollows users. Each call goes
 * unchanged to a Retrofit proxy of OTFollowApi built on the base class's OkHttp client.
 */
package com.ixsavan.android.mvp.model.manager.api.impl;

import com.ixsavan.android.mvp.model.entity.FollowResponce;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserResponse;
import com.ixsavan.android.mvp.model.manager.api.OTFollowApi;
import com.ixsavan.android.mvp.model.manager.logout.LogoutManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;

public class OTFollowApiClient extends OTBaseApiClient implements OTFollowApi {
    private Retrofit retrofit;

    public OTFollowApiClient(String baseUrl, LogoutManager logoutManager) {
        super(logoutManager);
        // The Retrofit instance is built once per client; it is immutable and can be shared across
        // threads.
        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClientInstance())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }

    @Override
    public Observable<User.MainChannel> getUserMainChannel(String userId, String token) {
        // userId comes before token here, the reverse of followUser and unFollowUser, which take
        // the token first and then a numeric id.
        return retrofit.create(OTFollowApi.class).getUserMainChannel(userId, token);
    }

    /**
     * Takes a userId as OTChatApiClient.getUserProfile does. The two call different
     * interfaces.
     */
    @Override
    public Observable<UserResponse> getUserProfile(String userId, String token) {
        return retrofit.create(OTFollowApi.class).getUserProfile(userId, token);
    }


    @Override
    public Observable<FollowResponce> followUser(String token, long id) {
        // followUser and unFollowUser share the FollowResponce result type and differ only in
        // which OTFollowApi method they call. Neither checks id before sending.
        return retrofit.create(OTFollowApi.class).followUser(token, id);
    }

    @Override
    public Observable<FollowResponce> unFollowUser(String token, long id) {
        return retrofit.create(OTFollowApi.class).unFollowUser(token, id);
    }
}
