/*
 * Callbacks a hosting activity implements so its fragments can show or hide notification and
 * message count bubbles, start an admin chat, open a notification channel, or open a course
 * channel's feed.
 */
package com.ixsavan.android.ui.activity;

import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.courses.CreateActivityResponse;
import com.ixsavan.android.mvp.model.entity.notification.Channel;

public interface OnFragmentInteractionListener {

    void onShowNotificationBubbles(int numNotification);
    void onHideNotificationBubbles();

    void onShowMessagesBubbles(int numMessages);
    void onHideMessagesBubbles();

    void onStartAdminChat(User user);
    void onOpenChannel(Channel channel);
    void onNavigateToFeed(CreateActivityResponse.Channel channel);
}
