/*
 * Drives the notifications screen. refreshData pages notifications into the data manager's cached
 * list, using the cached size as the offset and the stored total to size and gate the next page.
 * Opening a notification first reports it viewed with viewNotification, then sets its local read
 * flag with readNotification and opens the target: a course, profile, channel, follow dialog or
 * post. Course, profile and follow-dialog targets open even when that report fails. Answering a
 * course invitation empties the cache and reloads from the first page. Every request except the
 * push-token registration is added to compositeSubscription.
 */
package com.ixsavan.android.mvp.presenter;

import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.PageOptions;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.PushToken;
import com.ixsavan.android.mvp.model.entity.notification.AcceptCourse;
import com.ixsavan.android.mvp.model.entity.notification.Channel;
import com.ixsavan.android.mvp.model.entity.notification.Notification;
import com.ixsavan.android.mvp.model.entity.notification.Notifications;
import com.ixsavan.android.mvp.model.entity.notification.NotificationsCountResponse;
import com.ixsavan.android.mvp.model.manager.OTNotificationsDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;
import com.ixsavan.android.mvp.view.OTNotificationsVIew;
import com.ixsavan.android.util.StringConvertingUtil;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class OTNotificationsPresenter extends OTBasePresenter<OTNotificationsVIew> {

    private OTNotificationsDataManager notificationsDataManager;

    private OTUserLocalDataManager localDataManager;

    private Portal portal;

    /**
     * The page size used for every request except the final short page.
     */
    private static final int responseLength = 20;

    public OTNotificationsPresenter(OTNotificationsDataManager notificationsDataManager, OTUserLocalDataManager localDataManager,
                                    Portal portal) {

        this.notificationsDataManager = notificationsDataManager;
        this.localDataManager = localDataManager;
        this.portal = portal;
    }

    @Override
    void onViewAttached() {
    }

    @Override
    void onViewDetached() {
    }

    /**
     * Reload data from server
     */
    public void refreshData() {

        String accessToken = localDataManager.getAccessToken(portal);

        // Notifications already cached become the offset, so each call fetches the page after the
        // ones already shown.
        int startNumber = getNotifications().size();

        PageOptions pageOptions = new PageOptions();

        pageOptions.setStart(startNumber);

        // Asks only for what remains once loading has started. For example, with total 45 and 40
        // cached the length is 5. With total 100 and 20 cached it is 20. With nothing cached it is
        // always 20, whatever the stored total says.
        int length = getTotal() - startNumber < responseLength && startNumber > 0
                ? getTotal() - startNumber : responseLength;

        pageOptions.setLength(length);

        // The first page is always requested. Later pages are requested only while the stored
        // total exceeds the cached count, so with 45 of 45 cached the call does nothing.
        if (startNumber == 0 || getTotal() > startNumber) {

            view.showLoading(true);

            compositeSubscription.add(
                    notificationsDataManager.getNotifications(accessToken, pageOptions)
                            .subscribeOn(getSchedulerInstance())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleSubscriber<Notifications>() {
                                @Override
                                public void onSuccess(Notifications notifications) {

                                    view.showLoading(false);

                                    // The new page is appended, not swapped in. A reload from the
                                    // start needs the cache emptied first, as
                                    // resetNotificationsList and invitationResponse do.
                                    getNotifications().addAll(notifications.getNotifications());

                                    // Each response updates the total, which sizes and gates the
                                    // next refreshData.
                                    setTotal(notifications.getTotal());

                                    view.showNotifications(getNotifications());
                                }

                                @Override
                                public void onError(Throwable e) {

                                    view.showLoading(false);

                                    view.showMessage(e.getMessage());
                                }
                            }));
        }
    }

    /**
     * Register user device for receiving push notifications
     */
    public void registerPushToken(String token) {

        String accessToken = localDataManager.getAccessToken(portal);

        PushToken pushToken = new PushToken();
        pushToken.setToken(token);

        // This request is not added to compositeSubscription and its result is ignored, so it is
        // not tied to the view's lifecycle. A failure (such as a 401, which signs the portal out)
        // is shown while a view is attached, rather than thrown on the main thread.
        notificationsDataManager.registerForPushNotifications(accessToken, pushToken)
                .subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (view != null) {
                            view.showMessage(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Open course page in WebView
     *
     * @param courseId selected course id
     */
    public void openCourseInWeb(long courseId, long notificationId) {

        // The course opens whether or not the viewed report succeeds. Only success also sets the
        // local read flag.
        compositeSubscription.add(
                viewNotification(notificationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<Notification>() {
                            @Override
                            public void onSuccess(Notification notification) {

                                // Keeps the cached item in step with the server without another
                                // fetch.
                                readNotification(notificationId);
                                openCourseInWeb(courseId);
                            }

                            @Override
                            public void onError(Throwable error) {
                                openCourseInWeb(courseId);
                            }
                        }));
    }

    /**
     * Mark all notifications as viewed
     */
    public void readAllNotifications() {

        String accessToken = localDataManager.getAccessToken(portal);

        compositeSubscription.add(notificationsDataManager.readAllNotifications(accessToken)
                        .subscribeOn(getSchedulerInstance())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<NotificationsCountResponse>() {
                            @Override
                            public void onSuccess(NotificationsCountResponse value) {

                                // Shows the cached list again as it is, then asks the server for a
                                // fresh unread count to update the bubble.
                                view.showNotifications(getNotifications());

                                getNewNotificationsCount();
                            }

                            @Override
                            public void onError(Throwable error) {
                                view.showMessage(error.getMessage());
                            }
                        }));
    }

    /**
     * Open user profile page in WebView
     *
     * @param userId selected user id
     */
    public void openUserProfileInWeb(long userId, long notificationId) {

        compositeSubscription.add(
                viewNotification(notificationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<Notification>() {
                            @Override
                            public void onSuccess(Notification notification) {

                                readNotification(notificationId);
                                openProfileInWeb(userId);
                            }

                            @Override
                            public void onError(Throwable error) {
                                openProfileInWeb(userId);
                            }
                        }));
    }

    /**
     * Open selected channel in application
     *
     * @param channel channel contains selected channel data
     */
    public void openChannel(Channel channel, long notificationId) {

        // Unlike the other open actions, a failed viewed report here stops the channel from
        // opening and shows the error instead.
        view.showProgress();

        compositeSubscription.add(
                viewNotification(notificationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Notification>() {
                    @Override
                    public void onSuccess(Notification notification) {

                        readNotification(notificationId);
                        view.hideProgress();
                        view.openChannel(channel);
                    }

                    @Override
                    public void onError(Throwable error) {

                        view.hideProgress();
                        view.showMessage(error.getMessage());
                    }
                }));
    }

    public void invitationResponse(Notification notification, boolean isAccept) {

        String accessToken = localDataManager.getAccessToken(portal);

        view.showProgress();

        AcceptCourse acceptCourse = new AcceptCourse();
        // The request body carries the course from the notification's content and the user who
        // sent the notification.
        acceptCourse.setId(notification.getContent().getCourse().getId());
        acceptCourse.setUserId(notification.getFrom().getId());

        // Accept and deny use the same call and differ only in the action string.
        Single<Notification> singleRequest = isAccept ?
                notificationsDataManager.acceptInvitation(accessToken, "accept",
                        notification.getContent().getCourse().getId(), acceptCourse)

                : notificationsDataManager.acceptInvitation(accessToken, "deny",
                notification.getContent().getCourse().getId(), acceptCourse);

        compositeSubscription.add(
                singleRequest
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<Notification>() {
                            @Override
                            public void onSuccess(Notification value) {

                                view.hideProgress();

                                // Emptying the cache makes refreshData start again at offset 0
                                // with a 20-item page. Both outcomes do this, so the list always
                                // reflects the server's state after the answer.
                                getNotifications().clear();

                                refreshData();
                            }

                            @Override
                            public void onError(Throwable error) {

                                view.hideProgress();

                                getNotifications().clear();

                                refreshData();


                            }
                        }));
    }

    /**
     * Open user profile in application
     *
     * @param userId selected user id
     */
    public void openFollowDialog(long userId, long notificationId) {

        compositeSubscription.add(
                viewNotification(notificationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Notification>() {
                    @Override
                    public void onSuccess(Notification notification) {

                        readNotification(notificationId);
                        view.openFollowDialog(userId);
                    }

                    @Override
                    public void onError(Throwable error) {

                        view.openFollowDialog(userId);
                    }
                }));
    }

    /**
     * Open question answer page in web view
     *
     * @param answerId selected answer id
     */
    public void openQuestionAnswerInWeb(long answerId) {

        // Opens the answer page straight away. No viewed report is sent, so the notification's
        // read flag stays unchanged.
        view.openUrlInWeb(StringConvertingUtil.createQuestionAnswerUrl(
                localDataManager.getAccessToken(portal), portal.getAppUrl(), answerId));
    }

    /**
     * View notification
     *
     * @param notificationId notification id
     * @return return notification
     */
    private Single<Notification> viewNotification(long notificationId) {

        // The token is read when the Single is built, not when it is later subscribed.
        String accessToken = localDataManager.getAccessToken(portal);

        return notificationsDataManager.viewNotification(accessToken, notificationId);
    }

    /**
     * Open user profile page in WebView
     *
     * @param userId selected user id
     */
    private void openProfileInWeb(long userId) {

        view.openUrlInWeb(
                StringConvertingUtil.createProfileUrl(
                        userId, localDataManager.getAccessToken(portal), portal.getAppUrl()));

    }

    /**
     * Open course page in WebView
     *
     * @param courseId selected course id
     */
    private void openCourseInWeb(long courseId) {

        view.openUrlInWeb(
                StringConvertingUtil.createCourseUrl(
                        courseId, localDataManager.getAccessToken(portal), portal.getAppUrl()));
    }

    /**
     * Get new notifications count
     */
    private void getNewNotificationsCount() {

        String accessToken = localDataManager.getAccessToken(portal);

        // Called after readAllNotifications so the bubble shows the server's count afterwards.
        compositeSubscription.add(notificationsDataManager.getNewNotificationsCount(accessToken)
                .subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<NotificationsCountResponse>() {
                    @Override
                    public void onSuccess(NotificationsCountResponse value) {

                        // A positive count is shown as a number. Zero hides the bubble instead of
                        // showing 0.
                        if (value.getCount() > 0) {
                            view.showNotificationsCount(value.getCount());
                        } else {
                            view.hideNotificationsBubble();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {

                        view.showMessage(error.getMessage());
                    }
                }));
    }

    /**
     * Clearing the cache makes the next refreshData request the first page again.
     */
    public void resetNotificationsList() {
        getNotifications().clear();
    }

    private List<Notification> getNotifications() {
        return notificationsDataManager.getCachedNotifications();
    }

    private int getTotal() {
        return notificationsDataManager.getTotalNotifications();
    }

    private void setTotal(int total) {
        notificationsDataManager.setTotalNotifications(total);
    }

    /**
     * Get post by id
     */
    public void getPostById(long postId, long notificationId) {

        String accessToken = localDataManager.getAccessToken(portal);

        view.showProgress();

        // Both the post request and the viewed report must succeed. If either fails, the post is
        // not shown and onError handles the error.
        compositeSubscription.add(Single.zip(
                notificationsDataManager.getPost(accessToken, postId),
                viewNotification(notificationId),
                new Func2<FeedPost, Notification, FeedPost>() {
                    @Override
                    public FeedPost call(FeedPost feedPost, Notification notification) {

                        // Runs inside the zip function, so the local read flag is set only when
                        // both requests succeed.
                        readNotification(notificationId);

                        return feedPost;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<FeedPost>() {
                    @Override
                    public void onSuccess(FeedPost value) {

                        view.hideProgress();

                        view.showFeedPost(value);
                    }

                    @Override
                    public void onError(Throwable error) {

                        view.hideProgress();

                        if (error instanceof HttpException) {

                            int errorCode = ((HttpException) error).code();

                            // A 403 means the user cannot see the post's channel and gets a
                            // dedicated screen. Any other HTTP status, or an error that is not
                            // HTTP, is shown as a message.
                            if (errorCode == HttpURLConnection.HTTP_FORBIDDEN) {
                                view.showNoChannelAccess();
                            } else {
                                view.showMessage(error.getMessage());
                            }

                        } else {
                            view.showMessage(error.getMessage());
                        }
                    }
                }));
    }

    /**
     * Change notification read status to 'viewed'
     *
     * @param notificationId notification id
     */
    private void readNotification(long notificationId) {

        // Stops at the first matching id. If no cached notification matches, nothing changes.
        for (Notification notification : getNotifications()) {

            if (notification.getId() == notificationId) {
                notification.setRead(true);
                return;
            }
        }
    }
}
