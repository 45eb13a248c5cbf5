/*
 * Searches users by name through one endpoint. The constructor passes the LogoutManager to
 * OTBaseApiClient and then builds a Retrofit instance on the base class's OkHttp client.
 * getUserByName passes the token and paging options to a Retrofit-made OTContactsApi proxy.
 */
package com.ixsavan.android.mvp.model.manager.api.impl;

import com.ixsavan.android.mvp.model.entity.Contacts;
import com.ixsavan.android.mvp.model.entity.PageOptions;
import com.ixsavan.android.mvp.model.manager.api.OTContactsApi;
import com.ixsavan.android.mvp.model.manager.logout.LogoutManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;

public class OTContactsApiClient extends OTBaseApiClient implements OTContactsApi {

    private Retrofit retrofit;

    public OTContactsApiClient(String baseUrl, LogoutManager logoutManager) {
        super(logoutManager);
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClientInstance())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }

    @Override
    public Observable<Contacts> getUserByName(String token, PageOptions pageOptions) {
        // The returned Observable is cold, and each subscription sends its own request.
        return retrofit.create(OTContactsApi.class).getUserByName(token, pageOptions);
    }
}
