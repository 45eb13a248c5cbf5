/*
 * Both calls take a full URL at call time instead of a fixed path, so they can reach any portal's
 * server whatever the base URL is; the count call also sends an Authorization header.
 */
package com.ixsavan.android.mvp.model.manager.api;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.notification.NotificationsCountResponse;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

import rx.Observable;

public interface OTPortalsApi {

    @GET
    Observable<List<Portal>> getPortals(@Url String url);

    @GET
    Observable<NotificationsCountResponse> getNewNotificationsCount(@Url String url,
                                             @Header("Authorization") String accessToken);
}
