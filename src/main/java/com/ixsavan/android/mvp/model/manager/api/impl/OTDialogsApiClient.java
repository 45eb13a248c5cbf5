/*
 * Lists the user's dialogs and reads portal settings with a token, passing both calls unchanged to
 * a Retrofit proxy of OTDialogsApi built on the base class's OkHttp client.
 */
package com.ixsavan.android.mvp.model.manager.api.impl;

import com.ixsavan.android.mvp.model.entity.dialogs.Dialogs;
import com.ixsavan.android.mvp.model.entity.dialogs.PortalSettings;
import com.ixsavan.android.mvp.model.manager.api.OTDialogsApi;
import com.ixsavan.android.mvp.model.manager.logout.LogoutManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;

public class OTDialogsApiClient extends OTBaseApiClient implements OTDialogsApi {

    private Retrofit retrofit;

    public OTDialogsApiClient(String baseUrl, LogoutManager logoutManager) {
        super(logoutManager);
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClientInstance())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }

    @Override
    public Observable<Dialogs> getDialogs(String token) {
        return retrofit.create(OTDialogsApi.class).getDialogs(token);
    }

    @Override
    public Observable<PortalSettings> getPortalSettings(String token) {
        // OTAuthApiClient.getPortalSettings takes no token and returns a Single. This variant
        // sends the token and returns an Observable of the same PortalSettings type.
        return retrofit.create(OTDialogsApi.class).getPortalSettings(token);
    }
}
