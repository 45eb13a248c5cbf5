/*
 * Main portal screen contract. It shows a feed post, switches to portals or messages, holds the
 * user id and notification count, and opens web URLs or a story error. These sit alongside the
 * notification routing methods.
 */
package com.ixsavan.android.mvp.view;

import com.ixsavan.android.mvp.model.entity.FeedPost;

/**
 * Main portal screen; most methods route a tapped notification, one by user id, the rest by post
 * id.
 */
public interface OTPortalMainView extends OTView {
    void showFeedPost(FeedPost feedPost);

    void showPortals();

    void showMessages();

    void setUserId(long userId);

    void showNotificationsCount(int count);

    void onFollowClicked(long userId);

    void onPostCommentedItemClicked(long postId);

    void onLikedItemClicked(long postId);

    void onChannelCommentsMentionedItemClicked(long postId);

    void onChannelPostMentionedItemClicked(long postId);

    /**
     * The channel event methods come as one per booking and attendance outcome, and the
     * Owner-suffixed names form a separate group.
     */
    void onChannelEventBookedClicked(long postId);

    void onChannelEventReminder(long postId);

    void onChannelEventBookingApproved(long postId);

    void onChannelEventBookingRejected(long postId);

    void onChannelEventAttendanceConfirmedClicked(long postId);

    void onChannelEventAttendanceConfirmedOwnerClicked(long postId);

    void onChannelEventBookingRequestOwner(long postId);

    void onChannelEventAttendanceCancelledOwnerClicked(long postId);

    void onChannelEventAttendanceCancelledClicked(long postId);

    void openUrlInWeb(String url);

    /**
     * Takes a story id, unlike the post and user ids that the routing methods use.
     */
    void showLearningStoryError(long storyId);
}
