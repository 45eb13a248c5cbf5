/*
 * Handles Firebase Cloud Messaging callbacks. An incoming message with a notification payload
 * becomes a system notification with a tap target, and a refreshed registration token is
 * rebroadcast inside the app. createPendingIntent reads the message's data map through
 * NotificationsUtil and picks the screen to open. showNotification then makes sure the channel
 * exists on Android O and later and posts the notification. Messages without a notification
 * payload are only passed on to the superclass.
 */
package com.ixsavan.android.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixsavan.android.R;
import com.ixsavan.android.mvp.model.entity.notification.FirebaseNotification;
import com.ixsavan.android.mvp.model.manager.impl.OTUserLocalDataManagerImpl;
import com.ixsavan.android.ui.activity.OTPortalMainActivity;
import com.ixsavan.android.ui.activity.OTPortalsActivity;

public class OTFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Every PendingIntent this service creates shares this request code. Together with
     * FLAG_UPDATE_CURRENT, a newer notification aimed at the same activity overwrites the extras
     * of an earlier one still on screen.
     */
    private static final int REQUEST_CODE = 7833;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d("TTT", "onMessageReceived ");
        // Data-only messages skip the notification entirely, and the null check on message guards
        // the getNotification call.
        if (message != null && message.getNotification() != null) {
            PendingIntent pendingIntent = createPendingIntent(message);
            showNotification(message.getNotification().getBody(), pendingIntent);
        }
        super.onMessageReceived(message);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("TTT", "Token refreshed");
        // Hands the new token to the rest of the app as a broadcast carrying the
        // FirebaseTokenReceiver action and token extra, so nothing here needs to know where it is
        // stored.
        sendBroadcast(new Intent(FirebaseTokenReceiver.NEW_TOKEN_ACTION).putExtra(FirebaseTokenReceiver.EXTRA_TOKEN, token));
    }

    private PendingIntent createPendingIntent(RemoteMessage remoteMessage) {
        FirebaseNotification firebaseNotification = NotificationsUtil.parse(remoteMessage.getData());
        Intent intent;
        // The portal screen is chosen only when the data parses, names a portal, and the user is
        // signed into that portal. Any other case falls back to the portal list, including a parse
        // that returns null.
        if (firebaseNotification != null && firebaseNotification.getPortal() != null
                && OTUserLocalDataManagerImpl.getInstance().
                isPortalLoggedIn(firebaseNotification.getPortal())) {
        Log.d("TTT", "createPendingIntent else: " + firebaseNotification.getPortal().getPortalName());
            intent = new Intent(this, OTPortalMainActivity.class);
            intent.putExtra("PORTAL_KEY", firebaseNotification.getPortal());
            // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK drops
            // whatever task was open so the tap starts from a fresh stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The parsed notification is handed over through a static setter, not an intent extra,
            // so OTPortalMainActivity can read it after launch.
            OTPortalMainActivity.setNotification(firebaseNotification);
        } else {
            Log.d("TTT", "createPendingIntent if");
            intent = new Intent(this, OTPortalsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("KEY_SHOULD_FORCE_OPEN_PORTAL", false);
        }

        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23, and newer Android releases require a mutability flag
        // on every PendingIntent, so it is added wherever the platform knows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    private void showNotification(String body, PendingIntent pendingIntent) {
        // The channel must exist before a notification is posted on O and later. Creating it again
        // with the same id on every message leaves the user's channel settings as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        // The empty channel id given to the builder here is overridden by setChannelId below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this, "")
                .setSmallIcon(R.drawable.ic_ixsavan_blue)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.color_primary_blue))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(body)
                .setAutoCancel(true)
                .setChannelId(getResources().getString(R.string.ixsavan_notification_channel_id));
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        // Default sound, vibration and lights.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        // Priority only matters on devices before O; from O on, the channel's IMPORTANCE_HIGH
        // decides how the notification is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        } else {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each new notification replaces the previous one instead of stacking
        // beside it.
        manager.notify(999, builder.build());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        CharSequence name = getString(R.string.app_name);
        String description = getString(R.string.firebase_notifcation_description);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.ixsavan_notification_channel_id),
                name, importance);
        channel.setDescription(description);
        channel.enableVibration(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
         if (notificationManager != null) {
          notificationManager.createNotificationChannel(channel);
         }
    }
}
