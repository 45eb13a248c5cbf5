/*
 * Builds each screen's presenter from data managers, preferences and the user store that
 * ApplicationFactory and the user local data manager supply, so callers pass only a Context and,
 * for portal screens, a Portal. Most portal-bound presenters get managers wired to a LogoutManager
 * from getLogoutUtil, which is rebuilt on every call, so one presenter build may run it several
 * times. The class holds no state; each method returns whatever a constructor or getInstance call
 * yields at the moment it runs.
 */
package com.ixsavan.android.di;

import android.content.Context;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.logout.LogoutManager;
import com.ixsavan.android.mvp.presenter.OTChatPresenter;
import com.ixsavan.android.mvp.presenter.OTContactsPresenter;
import com.ixsavan.android.mvp.presenter.OTCreateChannelPresenter;
import com.ixsavan.android.mvp.presenter.OTCreateStoryPresenter;
import com.ixsavan.android.mvp.presenter.OTFeedPostDetailsPresenter;
import com.ixsavan.android.mvp.presenter.OTFeedPresenter;
import com.ixsavan.android.mvp.presenter.OTFollowPresenter;
import com.ixsavan.android.mvp.presenter.OTLoginToPortalPresenter;
import com.ixsavan.android.mvp.presenter.OTMessagesPresenter;
import com.ixsavan.android.mvp.presenter.OTNotificationsPresenter;
import com.ixsavan.android.mvp.presenter.OTPortalDetailsPresenter;
import com.ixsavan.android.mvp.presenter.OTPortalMainPresenter;
import com.ixsavan.android.mvp.presenter.OTPortalsPresenter;
import com.ixsavan.android.mvp.presenter.OTSettingsPresenter;
import com.ixsavan.android.mvp.presenter.OTSplashPresenter;
import com.ixsavan.android.mvp.presenter.OTVideoViewPresenter;

public class ActivityFactory {
    /**
     * Needs no Portal, so no logout manager is built here; the presenter gets only the user store
     * and the preference manager.
     */
    public static OTSplashPresenter provideOtSplashPresenter(Context context) {
        return new OTSplashPresenter(
                OTUserLocalDataManagerImpl.getInstance(),
                ApplicationFactory.providePreferenceManager(context));
    }

    /**
     * isDrawerNeeded is forwarded unchanged as the first constructor argument. The portals data
     * manager is requested with a null LogoutManager, since this method has no Portal to build one
     * with getLogoutUtil.
     */
    public static OTPortalsPresenter provideOtPortalsPresenter(Context context, boolean isDrawerNeeded) {
        return new OTPortalsPresenter(
                isDrawerNeeded,
                context,
                ApplicationFactory.provideOtPortalsDataManagerImpl(null),
                ApplicationFactory.providePreferenceManager(context),
                OTUserLocalDataManagerImpl.getInstance(),
                ApplicationFactory.provideClearLocalFilesUtil(context));
    }

    /**
     * The same Portal goes to the presenter, to the notifications data manager and to that
     * manager's LogoutManager, so all three work on one portal.
     */
    public static OTPortalMainPresenter provideOtPortalMainPresenter(Context context, Portal portal) {
        return new OTPortalMainPresenter(
                portal,
                OTUserLocalDataManagerImpl.getInstance(),
                ApplicationFactory.provideOtNotificationsDataManagerImpl(portal, getLogoutUtil(context, portal)),
                ApplicationFactory.providePreferenceManager(context));
    }

    /**
     * Has no dependencies, so it takes neither Context nor Portal.
     */
    public static OTVideoViewPresenter provideOtVideoViewPresenter() {
        return new OTVideoViewPresenter();
    }

    /**
     * portal must be non-null: getAppUrl() is called on it directly, so a null Portal throws
     * NullPointerException before any presenter exists. getLogoutUtil runs four times here, once
     * for each network-backed manager. Contacts and follow managers get only the portal's app URL,
     * while feed and dialogs managers get the whole Portal.
     */
    public static OTFeedPresenter provideOtFeedPresenter(Portal portal, Context context) {
        return new OTFeedPresenter(
                ApplicationFactory.provideOtFeedDataManagerImpl(portal, getLogoutUtil(context, portal)),
                OTUserLocalDataManagerImpl.getInstance(),
                portal,
                ApplicationFactory.provideOtContactsDataManagerImpl(portal.getAppUrl(), getLogoutUtil(context, portal)),
                ApplicationFactory.provideOtFollowDataManagerImpl(portal.getAppUrl(), getLogoutUtil(context, portal)),
                ApplicationFactory.provideDownloadDataManager(portal, context),
                ApplicationFactory.provideOtDialogsDataManagerImpl(portal, getLogoutUtil(context, portal)));
    }

    /**
     * Takes the same managers as the feed presenter, but here the download manager comes before
     * the follow manager to match this constructor's parameter order; keep each method in step
     * with its own constructor when editing.
     */
    public static OTFeedPostDetailsPresenter provideOtFeedPostDetailsPresenter(Portal portal, Context context) {
        return new OTFeedPostDetailsPresenter(
                ApplicationFactory.provideOtFeedDataManagerImpl(portal, getLogoutUtil(context, portal)),
                OTUserLocalDataManagerImpl.getInstance(),
                portal,
                ApplicationFactory.provideOtContactsDataManagerImpl(portal.getAppUrl(), getLogoutUtil(context, portal)),
                ApplicationFactory.provideDownloadDataManager(portal, context),
                ApplicationFactory.provideOtFollowDataManagerImpl(portal.getAppUrl(), getLogoutUtil(context, portal)),
                ApplicationFactory.provideOtDialogsDataManagerImpl(portal, getLogoutUtil(context, portal)));
    }

    /**
     * Dialogs and follow managers each receive a separate getLogoutUtil result built from the same
     * context and portal.
     */
    public static OTMessagesPresenter provideOtMessagesPresenter(Portal portal, Context context) {
        return new OTMessagesPresenter(
                ApplicationFactory.provideOtDialogsDataManagerImpl(portal, getLogoutUtil(context, portal)),
                OTUserLocalDataManagerImpl.getInstance(),
                portal,
                ApplicationFactory.provideOtFollowDataManagerImpl(portal.getAppUrl(), getLogoutUtil(context, portal)));
    }

    /**
     * Uses the same notifications data manager factory as the portal main presenter, with this
     * screen's Portal.
     */
    public static OTNotificationsPresenter provideOtNotificationsPresenter(Portal portal, Context context) {
        return new OTNotificationsPresenter(ApplicationFactory.provideOtNotificationsDataManagerImpl(portal, getLogoutUtil(context, portal)),
                OTUserLocalDataManagerImpl.getInstance(),
                portal);
    }

    public static OTContactsPresenter provideOtContactsPresenter(Portal portal, Context context) {
        return new OTContactsPresenter(
                ApplicationFactory.provideOtContactsDataManagerImpl(portal.getAppUrl(), getLogoutUtil(context, portal)),
                OTUserLocalDataManagerImpl.getInstance(),
                portal);
    }

    /**
     * Unlike the other portal presenters, this one gets no user store, only what
     * getAccessToken(portal) returns when the factory runs; a token saved later does not reach
     * this presenter.
     */
    public static OTFollowPresenter provideOtFollowPresenter(Portal portal, Context context) {
        return new OTFollowPresenter(
                ApplicationFactory.provideOtFollowDataManagerImpl(portal.getAppUrl(), getLogoutUtil(context, portal)),
                OTUserLocalDataManagerImpl.getInstance().getAccessToken(portal));
    }

    /**
     * receiverId is passed through as given; nothing here checks it, so 0 or a negative id reaches
     * the presenter unchanged. The download manager is built from the same Portal as the chat
     * manager.
     */
    public static OTChatPresenter provideOtChatPresenter(Portal portal, long receiverId, Context context) {
        return new OTChatPresenter(
                ApplicationFactory.provideOtChatDataManagerImpl(portal, getLogoutUtil(context, portal)),
                OTUserLocalDataManagerImpl.getInstance(),
                portal,
                receiverId,
                ApplicationFactory.provideDownloadDataManager(portal, context));
    }

    /**
     * Obtained through OTCreateStoryPresenter.getInstance instead of a constructor, so whether a
     * later call with another Portal gets a fresh presenter is decided by that method, not here.
     */
    public static OTCreateStoryPresenter provideOtCreateStoryPresenter(Portal portal, Context context) {
        return OTCreateStoryPresenter.getInstance(
                ApplicationFactory.provideOtCreateCourseDataManagerImpl(portal.getAppUrl(), getLogoutUtil(context, portal)),
                OTUserLocalDataManagerImpl.getInstance(),
                portal);
    }

    /**
     * Needs no user store; it gets the Portal plus follow and user-policy managers built from the
     * portal's app URL.
     */
    public static OTLoginToPortalPresenter provideOtLoginToPortalPresenter(Portal portal, Context context) {
        return new OTLoginToPortalPresenter(
                portal,
                ApplicationFactory.provideOtFollowDataManagerImpl(portal.getAppUrl(), getLogoutUtil(context, portal)),
                ApplicationFactory.provideOtUserPolicyDataManagerImpl(portal.getAppUrl(), getLogoutUtil(context, portal)));
    }

    /**
     * Gets a new ClearLocalFilesUtil and the preference manager alongside the settings manager,
     * and getLogoutUtil builds one more ClearLocalFilesUtil for that manager's LogoutManager.
     */
    public static OTSettingsPresenter provideOtSettingsPresenter(Portal portal, Context context) {
        return new OTSettingsPresenter(OTUserLocalDataManagerImpl.getInstance(),
                ApplicationFactory.provideOtSettingsDataManagerImpl(portal.getAppUrl(), getLogoutUtil(context, portal)),
                ApplicationFactory.providePreferenceManager(context),
                portal,
                ApplicationFactory.provideClearLocalFilesUtil(context));
    }

    /**
     * The course manager here is the same kind the story presenter uses, built with the shared
     * background scheduler; feed and follow managers each get their own LogoutManager.
     */
    public static OTCreateChannelPresenter provideChannelPresenter(Portal portal, Context context) {
        return new OTCreateChannelPresenter(ApplicationFactory.provideOtFeedDataManagerImpl(portal, getLogoutUtil(context, portal)),
                ApplicationFactory.provideOtCreateCourseDataManagerImpl(portal.getAppUrl(), getLogoutUtil(context, portal)),
                OTUserLocalDataManagerImpl.getInstance(),
                ApplicationFactory.provideOtFollowDataManagerImpl(portal.getAppUrl(), getLogoutUtil(context, portal)),
                portal);
    }

    /**
     * Needs no Context: the auth data manager is built from the schedulers alone and gets no
     * LogoutManager.
     */
    public static OTPortalDetailsPresenter providePortalDetailsPresenter(Portal portal) {
        return new OTPortalDetailsPresenter(
                ApplicationFactory.provideAuthDataManager(),
                portal);
    }

    /**
     * ApplicationFactory also calls this when building the Firebase token receiver. Each call
     * creates a new ClearLocalFilesUtil, fetches the preference manager and the user store, and
     * hands them with the context and portal to LogoutManagerImpl.getInstance through
     * provideLogoutUtil.
     */
    public static LogoutManager getLogoutUtil(Context context, Portal portal) {
        return ApplicationFactory.provideLogoutUtil(
                OTUserLocalDataManagerImpl.getInstance(),
                ApplicationFactory.provideClearLocalFilesUtil(context),
                ApplicationFactory.providePreferenceManager(context),
                context,
                portal);
    }
}
