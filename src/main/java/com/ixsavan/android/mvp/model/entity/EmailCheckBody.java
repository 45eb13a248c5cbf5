/*
 * Wraps one address for the e-mail check request; it is fixed at construction, since there is no
 * setter.
 */
package com.ixsavan.android.mvp.model.entity;

/**
 * Body of POST api/WineUsers/checkEmail: {"email":…}.
 */
public class EmailCheckBody {

    private String email;

    public EmailCheckBody(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
