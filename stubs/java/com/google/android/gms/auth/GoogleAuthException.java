// Stand-in for Google Play services' auth exception (play-services-auth is not used here).
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
