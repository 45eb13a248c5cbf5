/*
 * Loads the user's dialog list and the portal settings with an Authorization header. The settings
 * call uses the same path as OTAuthApi.getPortalSettings, but sends the header and returns an
 * Observable.
 */
package com.ixsavan.android.mvp.model.manager.api;

import com.ixsavan.android.mvp.model.entity.dialogs.Dialogs;
import com.ixsavan.android.mvp.model.entity.dialogs.PortalSettings;

import retrofit2.http.GET;
import retrofit2.http.Header;

import rx.Observable;

public interface OTDialogsApi {

    @GET("api/Dialogs/loadDialogs")
    Observable<Dialogs> getDialogs(@Header("Authorization") String accessToken);

    @GET("api/PortalSettings")
    Observable<PortalSettings> getPortalSettings(@Header("Authorization") String accessToken);
}
