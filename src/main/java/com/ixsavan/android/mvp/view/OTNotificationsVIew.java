/*
 * Notifications screen contract: shows the count and list and hides the bubble. It routes a
 * notification to a follow dialog by user id, a web URL, a feed post, a channel or a no-access
 * notice.
 */
package com.ixsavan.android.mvp.view;

import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.notification.Channel;
import com.ixsavan.android.mvp.model.entity.notification.Notification;

import java.util.List;

public interface OTNotificationsVIew extends OTView {
    void hideNotificationsBubble();

    void showNotificationsCount(int notificationsCount);

    void showNotifications(List<Notification> notifications);

    void openFollowDialog(long userId);

    void openUrlInWeb(String url);

    void showFeedPost(FeedPost feedPost);

    void showNoChannelAccess();

    void openChannel(Channel channel);

    void showLoading(boolean visibility);
}
