/*
 * Declares the chat operations: loading messages for a dialog, marking messages viewed, sending
 * messages and files, fetching a user's profile, and downloading files. Network calls return
 * RxJava streams, while getCachedMessages returns a List directly, so it can be read without
 * subscribing.
 */
package com.ixsavan.android.mvp.model.manager;

import com.ixsavan.android.mvp.model.entity.FileAttachment;
import com.ixsavan.android.mvp.model.entity.MessageSend;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.UploadFileResponse;
import com.ixsavan.android.mvp.model.entity.UserResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.Message;
import com.ixsavan.android.mvp.model.entity.dialogs.SendMessageResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.ViewMessageBodyRequest;
import com.ixsavan.android.mvp.model.entity.dialogs.ViewMessageResponse;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Single;

/**
 * token is a plain String here, while downloadFile takes the Portal object itself.
 */
public interface OTChatDataManager {

    Observable<List<Message>> getMessages(String dialogId, String token);
    /**
     * Takes no dialogId, so this signature does not tie the cached list to one dialog.
     */
    List<Message> getCachedMessages();
    Observable<ViewMessageResponse> viewMessages(String token, ViewMessageBodyRequest request);
    Observable<SendMessageResponse> sendMessage(String token, MessageSend message);
    Observable<UserResponse> getUserProfile(String userId, String token);
    Observable<UploadFileResponse> upload(String token, FileAttachment file);
    Single<ResponseBody> downloadFile(String url, Portal portal);
}
