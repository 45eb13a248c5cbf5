/*
 * Keeps one process-wide logout handler tied to a single portal and rebuilds it whenever a caller
 * asks for a portal with a different app URL or environment. Logging out runs four steps in order.
 * It wipes that portal's local files, removes the portal from the locally stored user data,
 * forgets the remembered current-portal environment and opens the portal list screen.
 */
package com.ixsavan.android.mvp.model.manager.logout;

import android.content.Context;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;
import com.ixsavan.android.mvp.model.manager.pref.PreferencesManager;
import com.ixsavan.android.ui.activity.OTPortalsActivity;
import com.ixsavan.android.util.ClearLocalFilesUtil;

public class LogoutManagerImpl implements LogoutManager {

    /**
     * Volatile so that a thread doing the unlocked check in getInstance sees an instance published
     * by another thread.
     */
    private static volatile LogoutManagerImpl instance;
    private OTUserLocalDataManager localDataManager;
    private ClearLocalFilesUtil clearLocalFilesUtil;
    private PreferencesManager preferencesManager;
    private Context context;
    private Portal portal;
    /**
     * Set right after construction and used only by getInstance to tell whether the cached
     * instance belongs to the requested portal.
     */
    private String appUrl = null;
    private String env = null;

    /**
     * The cached instance is reused only when both the app URL and the environment match. For
     * example, if the instance was built for environment "a" and a caller passes a portal with
     * environment "b", a new instance replaces it. When they match, every argument of the call is
     * ignored and the collaborators from the first call stay in use. The portal and its app URL
     * and environment must be non-null, since equals is called on them.
     */
    public static LogoutManagerImpl getInstance(OTUserLocalDataManager localDataManager,
                                                ClearLocalFilesUtil clearLocalFilesUtil,
                                                PreferencesManager preferencesManager,
                                                Context context, Portal portal) {

        // Recreate the instance when it belongs to a different portal
        if (instance == null
                || (!portal.getAppUrl().equals(instance.appUrl) || !portal.getEnv().equals(instance.env))) {
            synchronized (LogoutManagerImpl.class) {
                // Checked again under the lock so two threads that both failed the first check
                // build only one instance.
                if (instance == null
                        || (!portal.getAppUrl().equals(instance.appUrl) || !portal.getEnv().equals(instance.env))) {
                    // Stores the application context instead of the caller's, so the static
                    // instance does not keep an activity alive.
                    instance = new LogoutManagerImpl(localDataManager, clearLocalFilesUtil,
                            preferencesManager, context.getApplicationContext(), portal);
                    instance.appUrl = portal.getAppUrl();
                    instance.env = portal.getEnv();
                }
            }
        }
        return instance;
    }

    private LogoutManagerImpl(OTUserLocalDataManager localDataManager,
                              ClearLocalFilesUtil clearLocalFilesUtil,
                              PreferencesManager preferencesManager,
                              Context context,
                              Portal portal) {
        this.localDataManager = localDataManager;
        this.clearLocalFilesUtil = clearLocalFilesUtil;
        this.preferencesManager = preferencesManager;
        this.context = context;
        this.portal = portal;
    }

    @Override
    public void logout() {
        // Local data is cleared and the stored portal removed before the portal list opens, so
        // that screen no longer shows the logged-out portal.
        clearLocalFilesUtil.clearAllLocalData(portal);
        localDataManager.removePortal(portal);
        preferencesManager.clearCurrentPortal();
        OTPortalsActivity.start(context);
    }
}
