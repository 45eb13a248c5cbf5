/*
 * Picks the first screen after launch. initNotification must run before the view attaches, because
 * chooseNavigation reads the parsed notification then. A notification whose portal is logged in
 * makes that portal's environment current and opens the main portal screen with the notification;
 * anything else goes to pre-login.
 */
package com.ixsavan.android.mvp.presenter;

import android.util.Log;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.notification.FirebaseNotification;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.mvp.model.manager.pref.PreferencesManager;
import com.ixsavan.android.mvp.view.OTSplashView;
import com.ixsavan.android.util.NotificationsUtil;

public class OTSplashPresenter extends OTBasePresenter<OTSplashView> {

    /**
     * The singleton default is replaced by the constructor argument.
     */
    private OTUserLocalDataManager localDataManager = OTUserLocalDataManagerImpl.getInstance();
    private PreferencesManager preferencesManager;
    private FirebaseNotification notification;

    public OTSplashPresenter(OTUserLocalDataManager localDataManager,
                             PreferencesManager preferencesManager) {
        this.localDataManager = localDataManager;
        this.preferencesManager = preferencesManager;
    }

    @Override
    void onViewAttached() {
        chooseNavigation();
    }

    @Override
    void onViewDetached() {
        //nothing to do
    }

    public void initNotification(String payload) {
        Log.d("TTT", "initNotification: " + payload);
        // If parsing yields null, chooseNavigation falls through to the pre-login screen.
        notification = NotificationsUtil.parse(payload);
    }

    private void chooseNavigation() {
        if (notification != null) {
            Portal portal = notification.getPortal();
            if (localDataManager.isPortalLoggedIn(portal)) {
                Log.d("TTT", "chooseNavigation if: " + portal.getEnv());
                // The environment is saved before navigating, so the main screen opens with this
                // portal set as current.
                preferencesManager.setCurrentPortalEnv(portal.getEnv());
                view.navigateToMainPortal(portal, notification);
            } else {
                Log.d("TTT", "chooseNavigation else: ");
                view.navigateToPreLogin();
            }
        } else {
            Log.d("TTT", "chooseNavigation main else: ");
            view.navigateToPreLogin();
        }
    }

}
