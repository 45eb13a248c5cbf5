/*
 * Gives access to a portal's dialogs and portal settings through an OTDialogsApiClient, returning
 * its Observables without subscribing. One shared instance is kept per app URL and env.
 * getInstance swaps it for a new one, with a new API client and an empty dialog list, when the
 * portal's values differ.
 */
package com.ixsavan.android.mvp.model.manager.impl;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.dialogs.Dialog;
import com.ixsavan.android.mvp.model.entity.dialogs.Dialogs;
import com.ixsavan.android.mvp.model.entity.dialogs.PortalSettings;
import com.ixsavan.android.mvp.model.manager.OTDialogsDataManager;
import com.ixsavan.android.mvp.model.manager.api.impl.OTDialogsApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class OTDialogsDataManagerImpl implements OTDialogsDataManager {
    /**
     * volatile so the unlocked check in getInstance reads the latest instance written under the
     * lock.
     */
    private static volatile OTDialogsDataManagerImpl instance;
    private List<Dialog> dialogs;
    private final OTDialogsApiClient mOtDialogsApiClient;

    /**
     * The portal values this instance was built for, compared on each getInstance call.
     */
    private String appUrl = null;
    private String env = null;

    /**
     * A new instance is created only when there is none yet, or when the app URL or the env
     * differs. The portal's app URL and env must be non-null.
     */
    public static OTDialogsDataManagerImpl getInstance(OTDialogsApiClient dialogsApiClient, Portal portal) {
        if (instance == null || (!portal.getAppUrl().equals(instance.appUrl)
                || !portal.getEnv().equals(instance.env))) {
            // The check is repeated under the lock so threads that waited reuse the instance just
            // built for the same portal instead of building another.
            synchronized (OTDialogsDataManagerImpl.class) {
                if (instance == null || (!portal.getAppUrl().equals(instance.appUrl)
                        || !portal.getEnv().equals(instance.env))) {
                    instance = new OTDialogsDataManagerImpl(dialogsApiClient);
                    instance.appUrl = portal.getAppUrl();
                    instance.env = portal.getEnv();
                }
            }
        }
        return instance;
    }

    private OTDialogsDataManagerImpl(OTDialogsApiClient otDialogsApiClient) {
        this.mOtDialogsApiClient = otDialogsApiClient;
        // Starts empty, and nothing in this class fills it.
        dialogs = new ArrayList<>();
    }

    @Override
    public Observable<Dialogs> getDialogs(String token) {
        return mOtDialogsApiClient.getDialogs(token);
    }

    @Override
    public Observable<PortalSettings> getPortalSettings(String token) {
        // Takes a token here, unlike the auth manager's getPortalSettings, which takes an app URL
        // and returns a Single.
        return mOtDialogsApiClient.getPortalSettings(token);
    }

    @Override
    public List<Dialog> getCachedDialogs() {
        // Returns the list itself, so callers share one list, and any changes they make to it, for
        // the life of this instance.
        return dialogs;
    }

}
