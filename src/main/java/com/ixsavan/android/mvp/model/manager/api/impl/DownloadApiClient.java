/*
 * Fetches a file as a raw OkHttp ResponseBody through Retrofit. It takes no LogoutManager and sets
 * no client of its own, so requests go through Retrofit's default OkHttpClient and a fixed base
 * URL set in the constructor.
 */
package com.ixsavan.android.mvp.model.manager.api.impl;

import com.ixsavan.android.mvp.model.manager.api.DownloadApi;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Single;

public class DownloadApiClient implements DownloadApi {
    private Retrofit retrofit;

    public DownloadApiClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://dev.portal.example/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }

    @Override
    public Single<ResponseBody> downloadFile(String downloadUrl) {
        // A new proxy is created on each call, and nothing is sent until the returned Single is
        // subscribed.
        return retrofit.create(DownloadApi.class).downloadFile(downloadUrl);
    }
}
