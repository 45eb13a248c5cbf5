/*
 * Backs the notification screens: paged listing, viewing or fetching one notification, the new
 * count and mark-all-read, answering course and event invitations, fetching a post, and
 * registering a push token. Every call is a Single, so each emits one value or an error. Three
 * paths start with a slash and so resolve from the server root, dropping any path segment in the
 * base URL; the rest resolve relative to it.
 */
package com.ixsavan.android.mvp.model.manager.api;

import com.ixsavan.android.mvp.model.entity.EventRequest;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.PageOptions;
import com.ixsavan.android.mvp.model.entity.PushToken;
import com.ixsavan.android.mvp.model.entity.notification.AcceptCourse;
import com.ixsavan.android.mvp.model.entity.notification.Notification;
import com.ixsavan.android.mvp.model.entity.notification.NotificationEventRequestResponse;
import com.ixsavan.android.mvp.model.entity.notification.Notifications;
import com.ixsavan.android.mvp.model.entity.notification.NotificationsCountResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Single;

public interface OTNotificationsApi {

    @GET("api/Posts/find_post")
    Single<FeedPost> getPost(@Header("Authorization") String accessToken,
                             @Query("id") long id);

    @GET("api/Notifications/list")
    Single<Notifications> getNotifications(@Header("Authorization") String accessToken,
                                           @Query("pageOptions") PageOptions pageOptions);

    @GET("api/Notifications/view")
    Single<Notification> viewNotification(@Header("Authorization") String accessToken,
                                           @Query("id") long id);

    /**
     * Both type and courseId are substituted into the path, so type supplies the final segment.
     * Retrofit URL-encodes each value, so a slash inside type becomes %2F rather than a new
     * segment.
     */
    @POST("api/Courses/{courseId}/{type}")
    Single<Notification> acceptInvitation(@Header("Authorization") String accessToken,
                                          @Path("type") String type,
                                          @Path("courseId") long courseId,
                                          @Body AcceptCourse acceptCourse);

    @GET("api/Notifications/findNotification")
    Single<Notification> getNotificationById(@Header("Authorization") String accessToken,
                                             @Query("id") long id);

    /**
     * Single<Object> does not map the reply to a model type, so callers learn only whether it
     * succeeded.
     */
    @POST("/api/PushTokens/gcm")
    Single<Object> registerForPushNotifications(@Header("Authorization") String accessToken,
                                          @Body PushToken pushToken);

    /**
     * id goes in the query and the EventRequest in the body; cancelEventInvitation posts the same
     * shapes to the cancel path.
     */
    @POST("/api/Posts/acceptEventInvitation")
    Single<NotificationEventRequestResponse> acceptEventInvitation(@Header("Authorization") String accessToken,
                                                     @Query("id") long id,
                                                     @Body EventRequest eventRequest);

    @POST("/api/Posts/cancelEventAttendance")
    Single<NotificationEventRequestResponse> cancelEventInvitation(@Header("Authorization") String accessToken,
                                                     @Query("id") long id,
                                                     @Body EventRequest eventRequest);

    @GET("api/Notifications/getNewCount")
    Single<NotificationsCountResponse> getNewNotificationsCount(@Header("Authorization") String accessToken);

    @POST("api/Notifications/markAllAsOld")
    Single<NotificationsCountResponse> readAllNotifications(@Header("Authorization") String accessToken);
}
