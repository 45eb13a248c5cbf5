/*
 * Jackson fills this through its setters when a sign-in reply arrives. Callers then take the
 * signed-in user and the token from it, and either one stays null if the reply lacks that key.
 */
package com.ixsavan.android.mvp.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of login, social login and e-mail verification: {"user":{…},"token":{…}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthResponse {

    private User user;
    private Token token;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }
}
