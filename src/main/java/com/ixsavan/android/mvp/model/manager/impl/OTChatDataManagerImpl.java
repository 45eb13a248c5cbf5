/*
 * Hands chat calls for one portal to an OTChatApi: fetching profiles and messages, sending
 * messages, marking them viewed, uploading attachments as multipart parts, and downloading files
 * through a DownloadApi. One shared instance is kept, tied to the app URL and env of the portal it
 * was built for. getInstance replaces it when either value changes, which also drops the cached
 * message list. Each method returns the API's Observable or Single without subscribing, so
 * threading is up to the caller.
 */
package com.ixsavan.android.mvp.model.manager.impl;

import com.ixsavan.android.mvp.model.entity.FileAttachment;
import com.ixsavan.android.mvp.model.entity.MessageSend;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.UploadFileResponse;
import com.ixsavan.android.mvp.model.entity.UserResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.Message;
import com.ixsavan.android.mvp.model.entity.dialogs.SendMessageResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.ViewMessageBodyRequest;
import com.ixsavan.android.mvp.model.entity.dialogs.ViewMessageResponse;
import com.ixsavan.android.mvp.model.manager.OTChatDataManager;
import com.ixsavan.android.mvp.model.manager.api.DownloadApi;
import com.ixsavan.android.mvp.model.manager.api.OTChatApi;
import com.ixsavan.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Single;

public class OTChatDataManagerImpl implements OTChatDataManager {
    /**
     * volatile lets the unlocked first check in getInstance read the latest instance written by
     * another thread.
     */
    private static volatile OTChatDataManagerImpl instance;
    private final OTChatApi chatApi;
    private List<Message> messagesList;

    /**
     * The app URL and env this instance was built for; getInstance compares the portal's values
     * against these to decide whether to replace it.
     */
    private String appUrl = null;
    private String env = null;

    private DownloadApi downloadApiClient;

    /**
     * Returns the shared instance. A new one is built when there is no instance yet, or when the
     * app URL or the env differs from the cached ones; otherwise the chatApi and downloadApiClient
     * arguments are ignored. The portal's app URL and env must be non-null, because equals is
     * called on them.
     */
    public static OTChatDataManagerImpl getInstance(OTChatApi chatApi, Portal portal,
                                                    DownloadApi downloadApiClient) {
        if (instance == null || (!portal.getAppUrl().equals(instance.appUrl)
                || !portal.getEnv().equals(instance.env))) {
            // The lock is the OTDialogsDataManagerImpl class object, the same one that manager's
            // getInstance takes, so the two factories never build at the same time. The check is
            // repeated inside the lock so a thread that waited does not replace an instance
            // another thread has just made for the same portal.
            synchronized (OTDialogsDataManagerImpl.class) {
                if (instance == null || (!portal.getAppUrl().equals(instance.appUrl)
                        || !portal.getEnv().equals(instance.env))) {
                    instance = new OTChatDataManagerImpl(chatApi, downloadApiClient);
                    instance.appUrl = portal.getAppUrl();
                    instance.env = portal.getEnv();
                }
            }
        }
        return instance;
    }

    private OTChatDataManagerImpl(OTChatApi chatApi, DownloadApi downloadApiClient) {
        this.chatApi = chatApi;
        this.downloadApiClient = downloadApiClient;
        // Starts empty for each new instance, and nothing in this class adds to it.
        messagesList = new ArrayList<>();
    }

    @Override
    public Observable<UserResponse> getUserProfile(String userId, String token) {
        return chatApi.getUserProfile(userId, token);
    }

    @Override
    public Observable<List<Message>> getMessages(String dialogId, String token) {
        return chatApi.getMessages(dialogId, token);
    }

    @Override
    public Observable<SendMessageResponse> sendMessage(String token,
                                                       MessageSend messageSend) {
        return chatApi.sendMessage(token, messageSend);
    }

    @Override
    public Observable<ViewMessageResponse> viewMessages(String token, ViewMessageBodyRequest body) {
        return chatApi.viewMessages(token, body);
    }

    @Override
    public Observable<UploadFileResponse> upload(String token, FileAttachment fileAttachment) {
        // The part's media type comes from the attachment's MIME type, and its filename from the
        // file's own name, under the form field 'file'.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse(fileAttachment.getMimeType()), fileAttachment.getFile());
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", fileAttachment.getFile().getName(), requestFile);
        return chatApi.upload(token, body);
    }

    @Override
    public List<Message> getCachedMessages() {
        // Returns the same list object on every call, so a change made by one caller is seen by
        // all later callers of this instance.
        return messagesList;
    }

    @Override
    public Single<ResponseBody> downloadFile(String path, Portal portal) {
        // The URL from Utils.getValidUrl is only tested for null; the download itself goes through
        // the DownloadApi fixed when the instance was built. A null URL gives a Single that fails
        // with 'url cannot be null' on subscription, rather than a null return.
        String appUrl = Utils.getValidUrl(portal);
        if (appUrl != null) {
            return downloadApiClient.downloadFile(path);
        } else {
            return Single.error(new Throwable("url cannot be null"));
        }
    }
}
