/*
 * Passes portal-list and new-notification-count requests, each with an explicit base URL, to one
 * portals API client. It also holds a composite subscription that unsubscribe() releases. A single
 * process-wide instance is created on the first getInstance call. Later calls return that instance
 * and ignore their arguments, so the client and schedulers supplied first stay in place.
 */
package com.ixsavan.android.mvp.model.manager.impl;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.notification.NotificationsCountResponse;
import com.ixsavan.android.mvp.model.manager.OTPortalsDataManager;
import com.ixsavan.android.mvp.model.manager.api.impl.OTPortalsApiClient;

import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.subscriptions.CompositeSubscription;

public class OTPortalsDataManagerImpl implements OTPortalsDataManager {
    private final OTPortalsApiClient mOtPortalsApiClient;
    private static OTPortalsDataManagerImpl INSTANCE = null;
    private Scheduler threadScheduler, postExecutionScheduler;
    private CompositeSubscription subscription = new CompositeSubscription();

    public static OTPortalsDataManagerImpl getInstance(OTPortalsApiClient otPortalsApiClient, Scheduler threadScheduler
            , Scheduler postExecutionScheduler) {

        // The unlocked check avoids the lock once the instance exists, and the repeat inside the
        // lock lets only one racing thread construct it.
        if (INSTANCE == null) {
            synchronized (OTPortalsDataManagerImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OTPortalsDataManagerImpl(otPortalsApiClient, threadScheduler, postExecutionScheduler);
                }
            }
        }
        return INSTANCE;
    }

    private OTPortalsDataManagerImpl(OTPortalsApiClient otPortalsApiClient, Scheduler threadScheduler, Scheduler postExecutionScheduler) {

        this.mOtPortalsApiClient = otPortalsApiClient;
        this.threadScheduler = threadScheduler;
        this.postExecutionScheduler = postExecutionScheduler;
    }

    @Override
    public Observable<List<Portal>> getPortals(String url) {
        return mOtPortalsApiClient.getPortals(url);
    }

    @Override
    public Observable<NotificationsCountResponse> getNewNotificationsCount(String url, String accessToken) {
        return mOtPortalsApiClient.getNewNotificationsCount(url, accessToken);
    }

    @Override
    public void unsubscribe() {
        // In RxJava 1 an unsubscribed CompositeSubscription stays unsubscribed, so anything added
        // to it afterwards is unsubscribed at once.
        if (!isUnsubscribed()) {
            subscription.unsubscribe();
            subscription.clear();
        }
    }

    private boolean isUnsubscribed() {
        // A composite that holds nothing counts as unsubscribed, so unsubscribe() on a fresh or
        // cleared composite does nothing.
        return !subscription.hasSubscriptions();
    }
}
