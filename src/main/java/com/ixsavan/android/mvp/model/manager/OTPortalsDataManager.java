/*
 * Declares portal listing and per-portal new-notification counts, both taking the URL to call and
 * returning RxJava Observables.
 */
package com.ixsavan.android.mvp.model.manager;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.notification.NotificationsCountResponse;

import java.util.List;

import rx.Observable;

public interface OTPortalsDataManager {

    /**
     * Constants on an interface are implicitly public static final.
     */
    String PROD_WINE = "prod-wine";
    String PROD_WINEAUSTRALIA = "prod-wineaustralia";

    void unsubscribe();
    Observable<List<Portal>> getPortals(String url);
    Observable<NotificationsCountResponse> getNewNotificationsCount(String url, String token);

}
