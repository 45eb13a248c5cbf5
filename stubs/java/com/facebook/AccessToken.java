// Stand-in for the Facebook SDK's access token (the SDK is not used here): holds the token string the
// login stand-in hands out.
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("token cannot be empty");
        }
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
