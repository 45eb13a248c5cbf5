/*
 * Exposes the portal-list and new-notification-count endpoints of OTPortalsApi through one shared
 * instance aimed at the dev API host from AppDataHelper. Each method asks Retrofit for a generated
 * OTPortalsApi and delegates to it, so the HTTP call runs when the returned RxJava Observable is
 * subscribed, and the JSON is read with Jackson.
 */
package com.ixsavan.android.mvp.model.manager.api.impl;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.notification.NotificationsCountResponse;
import com.ixsavan.android.mvp.model.manager.api.OTPortalsApi;
import com.ixsavan.android.mvp.model.manager.logout.LogoutManager;
import com.ixsavan.android.util.AppDataHelper;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;

public class OTPortalsApiClient extends OTBaseApiClient implements OTPortalsApi {
    private static OTPortalsApiClient portalsApiClient = null;

    /**
     * Field initializers run after super(logoutManager) returns, so the base client is set up
     * before getHttpClientInstance is called.
     */
    private Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(AppDataHelper.getDevApiHostUrl())
            .client(getHttpClientInstance())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create())
            .build();

    /**
     * Synchronized so that concurrent first calls build only one client; once it is built, later
     * calls return it and ignore their LogoutManager.
     */
    public static synchronized OTPortalsApiClient getInstance(LogoutManager logoutManager) {
        if (portalsApiClient == null)
            portalsApiClient = new OTPortalsApiClient(logoutManager);
        return portalsApiClient;
    }

    private OTPortalsApiClient(LogoutManager logoutManager) {
        super(logoutManager);
    }

    @Override
    public Observable<List<Portal>> getPortals(String url) {
        return retrofit.create(OTPortalsApi.class).getPortals(url);
    }

    @Override
    public Observable<NotificationsCountResponse> getNewNotificationsCount(String url, String token) {
        return retrofit.create(OTPortalsApi.class).getNewNotificationsCount(url, token);
    }
}
