package com.ixsavan.android.mvp.model.manager;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.notification.NotificationsCountResponse;

import java.util.List;

import rx.Observable;

public interface OTPortalsDataManager {

    /**
     * Fixed portal identifiers that any class implementing or importing this interface can compare
     * against.
     */
    String PROD_WINE = "prod-wine";
    String PROD_WINEAUSTRALIA = "prod-wineaustralia";

    void unsubscribe();
    /**
     * Takes the email already encrypted, and this interface does no encryption itself.
     */
    Observable<List<Portal>> getPortals(String encryptedEmail);
    Observable<NotificationsCountResponse> getNewNotificationsCount(String portalPath, String token);

}
