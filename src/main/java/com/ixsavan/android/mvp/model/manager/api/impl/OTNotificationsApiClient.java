/*
 * Covers notifications: paged listing, a count of new ones, viewing one or reading all, fetching
 * one by id, the post it refers to, replies to event and course invitations, and push-token
 * registration. Every result is an RxJava 1 Single, so each subscriber receives one decoded value
 * or an error. The constructor builds one Retrofit instance on the base class's OkHttp client.
 * Each method passes its arguments, in order, to a Retrofit proxy of OTNotificationsApi.
 */
package com.ixsavan.android.mvp.model.manager.api.impl;

import com.ixsavan.android.mvp.model.entity.EventRequest;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.PageOptions;
import com.ixsavan.android.mvp.model.entity.PushToken;
import com.ixsavan.android.mvp.model.entity.notification.AcceptCourse;
import com.ixsavan.android.mvp.model.entity.notification.Notification;
import com.ixsavan.android.mvp.model.entity.notification.NotificationEventRequestResponse;
import com.ixsavan.android.mvp.model.entity.notification.Notifications;
import com.ixsavan.android.mvp.model.entity.notification.NotificationsCountResponse;
import com.ixsavan.android.mvp.model.manager.api.OTNotificationsApi;
import com.ixsavan.android.mvp.model.manager.logout.LogoutManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Single;

public class OTNotificationsApiClient extends OTBaseApiClient implements OTNotificationsApi {

    private Retrofit retrofit;

    public OTNotificationsApiClient(String baseUrl, LogoutManager logoutManager) {
        super(logoutManager);
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClientInstance())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .build();
    }

    @Override
    public Single<Notifications> getNotifications(String token, PageOptions pageOptions) {
        return retrofit.create(OTNotificationsApi.class).getNotifications(token, pageOptions);
    }

    @Override
    public Single<FeedPost> getPost(String token, long id) {
        return retrofit.create(OTNotificationsApi.class).getPost(token, id);
    }

    @Override
    public Single<NotificationEventRequestResponse> acceptEventInvitation(String token, long id, EventRequest request) {
        // Accept and cancel take the same id and EventRequest body, and both decode into
        // NotificationEventRequestResponse. Only the OTNotificationsApi method differs.
        return retrofit.create(OTNotificationsApi.class).acceptEventInvitation(token, id, request);
    }

    @Override
    public Single<NotificationEventRequestResponse> cancelEventInvitation(String token, long id, EventRequest request) {
        return retrofit.create(OTNotificationsApi.class).cancelEventInvitation(token, id, request);
    }

    @Override
    public Single<NotificationsCountResponse> readAllNotifications(String token)  {

            // Returns NotificationsCountResponse, the same type as getNewNotificationsCount, so
            // the reply to reading all is decoded as a count.
            return retrofit.create(OTNotificationsApi.class).readAllNotifications(token);
    }

    @Override
    public Single<Object> registerForPushNotifications(String token, PushToken pushToken) {
        // With Object as the target type, Jackson decodes whatever JSON comes back into generic
        // maps, lists or scalars, so no schema is enforced on the reply.
        return retrofit.create(OTNotificationsApi.class).registerForPushNotifications(token, pushToken);
    }

    @Override
    public Single<Notification> getNotificationById(String token, long id) {
            return retrofit.create(OTNotificationsApi.class).getNotificationById(token, id);
    }

    @Override
    public Single<NotificationsCountResponse> getNewNotificationsCount(String token){
                return retrofit.create(OTNotificationsApi.class).getNewNotificationsCount(token);
    }

    @Override
    public Single<Notification> viewNotification(String token, long id){
            // viewNotification and getNotificationById both decode a Notification from a token and
            // an id. They differ only in which interface method they call.
            return retrofit.create(OTNotificationsApi.class).viewNotification(token, id);
    }

    /**
     * token and type are both Strings in adjacent positions; swapping them still compiles.
     */
    @Override
    public Single<Notification> acceptInvitation(String token, String type, long courseId, AcceptCourse acceptCourse){
            // courseId is a long and type is free text, and both pass through as given with no
            // value check here.
            return retrofit.create(OTNotificationsApi.class).acceptInvitation(token, type, courseId, acceptCourse);
    }

}
