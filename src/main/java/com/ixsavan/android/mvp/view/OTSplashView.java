/*
 * Splash contract with two exits: to the main portal with the active portal and a notification, or
 * to pre-login.
 */
package com.ixsavan.android.mvp.view;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.notification.FirebaseNotification;

public interface OTSplashView extends OTView {
    void navigateToMainPortal(Portal activePortal, FirebaseNotification firebaseNotification);

    void navigateToPreLogin();
}
