/*
 * Backs the settings screen for one portal. The access token and user id are read once in the
 * constructor and reused by every call, so this instance keeps using them even if the stored
 * values change later. On attach it loads the user profile to show the avatar; the open methods
 * each turn the token and portal app URL into a web page the view opens. logout wipes local data
 * for the portal and tells the view to leave it, and startChatWithAdmin fetches the admin user
 * before starting a chat.
 */
package com.ixsavan.android.mvp.presenter;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.User;
import com.ixsavan.android.mvp.model.entity.UserResponse;
import com.ixsavan.android.mvp.model.manager.OTSettingsDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;
import com.ixsavan.android.mvp.model.manager.pref.PreferencesManager;
import com.ixsavan.android.mvp.view.OTSettingsView;
import com.ixsavan.android.util.ClearLocalFilesUtil;
import com.ixsavan.android.util.StringConvertingUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class OTSettingsPresenter extends OTBasePresenter<OTSettingsView> {

    private OTUserLocalDataManager localDataManager;
    private OTSettingsDataManager settingsDataManager;
    private PreferencesManager preferencesManager;
    private Portal portal;
    /**
     * Captured once at construction; shared by all URL builders and both network requests.
     */
    private String accessToken;
    private long userId;
    /**
     * Null until the profile request delivers a response; set only in getUserById's onNext.
     */
    private User user;
    private ClearLocalFilesUtil clearLocalFilesUtil;

    public OTSettingsPresenter(OTUserLocalDataManager localDataManager,
                               OTSettingsDataManager settingsDataManager,
                               PreferencesManager preferencesManager,
                               Portal portal,
                               ClearLocalFilesUtil clearLocalFilesUtil) {
        this.localDataManager = localDataManager;
        this.settingsDataManager = settingsDataManager;
        this.preferencesManager = preferencesManager;
        this.clearLocalFilesUtil = clearLocalFilesUtil;
        this.portal = portal;
        accessToken = localDataManager.getAccessToken(portal);
        userId = localDataManager.getUserId(portal);
    }

    @Override
    void onViewAttached() {
        getUserById();
    }

    @Override
    void onViewDetached() {
        //nothing to do
    }

    /**
     * Only the profile URL needs the user id; the other links depend on the token and app URL
     * alone.
     */
    public void openProfile() {
        view.openUrlInWeb(StringConvertingUtil.createProfileUrl(userId, accessToken, portal.getAppUrl()));
    }

    public void openCommunity() {
        view.openUrlInWeb(StringConvertingUtil.createCommunityUrl(accessToken, portal.getAppUrl()));
    }

    public void openLearning() {
        view.openUrlInWeb(StringConvertingUtil.createLearningUrl(accessToken, portal.getAppUrl()));
    }

    public void openChannels() {
        view.openUrlInWeb(StringConvertingUtil.createChannelsUrl(accessToken, portal.getAppUrl()));
    }

    public void openSettings() {
        view.openUrlInWeb(StringConvertingUtil.createSettingsUrl(accessToken, portal.getAppUrl()));
    }

    public void openQuestions() {
        view.openUrlInWeb(StringConvertingUtil.createQuestionsUrl(accessToken, portal.getAppUrl()));
    }

    public void openReports() {
        view.openUrlInWeb(StringConvertingUtil.createReportsUrl(accessToken, portal.getAppUrl()));
    }

    public void openResource() {
        view.openUrlInWeb(StringConvertingUtil.createResourceUrl(accessToken, portal.getAppUrl()));
    }

    public void openCalender() {
        view.openUrlInWeb(StringConvertingUtil.createCalenderUrl(accessToken, portal.getAppUrl()));
    }

    /**
     * Local files are cleared while the portal is still registered, then the portal record is
     * removed and the current-portal preference cleared, and only then is the view told to exit.
     */
    public void logout() {
        clearLocalFilesUtil.clearAllLocalData(portal);
        localDataManager.removePortal(portal);
        preferencesManager.clearCurrentPortal();
        view.exitPortal();
    }

    /**
     * Progress is hidden on completion or error; onNext gives the fetched admin user to the view,
     * which starts the chat with it.
     */
    public void startChatWithAdmin() {
        view.showProgress();
        settingsDataManager.getAdminProfile(accessToken)
                .subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<User>() {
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
                    public void onNext(User user) {
                        view.startChatWithAdmin(user);
                    }
                });
    }


    private void getUserById() {

        // The numeric user id is sent as a string; a failure only shows the error message and
        // leaves the avatar unset.
        settingsDataManager.getUserProfile(String.valueOf(userId), accessToken)
                .subscribeOn(getSchedulerInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserResponse>() {
                    @Override
                    public void onCompleted() {
                        //nothing to do
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(UserResponse userResponse) {
                        user = userResponse.getUser();
                        view.addUserAvatar(user.getAvatarUrl());
                    }
                });

    }

}
