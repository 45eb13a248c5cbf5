package com.ixsavan.android.mvp.view;

import com.ixsavan.android.mvp.model.entity.FeedPost;

/**
 * Main portal screen; most methods route a tapped notification, some by user id, some by post id,
 * the rest by notification id.
 */
public interface OTPortalMainView extends OTView {
    void showFeedPost(FeedPost feedPost);

    void showPortals();

    void showMessages();

    void setUserId(long userId);

    void showNotificationsCount(int count);

    void onFollowClicked(long userId);

    void onPostCommentedItemClicked(long userId);

    void onLikedItemClicked(long postId);

    void onChannelCommentsMentionedItemClicked(long postId);

    /**
     * From here on the argument is a notification id, not a post id.
     */
    void onChannelPostMentionedItemClicked(long notificationId);

    void onChannelEventBookedClicked(long notificationId);

    void onChannelEventReminder(long notificationId);

    void onChannelEventBookingApproved(long notificationId);

    void onChannelEventBookingRejected(long notificationId);

    void onChannelEventAttendanceConfirmedClicked(long notificationId);

    void onChannelEventAttendanceConfirmedOwnerClicked(long notificationId);

    void onChannelEventBookingRequestOwner(long notificationId);

    void onChannelEventAttendanceCancelledOwnerClicked(long notificationId);

    void onChannelEventAttendanceCancelledClicked(long notificationId);

    void openUrlInWeb(String url);

    void showLearningStoryError(long userId);
}
