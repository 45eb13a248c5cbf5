/*
 * Drives the main portal screen: when the view attaches it requests the count of new
 * notifications, hands the stored user id to the view, and listens on StoryRxBus for
 * learning-story errors. A push notification is handled in two steps: checkNotificationAndNavigate
 * fetches the full notification by id, then open maps its content type to a view navigation
 * callback or to a web page built from the portal URL and access token. Every network call runs on
 * getSchedulerInstance, is observed on the Android main thread, and is held in
 * compositeSubscription so that detaching the view cancels it. Detaching also resets the shared
 * OTCreateStoryPresenter instance.
 */
package com.ixsavan.android.mvp.presenter;

import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.notification.FirebaseNotification;
import com.ixsavan.android.mvp.model.entity.notification.Notification;
import com.ixsavan.android.mvp.model.entity.notification.NotificationsCountResponse;
import com.ixsavan.android.mvp.model.manager.OTNotificationsDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;
import com.ixsavan.android.mvp.model.manager.pref.PreferencesManager;
import com.ixsavan.android.mvp.view.OTPortalMainView;
import com.ixsavan.android.util.StoryRxBus;
import com.ixsavan.android.util.StringConvertingUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OTPortalMainPresenter extends OTBasePresenter<OTPortalMainView> {

    /**
     * Source of the per-portal access token and user id; each request reads the token from here at
     * call time instead of caching it.
     */
    private OTUserLocalDataManager localDataManager;
    /**
     * The portal this screen is bound to; refreshPortalData reads into and returns this same
     * reference.
     */
    private Portal portal;
    private OTNotificationsDataManager notificationsDataManager;
    private PreferencesManager preferencesManager;

    public OTPortalMainPresenter(Portal portal,
                                 OTUserLocalDataManager localDataManager,
                                 OTNotificationsDataManager notificationsDataManager,
                                 PreferencesManager preferencesManager) {
        this.portal = portal;
        this.localDataManager = localDataManager;
        this.notificationsDataManager = notificationsDataManager;
        this.preferencesManager = preferencesManager;
    }

    @Override
    void onViewAttached() {
        // Only the notification count and story-bus calls register subscriptions; getUserId is a
        // synchronous read that pushes the id straight to the view.
        getNotificationsCount();
        getUserId();
        onCreateStorySubscribe();
    }

    @Override
    void onViewDetached() {
        unsubscribe();
    }

    private void getUserId() {
        view.setUserId(localDataManager.getUserId(portal));
    }

    private void getNotificationsCount() {
        // The subscription goes into compositeSubscription so unsubscribe() on detach drops any
        // response still in flight, and observeOn keeps the view calls on the main thread.
        compositeSubscription.add(notificationsDataManager.getNewNotificationsCount(localDataManager.getAccessToken(portal))
                .subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NotificationsCountResponse>() {
                    @Override
                    public void onCompleted() {
                        //nothing to do
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(NotificationsCountResponse notificationsCountResponse) {
                        // Only a positive count reaches the view; a response of 0 leaves whatever
                        // the view already shows unchanged.
                        if (notificationsCountResponse.getCount() > 0) {
                            view.showNotificationsCount(notificationsCountResponse.getCount());
                        }

                    }
                }));
    }

    /**
     * Checks the portal passed in, not the bound field, and also redirects the view to the portal
     * list when it is not logged in, so callers get both a side effect and the result.
     */
    public boolean checkPortalLoggedIn(Portal portal) {
        boolean isLoggedIn = localDataManager.isPortalLoggedIn(portal);
        if (!isLoggedIn) {
            view.showPortals();
        }
        return isLoggedIn;
    }

    /**
     * No new Portal is created: the caller gets back the bound instance after localDataManager has
     * been asked to read it.
     */
    public Portal refreshPortalData() {
        localDataManager.readPortal(portal);
        return portal;
    }

    /**
     * The notification part takes precedence: when a payload carries both a notification and a
     * message, only the notification is opened; a null payload, or one with neither part, does
     * nothing.
     */
    public void checkNotificationAndNavigate(FirebaseNotification notification) {
        if (notification != null) {
            if (notification.getNotification() != null) {
                getNotification(notification.getNotification().getId());
            } else if (notification.getMessage() != null) {
                view.showMessages();
            }
        }
    }

    /**
     * Progress is shown before subscribing and hidden in onCompleted or onError; onNext only hands
     * the post to the view.
     */
    public void getPostById(long id) {
        String token = localDataManager.getAccessToken(portal);
        view.showProgress();

        compositeSubscription.add(notificationsDataManager.getPost(token, id)
                .subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FeedPost>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                        view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(FeedPost feedPost) {
                        view.showFeedPost(feedPost);
                    }
                })
        );

    }

    public void openLearning() {
        view.openUrlInWeb(StringConvertingUtil.createLearningUrl(localDataManager.getAccessToken(portal), portal.getAppUrl()));
    }

    /**
     * Fetches the full notification because the push payload only carries its id; progress is
     * hidden in onNext before navigating and again in onCompleted.
     */
    private void getNotification(long id) {
        String token = localDataManager.getAccessToken(portal);
        view.showProgress();

        compositeSubscription.add(notificationsDataManager.getNotificationById(token, id)
                .subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Notification>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                        view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(Notification notification) {
                        view.hideProgress();
                        open(notification);
                    }
                })
        );

    }

    /**
     * The checks are separate ifs, not else-ifs, but every literal is distinct, so at most one
     * branch runs; an unrecognised or null type opens nothing. Most branches pass the id of the
     * post in the notification content, for example "comment-replied" with post 42 calls
     * onPostCommentedItemClicked(42).
     */
    private void open(Notification notification) {
        String notificationType = notification.getContentType();

        if ("post-liked".equals(notificationType)) {
            view.onLikedItemClicked(notification.getContent().getPost().getId());
        }
        if ("channel-comments-mentioned".equals(notificationType)) {
            view.onChannelCommentsMentionedItemClicked(notification.getContent().getPost().getId());
        }
        // Two content types share one screen here, as do the pair in the next check.
        if ("post-commented".equals(notificationType)
                || "comment-replied".equals(notificationType)) {
            view.onPostCommentedItemClicked(notification.getContent().getPost().getId());
        }
        if ("channel-posts-mentioned".equals(notificationType)
                || "channel_followed_new_post".equals(notificationType)) {
            view.onChannelPostMentionedItemClicked(notification.getContent().getPost().getId());
        }
        if ("channel-event-attendance-cancelled".equals(notificationType)) {
            view.onChannelEventAttendanceCancelledClicked(notification.getContent().getPost().getId());
        }
        if ("channel-event-attendance-cancelled-owner".equals(notificationType)) {
            view.onChannelEventAttendanceCancelledOwnerClicked(notification.getContent().getPost().getId());
        }
        if ("channel-event-attendance-confirmed".equals(notificationType)) {
            view.onChannelEventAttendanceConfirmedClicked(notification.getContent().getPost().getId());
        }
        if ("channel-event-attendance-confirmed-owner".equals(notificationType)) {
            view.onChannelEventAttendanceConfirmedOwnerClicked(notification.getContent().getPost().getId());
        }
        // Follower notifications navigate by the sender's id rather than by a post.
        if ("follower".equals(notificationType)) {
            view.onFollowClicked(notification.getFrom().getId());
        }
        if ("channel-event-booked".equals(notificationType)) {
            view.onChannelEventBookedClicked(notification.getContent().getPost().getId());
        }
        if ("channel-event-booking-approved".equals(notificationType)) {
            view.onChannelEventBookingApproved(notification.getContent().getPost().getId());
        }
        if ("channel-event-booking-rejected".equals(notificationType)) {
            view.onChannelEventBookingRejected(notification.getContent().getPost().getId());
        }
        if ("channel-event-booking-requested-owner".equals(notificationType)) {
            view.onChannelEventBookingRequestOwner(notification.getContent().getPost().getId());
        }
        if ("channel-event-reminder".equals(notificationType)) {
            view.onChannelEventReminder(notification.getContent().getPost().getId());
        }
        // These last two types open web pages instead of native screens, using the notification's
        // user id and the content course id respectively.
        if ("user-registration-confirmed".equals(notificationType)) {
            openUserProfileInWeb(notification.getUserId());
        }
        if ("course-user-enrolled-admin".equals(notificationType)) {
            openCourseInWeb(notification.getContent().getCourse().getId());
        }
    }

    /**
     * The URL is built from the id, a freshly read access token and the bound portal's app URL.
     */
    private void openUserProfileInWeb(long id) {
        view.openUrlInWeb(StringConvertingUtil.createProfileUrl(
                id,
                localDataManager.getAccessToken(portal), portal.getAppUrl())
        );
    }

    private void openCourseInWeb(long id) {
        view.openUrlInWeb(StringConvertingUtil.createCourseUrl(
                id,
                localDataManager.getAccessToken(portal), portal.getAppUrl())
        );
    }

    /**
     * Null ids from the bus are ignored; the subscription is kept in compositeSubscription so it
     * ends when the view detaches.
     */
    private void onCreateStorySubscribe() {
        Action1<Long> action = new Action1<Long>() {
            @Override
            public void call(Long id) {
                if (id != null) {
                    view.showLearningStoryError(id);
                }
            }
        };
        compositeSubscription.add(StoryRxBus.subscribeToStory(action));
    }

    /**
     * CompositeSubscription.clear unsubscribes everything held but leaves the composite usable, so
     * a later attach can add new subscriptions.
     */
    private void unsubscribe() {
        compositeSubscription.clear();
        OTCreateStoryPresenter.resetInstance();
    }
}
