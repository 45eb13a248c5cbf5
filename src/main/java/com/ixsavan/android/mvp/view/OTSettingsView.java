/*
 * Settings contract: leaving the portal, opening a URL, chatting with an admin User, and setting
 * the avatar.
 */
package com.ixsavan.android.mvp.view;

import com.ixsavan.android.mvp.model.entity.User;

public interface OTSettingsView extends OTView {
    void exitPortal();

    void openUrlInWeb(String url);

    void startChatWithAdmin(User contact);

    void addUserAvatar(String avatar);
}
