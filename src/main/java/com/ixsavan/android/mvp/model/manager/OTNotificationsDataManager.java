/*
 * Declares the notification operations: paged listing, the new count and read-all, push
 * registration, viewing and fetching single notifications, accepting course invitations, and
 * accepting or cancelling event invitations. Every network call returns an RxJava Single, so each
 * yields one value or an error. The total getter and setter and the cached list are synchronous.
 */
package com.ixsavan.android.mvp.model.manager;

import com.ixsavan.android.mvp.model.entity.EventRequest;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.PageOptions;
import com.ixsavan.android.mvp.model.entity.PushToken;
import com.ixsavan.android.mvp.model.entity.notification.AcceptCourse;
import com.ixsavan.android.mvp.model.entity.notification.Notification;
import com.ixsavan.android.mvp.model.entity.notification.NotificationEventRequestResponse;
import com.ixsavan.android.mvp.model.entity.notification.Notifications;
import com.ixsavan.android.mvp.model.entity.notification.NotificationsCountResponse;

import java.util.List;

import rx.Single;

public interface OTNotificationsDataManager {

    Single<Notifications> getNotifications(String token, PageOptions pageOptions);
    Single<NotificationsCountResponse> getNewNotificationsCount(String token);
    /**
     * Returns a NotificationsCountResponse, the same type as getNewNotificationsCount.
     */
    Single<NotificationsCountResponse> readAllNotifications(String token);
    /**
     * Single<Object> leaves the response untyped, so callers can rely only on success or failure.
     */
    Single<Object> registerForPushNotifications(String token, PushToken pushToken);
    Single<Notification> viewNotification(String token, long notificationId);
    Single<Notification> getNotificationById(String token, long notificationId);
    /**
     * type is a plain String, so the compiler does not check its value.
     */
    Single<Notification> acceptInvitation(String token, String type, long courseId, AcceptCourse acceptCourse);
    Single<FeedPost> getPost(String token, long postId);
    /**
     * Events are addressed by eventId, unlike acceptInvitation, which takes a courseId.
     */
    Single<NotificationEventRequestResponse> acceptEventInvitation(String token, long eventId, EventRequest acceptEvent);
    Single<NotificationEventRequestResponse> cancelEventInvitation(String token, long eventId, EventRequest cancelEvent);
    int getTotalNotifications();
    void setTotalNotifications(int totalNotifications);
    List<Notification> getCachedNotifications();
}
