/*
 * Chat screen view contract: inherits OTView feedback plus download and upload completion hooks,
 * and adds message display, scrolling to a position and setup from the sender User.
 */
package com.ixsavan.android.mvp.view;

import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.dialogs.Message;

import java.util.List;

public interface OTChatView extends OTView, DownloadCallback, UploadCallback {
    void showMessages(List<Message> messages, boolean needScrollToEnd);
    void scrollToNextPosition(int position);
    void setupUI(User sender);
}
