// Stand-in for Firebase Cloud Messaging's client (its push service can't be reached here): hands out this
// install's registration token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = "fcm-" + UUID.randomUUID();
        }
        return Tasks.forResult(token);
    }
}
