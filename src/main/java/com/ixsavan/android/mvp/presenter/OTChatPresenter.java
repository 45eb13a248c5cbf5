/*
 * Drives a one-to-one chat between the portal's logged-in user and one receiver. On attach it
 * loads the user's profile and gives it to the view; only after that does it listen to socket
 * events for new and read messages. The message list lives in the chat data manager's cache.
 * Loading, sending, socket events and marking as viewed all change that list and then ask the view
 * to redraw. Sending uploads the attachments in parallel, zips the results and posts the message
 * with them. Downloads are tracked by file name so they can be cancelled.
 */
package com.ixsavan.android.mvp.presenter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsavan.android.mvp.model.entity.FeedPost;
import com.ixsavan.android.mvp.model.entity.FileAttachment;
import com.ixsavan.android.mvp.model.entity.FileResource;
import com.ixsavan.android.mvp.model.entity.MessageSend;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.UploadFileResponse;
import com.ixsavan.android.mvp.model.entity.UserResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.Message;
import com.ixsavan.android.mvp.model.entity.dialogs.SendMessageResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.ViewMessageBodyRequest;
import com.ixsavan.android.mvp.model.entity.dialogs.ViewMessageResponse;
import com.ixsavan.android.mvp.model.manager.OTChatDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;
import com.ixsavan.android.mvp.model.manager.download.DownloadDataManager;
import com.ixsavan.android.mvp.view.OTChatView;
import com.ixsavan.android.util.SocketRxBus;
import com.ixsavan.android.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class OTChatPresenter extends OTBasePresenter<OTChatView> {

    private OTChatDataManager chatDataManager;
    private DownloadDataManager downloadDataManager;
    private OTUserLocalDataManager localDataManager;
    /**
     * Keyed by file name, so starting a second download of the same name replaces the first entry.
     */
    private Map<String, Subscription> downloadSubscriptions;
    private Portal portal;
    private long userId;
    private long receiverId;

    public OTChatPresenter(OTChatDataManager dataManager, OTUserLocalDataManager localDataManager, Portal portal, long receiverId, DownloadDataManager downloadDataManager) {
        this.chatDataManager = dataManager;
        this.localDataManager = localDataManager;
        this.downloadDataManager = downloadDataManager;
        this.portal = portal;
        this.receiverId = receiverId;

        // The logged-in user's id for this portal, read once at construction and used to tell own
        // messages from the receiver's.
        userId = this.localDataManager.getUserId(portal);
        downloadSubscriptions = new HashMap<>();
    }

    @Override
    void onViewAttached() {
        setupUI();
    }

    private void subscribeToSocket() {
        // A new socket message is appended unless it is null or already present by id. The list is
        // then redrawn. The socket delivers every message sent to the user, so one of another
        // conversation is skipped.
        compositeSubscription.add(SocketRxBus.subscribeToGetMessage(new Action1<Object[]>() {
            @Override
            public void call(Object[] args) {
                Message message = onNewMessage(args);
                // Skips a parsed message unless it passes between this user and the receiver in
                // either direction. For example, with userId 1 and receiverId 2, a message from 3
                // to 1 is dropped. A null message is not skipped here; addMessageToEnd ignores it,
                // but the list is still redrawn.
                if (message != null && !(message.getFromId() == userId && message.getToId() == receiverId)
                        && !(message.getFromId() == receiverId && message.getToId() == userId)) {
                    return;
                }
                addMessageToEnd(message);
                view.showMessages(getMessages(), false);
                view.scrollToNextPosition(findUnreadMessagePosition());
            }
        }));
        compositeSubscription.add(SocketRxBus.subscribeToReadMessage(new Action1<Object[]>() {
            @Override
            public void call(Object[] args) {
                // Marks the matching cached messages viewed before the redraw.
                onReadMessage(args);
                view.showMessages(getMessages(), false);
                view.scrollToNextPosition(findUnreadMessagePosition());

            }
        }));
    }


    /**
     * Replaces the cached list. File resources are attached to the new messages before they are
     * added.
     */
    public void setMessagesList(List<Message> messages){
        getMessages().clear();
        setFileResources(messages);
        getMessages().addAll(messages);
    }

    private void setupUI() {

        String token = localDataManager.getAccessToken(portal);

        // Requests the profile of the logged-in user, not the receiver, on this presenter's
        // background thread.
        compositeSubscription.add(chatDataManager.getUserProfile(String.valueOf(userId), token)
                .subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(UserResponse userResponse) {
                        if (view != null) {
                            view.setupUI(userResponse.getUser());
                            view.scrollToNextPosition(findUnreadMessagePosition());
                            // Socket listening starts only after the profile arrives, so no
                            // message events are handled before the view is set up.
                            subscribeToSocket();
                        }
                    }
                }));
    }

    /**
     * The parameter hides the userId field; it is the id whose conversation is loaded.
     */
    public void getMessagesById(final long userId) {
        String token = localDataManager.getAccessToken(portal);
        compositeSubscription.add(chatDataManager.getMessages(String.valueOf(userId), token)
                .subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Message>>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                        view.showMessage(e.getMessage());
                        view.showMessages(new ArrayList<Message>(), false);
                    }

                    @Override
                    public void onNext(List<Message> messages) {

                        // The cache is cleared and refilled, so the messages previously held are
                        // dropped.
                        getMessages().clear();
                        setFileResources(messages);
                        getMessages().addAll(messages);

                        view.showMessages(messages, false);
                        view.scrollToNextPosition(findUnreadMessagePosition());
                    }
                }));
    }

    /**
     * Does nothing when every message from the other side is already viewed. Otherwise it asks the
     * server to mark the conversation with the given id as read.
     */
    public void viewMessages(long userId) {
        if (allViewed(getMessages())) return;

        String token = localDataManager.getAccessToken(portal);
        ViewMessageBodyRequest bodyRequest = new ViewMessageBodyRequest();
        bodyRequest.setSel(String.valueOf(userId));

        compositeSubscription.add(chatDataManager.viewMessages(token, bodyRequest)
                .subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ViewMessageResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(ViewMessageResponse viewMessageResponse) {
                        // Each id the server reports as viewed is matched against the cached
                        // messages by id.
                        List<ViewMessageResponse.ViewedMessageItem> viewedMessageItems = viewMessageResponse.getViewedMessages();
                        for (ViewMessageResponse.ViewedMessageItem viewedMessageItem : viewedMessageItems) {
                            for (Message message : getMessages()) {
                                if (message.getId() == viewedMessageItem.getId()) {
                                    message.setViewed(true);
                                }
                            }
                        }
                        view.showMessages(getMessages(), false);
                    }
                }));
    }

    /**
     * Progress stays shown until the send finishes or fails. When there are attachments, it stays
     * up through the upload and is hidden in between.
     */
    public void sendMessage(String text, long sendUserId, List<FileAttachment> attachmentItems) {
        view.showProgress();
        if (attachmentItems != null && attachmentItems.size() != 0)
            uploadFile(text, sendUserId, attachmentItems);
        else
            send(text, sendUserId, null);
    }

    public void downloadFile(final long messageId, final int positionInList, final String fileName, final String url) {
        // Works in two stages: the network fetch of the body, then writing it to disk through the
        // download manager. The map keeps the subscription of the network fetch.
        downloadSubscriptions.put(fileName, chatDataManager.downloadFile(url, portal)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        downloadDataManager.downloadFile(fileName, responseBody)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SingleSubscriber<FileResource>() {
                                    @Override
                                    public void onSuccess(FileResource fileResource) {
                                        // Replaces the file resource at positionInList in the
                                        // message with the given id. That index must exist in the
                                        // message's file resource list.
                                        for (Message message : getMessages()) {
                                            if (message.getId() == messageId) {
                                                message.getFileResources().set(positionInList, fileResource);
                                                break;
                                            }
                                        }
                                        if (view != null)
                                            view.onDownloadSuccess(messageId);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        if (view != null)
                                            view.showMessage(error.getLocalizedMessage());
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (view != null)
                            view.showMessage(error.getLocalizedMessage());
                    }
                }));
    }

    /**
     * A running download is unsubscribed, and the file name is passed to deleteFile whether or not
     * a download was found. The map entry is not removed.
     */
    public void cancelDownload(String fileName) {
        final Subscription sub = downloadSubscriptions.get(fileName);
        if (sub != null && !sub.isUnsubscribed()) sub.unsubscribe();
        downloadDataManager.deleteFile(fileName);
    }

    private void uploadFile(final String text, final long sendUserId, final List<FileAttachment> attachmentItems) {

        String token = localDataManager.getAccessToken(portal);

        // Each attachment gets its own upload on the io scheduler, so the uploads run in parallel.
        List<Observable<UploadFileResponse>> uploadObservables = new ArrayList<>();
        for (FileAttachment fileAttachment : attachmentItems) {
            uploadObservables.add(chatDataManager
                    .upload(token, fileAttachment)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()));
        }

        // zip waits for one response per upload and passes them in attachment order. From each
        // response it takes the first file and gives it a download URL built for this portal. When
        // the first result is not an UploadFileResponse, null is returned and the message is sent
        // without attachments.
        compositeSubscription.add(Observable.zip(uploadObservables, new FuncN<List<UploadFileResponse.File>>() {
            @Override
            public List<UploadFileResponse.File> call(Object... args) {
                if (args == null) return null;
                List<UploadFileResponse.File> filesUploaded = null;
                if (args.length > 0 && args[0] instanceof UploadFileResponse) {
                    filesUploaded = new ArrayList<>();
                    for (Object oFile : args) {
                        UploadFileResponse.File file = ((UploadFileResponse)oFile).getResult().getFiles().getFile().get(0);
                        file.setUrl(Utils.buildFileDownloadUrl(portal,file));
                        filesUploaded.add(file);
                    }
                }
                return filesUploaded;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<UploadFileResponse.File>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgress();
                        view.showMessage(e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(List<UploadFileResponse.File> files) {

                        // The view receives the original local files of the attachments, not the
                        // uploaded ones.
                        List<File> localFiles = new ArrayList<>();
                        for (FileAttachment file : attachmentItems) {
                            localFiles.add(file.getFile());
                        }
                        if (view != null) {
                            view.onUploadSuccess(localFiles);
                            view.hideProgress();
                        }

                        send(text, sendUserId, files);
                    }
                }));
    }

    /**
     * Builds the outgoing message. The attachment object is always set, even when files is null.
     * Each file whose type starts with "image/" goes to images and any other goes to docs:
     * "image/png" becomes an image and "application/pdf" a doc. A file's type must be non-null.
     */
    private void send(final String text, final long sendUserId, List<UploadFileResponse.File> files) {
        String token = localDataManager.getAccessToken(portal);

        MessageSend.Message message = new MessageSend.Message();
        Message.Attachment attachment = new Message.Attachment();
        message.setToId(sendUserId);
        message.setText(text);

        if (files != null) {
            for (UploadFileResponse.File file : files) {
                if (file.getType().startsWith("image/")) {
                    attachment.addImage(file);
                } else {
                    attachment.addDoc(file);
                }
            }
        }

        message.setAttachment(attachment);

        MessageSend messageSend = new MessageSend();
        messageSend.setMessage(message);
        compositeSubscription.add(chatDataManager.sendMessage(token, messageSend)
                .subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SendMessageResponse>() {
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
                    public void onNext(SendMessageResponse sendMessageResponse) {
                        // Builds a local copy of the sent message from the server's reply. If the
                        // socket already delivered the same id, addMessageToEnd skips it.
                        Message newMessage = new Message();
                        newMessage.setText(sendMessageResponse.getText());
                        newMessage.setToId(sendMessageResponse.getToId());
                        newMessage.setAttachment(sendMessageResponse.getAttachment());
                        newMessage.setCreatedAt(sendMessageResponse.getCreatedAt());
                        newMessage.setFromId(sendMessageResponse.getFromId());
                        newMessage.setViewed(sendMessageResponse.isViewed());
                        newMessage.setId(sendMessageResponse.getId());

                        addMessageToEnd(newMessage);

                        // Only docs get file resources; image attachments do not.
                        if (newMessage.getAttachment() != null && newMessage.getAttachment().getDocs() != null) {
                            newMessage.setFileResources(
                                    downloadDataManager.getFileResources(convertToFeedFile(newMessage.getAttachment().getDocs()))
                            );
                        }

                        view.showMessages(getMessages(), true);

                    }
                }));
    }

    /**
     * Copies the upload fields into feed file objects so the download manager can look up file
     * resources. The upload's name fills both fileName and name.
     */
    private List<FeedPost.Content.FeedFile> convertToFeedFile(List<UploadFileResponse.File> files) {
        List<FeedPost.Content.FeedFile> feedFiles = new ArrayList<>();
        for (UploadFileResponse.File file : files) {
            FeedPost.Content.FeedFile feedFile = new FeedPost.Content.FeedFile();
            feedFile.setFileName(file.getName());
            feedFile.setContainer(file.getContainer());
            feedFile.setHeight(file.getHeight());
            feedFile.setWidth(file.getWidth());
            feedFile.setName(file.getName());
            feedFile.setSize(file.getSize());
            feedFile.setType(file.getType());
            feedFile.setUrl(file.getUrl());
            feedFiles.add(feedFile);
        }
        return feedFiles;
    }

    /**
     * Returns the index of the first unviewed message among all but the last. If there is none, it
     * returns the last index. For example, [viewed, unviewed, viewed] gives 1; three viewed
     * messages give 2; an empty list gives -1.
     */
    private int findUnreadMessagePosition() {
        for (int i = 0; i < getMessages().size() - 1; i++) {
            if (!getMessages().get(i).isViewed()) {
                return i;
            }
        }
        return getMessages().size() - 1;
    }

    /**
     * Synchronized so that a socket message and a send reply with the same id cannot both be
     * added. Duplicates are found by message id.
     */
    private synchronized void addMessageToEnd(Message message) {
        if (message != null && !containsMessage(message, getMessages())) {
            getMessages().add(message);
        }
    }

    private boolean containsMessage(Message message, List<Message> inbox) {
        for (Message innerMessage : inbox) {
            if (message.getId() == innerMessage.getId()) return true;
        }
        return false;
    }

    /**
     * Reads the first argument as a JSONObject and maps it to a Message with Jackson. A parse
     * failure is logged and gives null, as do missing arguments.
     */
    private Message onNewMessage(Object... args) {
        if (args != null && args.length > 0 ) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                return mapper.readValue(((JSONObject)args[0]).toString(),Message.class);
            } catch (IOException e) {
              e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Expects exactly two arguments: an Integer recipient id and a JSONArray of objects with an
     * "id" field. A cached message is marked viewed only when both its recipient and its id match.
     * A failure is logged and leaves the rest unmarked.
     */
    private void onReadMessage(Object... args) {
        if (args != null && args.length == 2) {
            try {
                long toId = (int) args[0];
                JSONArray messagesIds = (JSONArray) args[1];
                for (int i = 0; i < messagesIds.length(); i++) {
                    long messageId = messagesIds.getJSONObject(i).getLong("id");
                    for (Message message : getMessages()) {
                        if (message.getToId() == toId && message.getId() == messageId) {
                            message.setViewed(true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only messages from other users count, so an empty list or a list of only the user's own
     * messages gives true.
     */
    private boolean allViewed(List<Message> messages) {
        for (Message message : messages) {
            if (message.getFromId() != userId) {
                if (!message.isViewed())
                    return false;
            }
        }
        return true;
    }

    /**
     * Gives every message that has doc attachments the file resources the download manager holds
     * for those docs.
     */
    private void setFileResources(List<Message> messages) {

        for (Message message : messages) {
            if (message.getAttachment() != null && message.getAttachment().getDocs() != null) {
                message.setFileResources(
                        downloadDataManager.getFileResources(convertToFeedFile(message.getAttachment().getDocs()))
                );
            }
        }
    }

    @Override
    void onViewDetached() {

    }

    /**
     * Every read and change of the conversation goes through this one cached list in the chat data
     * manager.
     */
    private List<Message> getMessages() {
        return chatDataManager.getCachedMessages();
    }

}
