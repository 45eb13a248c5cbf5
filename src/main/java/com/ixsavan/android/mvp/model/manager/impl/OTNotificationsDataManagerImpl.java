/*
 * Forwards notification, event-invitation, post, push-registration and count requests to one
 * notifications API client as Rx Singles. It also holds an in-memory notification list and a
 * total, which callers fill and read. A single instance is shared per portal app URL and env, and
 * getInstance swaps in a fresh one when the portal changes, so notifications cached for one portal
 * are not shown for another. The list getter returns the live list, and the total is set apart
 * from the list's size.
 */
package com.ixsavan.android.mvp.model.manager.impl;

import com.ixsavan.android.mvp.model.entity.EventRequest;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.PageOptions;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.PushToken;
import com.ixsavan.android.mvp.model.entity.notification.AcceptCourse;
import com.ixsavan.android.mvp.model.entity.notification.Notification;
import com.ixsavan.android.mvp.model.entity.notification.NotificationEventRequestResponse;
import com.ixsavan.android.mvp.model.entity.notification.Notifications;
import com.ixsavan.android.mvp.model.entity.notification.NotificationsCountResponse;
import com.ixsavan.android.mvp.model.manager.OTNotificationsDataManager;
import com.ixsavan.android.mvp.model.manager.api.impl.OTNotificationsApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.Single;

public class OTNotificationsDataManagerImpl implements OTNotificationsDataManager {
    private final OTNotificationsApiClient mOtNotificationsApiClient;
    /**
     * Volatile so that the unlocked read in getInstance sees a fully built instance.
     */
    private static volatile OTNotificationsDataManagerImpl instance;

    /**
     * Starts empty and is returned live by getCachedNotifications; callers add and remove entries
     * directly.
     */
    private List<Notification> notificationsList;
    private int totalNotifications;
    /**
     * The portal key this instance belongs to; getInstance reads these fields directly to decide
     * on replacement.
     */
    private String appUrl;
    private String env;

    private OTNotificationsDataManagerImpl(OTNotificationsApiClient otNotificationsApiClient) {
        this.mOtNotificationsApiClient = otNotificationsApiClient;
        this.notificationsList = new ArrayList<>();
        this.totalNotifications = 0;
    }

    /**
     * The instance is replaced when the app URL or the env differs from the stored ones. A
     * replacement starts with an empty list and a total of 0.
     */
    public static OTNotificationsDataManagerImpl getInstance(OTNotificationsApiClient otNotificationsApiClient, Portal portal) {
        // The lock is skipped when the current instance already matches the portal. The check is
        // repeated inside the lock so that only one of two racing threads builds the replacement.
        // For example, an instance for app URL A and env prod is kept for a portal with A and
        // prod, and replaced for a portal with A and staging. The portal's app URL must be
        // non-null once an instance exists, and its env must be non-null when the URLs match.
        if (instance == null || (!portal.getAppUrl().equals(instance.appUrl) || !portal.getEnv().equals(instance.env))) {
            synchronized (OTDialogsDataManagerImpl.class) {
                if (instance == null || (!portal.getAppUrl().equals(instance.appUrl) || !portal.getEnv().equals(instance.env))) {
                    instance = new OTNotificationsDataManagerImpl(otNotificationsApiClient);
                    instance.appUrl = portal.getAppUrl();
                    instance.env = portal.getEnv();
                }
            }
        }
        return instance;
    }

    @Override
    public Single<Notifications> getNotifications(String accessToken, PageOptions page) {
        return mOtNotificationsApiClient.getNotifications(accessToken, page);
    }

    @Override
    public Single<FeedPost> getPost(String accessToken, long id) {
        return mOtNotificationsApiClient.getPost(accessToken, id);
    }

    /**
     * Accepting and cancelling an event invitation take the same notification id and EventRequest,
     * and differ only in the client call they make.
     */
    @Override
    public Single<NotificationEventRequestResponse> acceptEventInvitation(String accessToken, long id, EventRequest request) {
        return mOtNotificationsApiClient.acceptEventInvitation(accessToken, id, request);
    }

    @Override
    public Single<NotificationEventRequestResponse> cancelEventInvitation(String accessToken, long id, EventRequest request) {
        return mOtNotificationsApiClient.cancelEventInvitation(accessToken, id, request);
    }

    /**
     * Marking all notifications read returns a count response, the same type that
     * getNewNotificationsCount returns.
     */
    @Override
    public Single<NotificationsCountResponse> readAllNotifications(String accessToken) {
        return mOtNotificationsApiClient.readAllNotifications(accessToken);
    }

    @Override
    public Single<Object> registerForPushNotifications(String accessToken, PushToken pushToken) {
        return mOtNotificationsApiClient.registerForPushNotifications(accessToken, pushToken);
    }

    @Override
    public Single<Notification> getNotificationById(String accessToken, long id) {
        return mOtNotificationsApiClient.getNotificationById(accessToken, id);
    }

    @Override
    public Single<NotificationsCountResponse> getNewNotificationsCount(String accessToken) {
        return mOtNotificationsApiClient.getNewNotificationsCount(accessToken);
    }

    @Override
    public Single<Notification> viewNotification(String accessToken, long id) {
        return mOtNotificationsApiClient.viewNotification(accessToken, id);
    }

    @Override
    public List<Notification> getCachedNotifications() {
        return notificationsList;
    }

    @Override
    public int getTotalNotifications() {
        return totalNotifications;
    }

    /**
     * The total is stored as given; nothing here ties it to the cached list's size.
     */
    @Override
    public void setTotalNotifications(int total) {
        this.totalNotifications = total;
    }

    /**
     * The type string is passed through to the client unchanged, alongside the id and the
     * AcceptCourse body.
     */
    @Override
    public Single<Notification> acceptInvitation(String accessToken, String type, long id, AcceptCourse acceptCourse) {
        return mOtNotificationsApiClient.acceptInvitation(accessToken, type, id, acceptCourse);
    }
}
