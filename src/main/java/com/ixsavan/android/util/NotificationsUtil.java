package com.ixsavan.android.util;

import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsavan.android.mvp.model.entity.notification.FirebaseNotification;

import java.io.IOException;
import java.util.Map;

/**
 * Reads the push payload: a JSON FirebaseNotification sent under the data key "payload". The same
 * key arrives as an extra of the launcher intent when a notification is tapped in the background.
 */
public final class NotificationsUtil {

    private static final String TAG = "NotificationsUtil";
    private static final String PAYLOAD_KEY = "payload";

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private NotificationsUtil() {
    }

    /**
     * Null when the data has no payload or it cannot be parsed.
     */
    public static FirebaseNotification parse(Map<String, String> data) {
        if (data == null) {
            return null;
        }
        return parse(data.get(PAYLOAD_KEY));
    }

    /**
     * Null when the payload is empty or not a valid notification.
     */
    public static FirebaseNotification parse(String payload) {
        if (payload == null || payload.trim().isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(payload, FirebaseNotification.class);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot parse the notification payload", e);
            return null;
        }
    }
}
