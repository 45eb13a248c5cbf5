/*
 * Sends a refreshed push token to one portal's push registration. onReceive checks the broadcast's
 * action and token, looks up that portal's stored access token, and submits the token through the
 * notifications manager on an I/O thread. If any of these is missing, nothing is registered, and
 * the outcome of a request is only logged.
 */
package com.ixsavan.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.PushToken;
import com.ixsavan.android.mvp.model.manager.OTNotificationsDataManager;
import com.ixsavan.android.mvp.model.manager.OTUserLocalDataManager;

import rx.schedulers.Schedulers;

/**
 * Registers a refreshed push token with the portal. The sender broadcasts NEW_TOKEN_ACTION with
 * the token in the EXTRA_TOKEN extra.
 */
public class FirebaseTokenReceiver extends BroadcastReceiver {

    /**
     * The sender must use this action and extra key; broadcasts with any other action are ignored.
     */
    public static final String NEW_TOKEN_ACTION = "NEW_TOKEN_ACTION";
    public static final String EXTRA_TOKEN = "token";

    private static final String TAG = "FirebaseTokenReceiver";

    private final OTNotificationsDataManager notificationsDataManager;
    private final OTUserLocalDataManager localDataManager;
    /**
     * The portal whose stored access token authorizes the registration.
     */
    private final Portal portal;

    public FirebaseTokenReceiver(OTNotificationsDataManager notificationsDataManager,
                                 OTUserLocalDataManager localDataManager,
                                 Portal portal) {
        this.notificationsDataManager = notificationsDataManager;
        this.localDataManager = localDataManager;
        this.portal = portal;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !NEW_TOKEN_ACTION.equals(intent.getAction())) {
            return;
        }
        String pushTokenValue = intent.getStringExtra(EXTRA_TOKEN);
        // An absent or empty token is dropped, so no empty registration is sent.
        if (pushTokenValue == null || pushTokenValue.isEmpty()) {
            return;
        }
        // Only a signed-in portal can register a device.
        String accessToken = localDataManager.getAccessToken(portal);
        if (accessToken == null) {
            return;
        }

        PushToken pushToken = new PushToken();
        pushToken.setToken(pushTokenValue);

        // subscribe returns at once, and the request runs on the I/O scheduler and may still be
        // running after onReceive returns. The returned Subscription is not kept, and success or
        // failure is only logged, with no retry.
        notificationsDataManager.registerForPushNotifications(accessToken, pushToken)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        result -> Log.d(TAG, "Push token registered"),
                        error -> Log.w(TAG, "Push token registration failed", error));
    }
}
