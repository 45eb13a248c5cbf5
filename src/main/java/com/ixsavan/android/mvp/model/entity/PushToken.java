package com.ixsavan.android.mvp.model.entity;

/**
 * Body of POST /api/PushTokens/gcm: {"token":"<FCM registration token>"}.
 */
public class PushToken {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
