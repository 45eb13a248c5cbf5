/*
 * Builds the API clients, data managers, preference store and logout manager that presenters need,
 * each from a base URL or Portal plus a LogoutManager. API clients are created with new on each
 * call except the portals client, and each data-manager method wraps its client in a manager,
 * either by constructor or through that manager's getInstance. The only state is the lazily
 * created background Scheduler, which getSchedulerInstance hands to every manager here that takes
 * schedulers, always paired with the Android main-thread scheduler. This class and ActivityFactory
 * call each other: ActivityFactory supplies LogoutManager objects, and this class supplies the
 * rest.
 */
package com.ixsavan.android.di;

import android.content.Context;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.OTAuthDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;
import com.ixsavan.android.mvp.model.manager.api.impl.DownloadApiClient;
import com.ixsavan.android.mvp.model.manager.api.impl.OTChatApiClient;
import com.ixsavan.android.mvp.model.manager.api.impl.OTCommentsApiClient;
import com.ixsavan.android.mvp.model.manager.api.impl.OTContactsApiClient;
import com.ixsavan.android.mvp.model.manager.api.impl.OTCourseApiClient;
import com.ixsavan.android.mvp.model.manager.api.impl.OTDialogsApiClient;
import com.ixsavan.android.mvp.model.manager.api.impl.OTFeedApiClient;
import com.ixsavan.android.mvp.model.manager.api.impl.OTFollowApiClient;
import com.ixsavan.android.mvp.model.manager.api.impl.OTNotificationsApiClient;
import com.ixsavan.android.mvp.model.manager.api.impl.OTPortalsApiClient;
import com.ixsavan.android.mvp.model.manager.api.impl.OTSettingsApiClient;
import com.ixsavan.android.mvp.model.manager.api.impl.OTUserPolicyApiClient;
import com.ixsavan.android.mvp.model.manager.download.DownloadDataManager;
import com.ixsavan.android.mvp.model.manager.impl.OTAuthDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTChatDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTContactsDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTCourseDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTDialogsDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTFeedDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTFollowDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTNotificationsDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTPortalsDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTSettingsDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.impl.OTUserPolicyDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.logout.LogoutManager;
import com.ixsavan.android.mvp.model.manager.logout.LogoutManagerImpl;
import com.ixsavan.android.mvp.model.manager.pref.AppPreferencesManager;
import com.ixsavan.android.mvp.model.manager.pref.PreferencesManager;
import com.ixsavan.android.util.BackgroundThread;
import com.ixsavan.android.util.ClearLocalFilesUtil;
import com.ixsavan.android.util.FirebaseTokenReceiver;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class ApplicationFactory {
    /**
     * Set on first use inside the synchronized getSchedulerInstance and never reset; nothing else
     * reads it, so all access goes through that lock.
     */
    private static Scheduler scheduler;

    public static OTPortalsApiClient provideOtPortalsApiClient(LogoutManager logoutManager) {
        // Takes the client from getInstance, while every other API client method here calls new.
        return OTPortalsApiClient.getInstance(logoutManager);
    }

    public static ClearLocalFilesUtil provideClearLocalFilesUtil(Context context) {
        // A new helper on each call; ActivityFactory may build several for one presenter.
        return new ClearLocalFilesUtil(context);
    }

    public static DownloadApiClient provideDownloadApiClient() {
        // Takes no URL or logout manager; the feed and chat data managers each receive a new one.
        return new DownloadApiClient();
    }

    /**
     * logoutManager may be null here, as ActivityFactory passes it. The manager receives the shared
     * background scheduler plus the main-thread scheduler.
     */
    public static OTPortalsDataManagerImpl provideOtPortalsDataManagerImpl(LogoutManager logoutManager) {
        return OTPortalsDataManagerImpl.getInstance(
                ApplicationFactory.provideOtPortalsApiClient(logoutManager),
                getSchedulerInstance(),
                AndroidSchedulers.mainThread()
        );
    }

    public static PreferencesManager providePreferenceManager(Context context) {
        // Every caller gets the store for the same fixed name, so all presenters and logout
        // managers share one set of preferences whatever Context is passed.
        return AppPreferencesManager.getInstance(context, "OPEN_TUTE_FILE_NAME");
    }

    public static DownloadDataManager provideDownloadDataManager(Portal portal, Context context) {
        // The download manager is keyed only by the Portal and Context passed; this factory adds
        // no API client or LogoutManager to it.
        return DownloadDataManager.getInstance(portal, context);
    }

    public static OTNotificationsApiClient provideOtNotificationApiClient(String url, LogoutManager logoutManager) {
        // url is the portal's app URL when called from provideOtNotificationsDataManagerImpl.
        return new OTNotificationsApiClient(url, logoutManager);
    }

    public static OTNotificationsDataManagerImpl provideOtNotificationsDataManagerImpl(Portal portal, LogoutManager logoutManager) {
        // The client is built from the portal's app URL and then handed with the Portal to
        // getInstance; a null Portal throws NullPointerException at getAppUrl().
        return OTNotificationsDataManagerImpl.getInstance(provideOtNotificationApiClient(portal.getAppUrl(), logoutManager), portal);
    }

    public static OTDialogsApiClient provideOtDialogsApiClient(String baseUrl, LogoutManager logoutManager) {
        return new OTDialogsApiClient(baseUrl, logoutManager);
    }

    public static OTDialogsDataManagerImpl provideOtDialogsDataManagerImpl(Portal portal, LogoutManager logoutManager) {
        // Follows the notifications pattern: a new client for the portal's app URL, then
        // getInstance with the same Portal.
        return OTDialogsDataManagerImpl.getInstance(provideOtDialogsApiClient(portal.getAppUrl(), logoutManager), portal);
    }

    public static OTContactsApiClient provideOtContactsApiClient(String baseUrl, LogoutManager logoutManager) {
        return new OTContactsApiClient(baseUrl, logoutManager);
    }

    public static OTContactsDataManagerImpl provideOtContactsDataManagerImpl(String baseUrl, LogoutManager logoutManager) {
        // Contacts, follow, settings and user-policy managers are built with new from a base URL
        // alone, so each call yields a separate manager with its own client.
        return new OTContactsDataManagerImpl(provideOtContactsApiClient(baseUrl, logoutManager));
    }

    public static OTFeedApiClient provideOTFeedApiClient(Portal portal, LogoutManager logoutManager) {
        // Feed and comments clients both use the portal's app URL and the same LogoutManager
        // passed to provideOtFeedDataManagerImpl.
        return new OTFeedApiClient(portal.getAppUrl(), logoutManager);
    }

    public static OTCommentsApiClient provideCommentsApiClient(Portal portal, LogoutManager logoutManager) {
        return new OTCommentsApiClient(portal.getAppUrl(), logoutManager);
    }

    public static OTFeedDataManagerImpl provideOtFeedDataManagerImpl(Portal portal, LogoutManager logoutManager) {
        // Three clients go into one feed manager: a download client with no URL, plus feed and
        // comments clients for the portal; getInstance also receives the Portal itself.
        return OTFeedDataManagerImpl.getInstance(provideDownloadApiClient(),
                portal,
                provideOTFeedApiClient(portal, logoutManager),
                provideCommentsApiClient(portal, logoutManager));
    }

    public static OTFollowApiClient provideOtFollowApiClient(String baseUrl, LogoutManager logoutManager) {
        return new OTFollowApiClient(baseUrl, logoutManager);
    }

    public static OTFollowDataManagerImpl provideOtFollowDataManagerImpl(String baseUrl, LogoutManager logoutManager) {
        // Each call creates a new follow client, and ActivityFactory builds one of these for many
        // presenters.
        return new OTFollowDataManagerImpl(provideOtFollowApiClient(baseUrl, logoutManager));
    }

    public static OTChatApiClient provideOtChatApiClient(String baseUrl, LogoutManager logoutManager) {
        return new OTChatApiClient(baseUrl, logoutManager);
    }

    public static OTChatDataManagerImpl provideOtChatDataManagerImpl(Portal portal, LogoutManager logoutManager) {
        // The chat client uses the portal's app URL; a new download client is added, and
        // getInstance receives both with the Portal.
        return OTChatDataManagerImpl.getInstance(provideOtChatApiClient(portal.getAppUrl(), logoutManager),
                portal,
                provideDownloadApiClient());
    }

    public static OTCourseApiClient provideOtCreateCourseApiClient(String baseUrl, LogoutManager logoutManager) {
        return new OTCourseApiClient(baseUrl, logoutManager);
    }

    /**
     * Unlike the contacts and follow managers, the course manager takes both schedulers ahead of
     * its client, in the order the constructor expects.
     */
    public static OTCourseDataManagerImpl provideOtCreateCourseDataManagerImpl(String baseUrl, LogoutManager logoutManager) {
        // Gets the background scheduler shared by the data managers built here.
        return new OTCourseDataManagerImpl(
                getSchedulerInstance(),
                AndroidSchedulers.mainThread(),
                provideOtCreateCourseApiClient(baseUrl, logoutManager));
    }

    public static OTSettingsApiClient provideOtSettingsApiClient(String baseUrl, LogoutManager logoutManager) {
        return new OTSettingsApiClient(baseUrl, logoutManager);
    }

    public static OTSettingsDataManagerImpl provideOtSettingsDataManagerImpl(String baseUrl, LogoutManager logoutManager) {
        // The settings client shares the base URL and LogoutManager passed in; nothing is cached
        // between calls.
        return new OTSettingsDataManagerImpl(provideOtSettingsApiClient(baseUrl, logoutManager));
    }

    public static FirebaseTokenReceiver provideFirebaseTockenReceiver(Portal portal, Context context) {
        // Gets its notifications manager's LogoutManager from ActivityFactory.getLogoutUtil, so
        // this one method depends on ActivityFactory; the user store and the same Portal go in
        // alongside.
        return new FirebaseTokenReceiver(provideOtNotificationsDataManagerImpl(portal, ActivityFactory.getLogoutUtil(context, portal)),
                OTUserLocalDataManagerImpl.getInstance(), portal);
    }

    public static OTUserPolicyApiClient provideOtUserPolicyApiClient(String url, LogoutManager logoutManager) {
        return new OTUserPolicyApiClient(url, logoutManager);
    }

    public static OTUserPolicyDataManagerImpl provideOtUserPolicyDataManagerImpl(String baseUrl, LogoutManager logoutManager) {
        // Built the same way as the settings manager: a new client from the base URL and
        // LogoutManager, wrapped by new.
        return new OTUserPolicyDataManagerImpl(provideOtUserPolicyApiClient(baseUrl, logoutManager));
    }

    public static OTAuthDataManager provideAuthDataManager() {
        // Gets no API client or LogoutManager, only the shared background scheduler and the
        // main-thread scheduler; callers see it through the OTAuthDataManager interface.
        return new OTAuthDataManagerImpl(getSchedulerInstance(), AndroidSchedulers.mainThread());
    }

    public static LogoutManager provideLogoutUtil(OTUserLocalDataManager userLocalDataManager, ClearLocalFilesUtil localFilesUtil, PreferencesManager preferencesManager, Context context, Portal portal) {
        // All five arguments go straight to LogoutManagerImpl.getInstance; nothing is checked or
        // defaulted here.
        return LogoutManagerImpl.getInstance(userLocalDataManager, localFilesUtil, preferencesManager, context, portal);
    }

    /**
     * The first call creates and starts one BackgroundThread. Every data manager built here shares
     * its scheduler, so building a presenter, as on every screen open, starts no further thread.
     */
    private static synchronized Scheduler getSchedulerInstance() {
        // The null check and the assignment both run under the method's lock, so two threads
        // calling at once cannot both see null and start two threads.
        if (scheduler == null) {
            BackgroundThread schedulingThread = new BackgroundThread();
            // start() runs before getLooper(), so the thread is already running when its Looper is
            // requested.
            schedulingThread.start();
            // AndroidSchedulers.from wraps that Looper, so work scheduled on it runs on the single
            // BackgroundThread, one task after another.
            scheduler = AndroidSchedulers.from(schedulingThread.getLooper());
        }
        return scheduler;
    }
}
