// Stand-in for Google Play services' GoogleAuthUtil (play-services-auth is not used here): getToken
// checks its arguments like the real call and returns the OAuth token from the system property
// "stub.google.token" (default "google-token").
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import java.io.IOException;

public final class GoogleAuthUtil {

    public static final String TOKEN_PROPERTY = "stub.google.token";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope)
            throws IOException, GoogleAuthException {
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        if (account == null || account.name == null || account.name.isEmpty()) {
            throw new GoogleAuthException("BadUsername");
        }
        if (scope == null || !(scope.startsWith("oauth2:") || scope.startsWith("audience:"))
                || scope.indexOf(':') == scope.length() - 1) {
            throw new GoogleAuthException("Unsupported scope: " + scope);
        }
        String token = System.getProperty(TOKEN_PROPERTY, "google-token");
        if (token.isEmpty()) {
            throw new IOException("No token available");
        }
        return token;
    }
}
