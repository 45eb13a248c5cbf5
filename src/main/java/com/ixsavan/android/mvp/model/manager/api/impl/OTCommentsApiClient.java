/*
 * Creates, lists and likes comments on feed posts. It builds one Retrofit instance on the shared
 * base-class OkHttp client and passes each call, unchanged, to a Retrofit proxy of OTCommentsApi.
 */
package com.ixsavan.android.mvp.model.manager.api.impl;

import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.FeedPostCommentCreateRequest;
import com.ixsavan.android.mvp.model.entity.ParamsPostId;
import com.ixsavan.android.mvp.model.manager.api.OTCommentsApi;
import com.ixsavan.android.mvp.model.manager.logout.LogoutManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;
import rx.Single;

public class OTCommentsApiClient extends OTBaseApiClient implements OTCommentsApi {
    private Retrofit retrofit;

    public OTCommentsApiClient(String baseUrl, LogoutManager logoutManager) {
        super(logoutManager);
        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClientInstance())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }


    @Override
    public Observable<FeedPost> createComment(String token, FeedPostCommentCreateRequest body) {
        return retrofit.create(OTCommentsApi.class).createComment(token, body);
    }

    @Override
    public Observable<FeedPost[]> getComments(String token, ParamsPostId paramsPostId) {
        // Jackson decodes the JSON array straight into FeedPost[]; an empty array gives a
        // zero-length array.
        return retrofit.create(OTCommentsApi.class).getComments(token, paramsPostId);
    }

    @Override
    public Single<Void> likeComment(String token, long id) {
        // With Void as the body type, Retrofit's built-in converter discards the body, so on
        // success the Single emits null and only the outcome carries meaning.
        return retrofit.create(OTCommentsApi.class).likeComment(token, id);
    }
}
