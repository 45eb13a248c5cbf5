/*
 * Carries a login's two credentials, set once by the constructor and only read through getters
 * when the request body is built.
 */
package com.ixsavan.android.mvp.model.entity;

/**
 * Body of POST auth/login: {"email":…,"password":…}.
 */
public class Auth {

    private String email;
    private String password;

    public Auth(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
