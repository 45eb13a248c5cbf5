/*
 * Dialog list contract: shows dialogs, toggles contacts and loading visibility, and opens a chat
 * from the partner's id, avatar, name, dialog id and messages.
 */
package com.ixsavan.android.mvp.view;

import com.ixsavan.android.mvp.model.entity.dialogs.Dialog;
import com.ixsavan.android.mvp.model.entity.dialogs.Message;

import java.util.ArrayList;
import java.util.List;

public interface OTMessagesView extends OTView {
    /**
     * Messages are typed as ArrayList here rather than List.
     */
    void startChatWithUser(long userId, String avatar, String userName, ArrayList<Message> messages, long dialogId);

    void showDialogs(List<Dialog> dialogs);

    void setContactsVisibility(boolean visibility);

    void showLoading(boolean visibility);
}
