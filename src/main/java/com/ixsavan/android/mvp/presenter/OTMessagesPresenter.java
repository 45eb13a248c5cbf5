/*
 * Shows the user's chat dialogs and decides how new chats are opened. getData fetches the dialogs
 * with the portal's access token and sorts them: unread dialogs come first, and within each group
 * the newest last message comes first. It then puts them into the dialog list held by the dialogs
 * data manager and shows that list. While a view is attached, socket new-message events start a
 * silent reload, and read events mark matching cached dialogs as viewed. setContactsVisibility
 * combines a profile request and a portal-settings request to decide whether the contacts button
 * is shown. startChatWithUser looks in the cached list for earlier messages with the chosen user.
 */
package com.ixsavan.android.mvp.presenter;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserResponse;
import com.ixsavan.android.mvp.model.entity.dialogs.Dialog;
import com.ixsavan.android.mvp.model.entity.dialogs.Dialogs;
import com.ixsavan.android.mvp.model.entity.dialogs.Message;
import com.ixsavan.android.mvp.model.entity.dialogs.PortalSettings;
import com.ixsavan.android.mvp.model.manager.OTDialogsDataManager;
import com.ixsavan.android.mvp.model.manager.OTFollowDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;
import com.ixsavan.android.mvp.view.OTMessagesView;
import com.ixsavan.android.util.SocketRxBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OTMessagesPresenter extends OTBasePresenter<OTMessagesView> {

    private OTDialogsDataManager dialogsDataManager;
    private OTUserLocalDataManager localDataManager;
    private OTFollowDataManager followDataManager;
    private Portal portal;

    /**
     * Shared by every convertTimeToLong call made while sorting, so it is built once in the
     * constructor rather than on each comparison.
     */
    private SimpleDateFormat dateFormat;

    public OTMessagesPresenter(OTDialogsDataManager dialogsDataManager, OTUserLocalDataManager localDataManager,
                               Portal portal, OTFollowDataManager followDataManager) {

        this.dialogsDataManager = dialogsDataManager;
        this.localDataManager = localDataManager;
        this.followDataManager = followDataManager;
        this.portal = portal;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // The 'Z' in the pattern is quoted, so it is matched as plain text and not read as a zone.
        // Setting UTC here makes the parsed instants UTC instead of the device's local zone.
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    }

    @Override
    void onViewAttached() {
        subscribeToSocket();
    }

    @Override
    void onViewDetached() {
        unsubscribe();
    }


    /**
     * Subscribe on sockets events
     */
    private void subscribeToSocket() {

        // The event arguments are ignored. Each new message reloads the whole dialog list with
        // getData(false), so no loading indicator appears.
        compositeSubscription.add(SocketRxBus.subscribeToGetMessage(
                args -> getData(false)));

        // Read events only change flags on the cached dialogs in onReadMessage. Nothing is redrawn
        // until the next getData.
        compositeSubscription.add(SocketRxBus.subscribeToReadMessage(this::onReadMessage));

    }

    /**
     * Get all dialogs from server
     */
    public void getData(boolean showLoading) {

        // The token is read again on every call, so a reload after the token is stored again uses
        // the current value.
        String accessToken = localDataManager.getAccessToken(portal);

        if (showLoading)
            view.showLoading(showLoading);

        // The request is added to compositeSubscription, so unsubscribe() on detach cancels it
        // together with the socket subscriptions.
        compositeSubscription.add(
                dialogsDataManager.getDialogs(accessToken)
                .subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Dialogs>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        view.showLoading(false);

                        // A Jackson UnrecognizedPropertyException (the JSON has a field the entity
                        // does not map) is only logged. Every other failure is shown to the user.
                        if (e instanceof UnrecognizedPropertyException)
                            Log.d("DDD", "showMessageOnUI: " + e.getMessage());
                        else
                            showMessageOnUI(e.getMessage());
                    }

                    @Override
                    public void onNext(Dialogs dialogs) {

                        view.showLoading(false);

                        List<Dialog> dialogList = dialogs.getDialogs();

                        // The list is sorted before it is cached, so getDialogs and
                        // startChatWithUser always see the sorted order.
                        sortDialogs(dialogList);

                        // The cached list is emptied and refilled in place rather than replaced by
                        // a new list. The server's response therefore fully replaces the earlier
                        // contents.
                        getDialogs().clear();

                        getDialogs().addAll(dialogList);

                        if (view != null)
                            view.showDialogs(getDialogs());
                    }
                }));
    }

    /**
     * Check access permission for creating dialogs
     */
    public void setContactsVisibility() {

        String accessToken = localDataManager.getAccessToken(portal);

        showProgressOnUI();

        // zip calls the combining function only after both the profile and the portal settings
        // have arrived. If either request fails, the function never runs and onError gets the
        // error.
        compositeSubscription.add(
                Observable.<UserResponse, PortalSettings, Void>zip(followDataManager.getUserProfile(String.valueOf(localDataManager.getUserId(portal)), accessToken)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                        dialogsDataManager.getPortalSettings(accessToken)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()),
                        (userResponse, portalSettings) -> {

                            // The user's status and the portal's canCreateDialog flag are passed
                            // to checkPermission, and its boolean sets the button. The function
                            // returns null because the zipped type is Void.
                            setContactsVisibilityOnUI(
                                    checkPermission(userResponse.getUser().getStatus(), portalSettings.getCanCreateDialog()));

                            return null;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Void>() {
                            @Override
                            public void onCompleted() {
                                // Because the combining function has already set the button, the
                                // only thing left to do on completion is hide the progress dialog.
                                hideProgressOnUI();
                            }

                            @Override
                            public void onError(Throwable e) {

                                hideProgressOnUI();

                                Log.d("DDD", "setContactsVisibility: " + e.getMessage());

                                showMessageOnUI(e.getMessage());

                                // On any failure of either request the contacts button is hidden,
                                // so a user cannot start a chat that was never permitted.
                                setContactsVisibilityOnUI(false);
                            }

                            @Override
                            public void onNext(Void aVoid) {

                            }
                        }));

    }

    /**
     * Check if current user has dialog with selected user
     *
     * @param user selected user
     */
    public void startChatWithUser(User user) {

        // Stays false when no cached dialog has the user as its getSel partner. In that case the
        // fallback below opens a new chat.
        boolean havePreviousMessages = false;

        // There is no break, so every dialog whose getSel id equals the user's id triggers a
        // startChatWithUser call. Dialogs without a getSel value are skipped.
        for (Dialog dialog : getDialogs()) {

            if (dialog.getSel() != null && dialog.getSel().getId() == user.getId()) {

                havePreviousMessages = true;

                view.startChatWithUser(user.getId(), user.getAvatarUrl(), user.getFullName(),
                        (ArrayList<Message>) dialog.getMessages(), dialog.getId());
            }
        }

        if (!havePreviousMessages) {

            // With no earlier dialog, the chat opens with an empty message list and dialog id 0.
            view.startChatWithUser(user.getId(), user.getAvatarUrl(), user.getFullName(),
                    new ArrayList<>(), 0L);
        }
    }

    /**
     * Sort all dialogs by time and by state of viewed
     */
    private void sortDialogs(List<Dialog> dialogList) {

        // The inner comparator ranks an unread dialog above a read one and a later time above an
        // earlier one. reverseOrder turns that into descending order. For example, A (unread, time
        // 100), B (read, 200) and C (unread, 50) sort as A, C, B.
        Collections.sort(dialogList, Collections.reverseOrder((dialog1, dialog2) -> {

            // When both dialogs are unread, or both are read, they are ordered by the time of
            // their last message alone.
            if (dialog1.getUnViewedMessagesCount() > 0 && dialog2.getUnViewedMessagesCount() > 0) {

                return Long.compare(
                        convertTimeToLong(dialog1.getLastMessage().getCreatedAt()),
                        convertTimeToLong(dialog2.getLastMessage().getCreatedAt()));

            } else if (dialog1.getUnViewedMessagesCount() > 0 && dialog2.getUnViewedMessagesCount() == 0) {

                return 1;

            } else if (dialog1.getUnViewedMessagesCount() == 0 && dialog2.getUnViewedMessagesCount() > 0) {

                return -1;

            } else {

                return Long.compare(
                        convertTimeToLong(dialog1.getLastMessage().getCreatedAt()),
                        convertTimeToLong(dialog2.getLastMessage().getCreatedAt()));
            }
        }));

    }

    /**
     * Convert String dateTime to long
     */
    private long convertTimeToLong(String stringTime) {

        // Stays 0 when the time is missing or cannot be parsed. Such a dialog sorts as the oldest
        // one in its unread or read group.
        long longTime = 0;

        try {

            longTime = dateFormat.parse(stringTime).getTime();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return longTime;
    }

    /**
     * Unsubscribe all subscriptions
     */
    private void unsubscribe() {
        // The CompositeSubscription cancels every request and socket subscription added so far. In
        // RxJava 1, anything added to it after this is cancelled at once.
        compositeSubscription.unsubscribe();
    }

    /**
     * Hide progress dialog for UI
     */
    private void hideProgressOnUI() {
        if (view != null)
            view.hideProgress();
    }

    /**
     * Show some message to user
     *
     * @param message some message
     */
    private void showMessageOnUI(String message) {
        if (view != null)
            view.showMessage(message);
    }

    /**
     * Show progress dialog on UI
     */
    private void showProgressOnUI() {
        if (view != null)
            view.showProgress();
    }

    /**
     * Set if show contacts button (you can create direct chats with users)
     *
     * @param visible show button if true
     */
    private void setContactsVisibilityOnUI(boolean visible) {

        if (view != null)
            view.setContactsVisibility(visible);
    }

    /**
     * Convert incoming message to object
     */
    private Message onNewMessage(Object... args) {

        // Returns null for missing arguments. Only Jackson's IOException is caught, so a first
        // argument that is not a JSONObject makes the cast throw.
        if (args == null || args.length <= 0) {
            return null;
        }

        ObjectMapper mapper = new ObjectMapper();

        try {
            JSONObject data = (JSONObject) args[0];

            return mapper.readValue(data.toString(), Message.class);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mark dialogs with the given user as viewed
     */
    private void onReadMessage(Object... args) {

        // A read event must carry exactly two arguments: the partner's id and a JSONArray. Any
        // other shape is ignored.
        if (args == null || args.length != 2) {
            return;
        }

        try {

            // The unboxing cast needs an Integer. Any other type throws ClassCastException, which
            // the catch below swallows together with JSON errors.
            int id = (int) args[0];

            JSONArray datas = (JSONArray) args[1];

            // The array's elements are never read. Its length only sets how many times the marking
            // pass runs, so an empty array marks nothing.
            for (int i = 0; i < datas.length(); i++) {

                for (Dialog dialog : getDialogs()) {

                    if (dialog.getSel() != null && dialog.getSel().getId() == id) {

                        dialog.setViewed(true);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check if message already exists
     */
    private boolean containsMessage(Message message, List<Message> messages) {
        // Compares only ids, scanning the whole list, and stops at the first match.
        for (Message msg : messages) {
            if (message.getId() == msg.getId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Always goes through the data manager, so every caller works on the same cached list.
     */
    private List<Dialog> getDialogs() {
        return dialogsDataManager.getCachedDialogs();
    }

}
