/*
 * Wraps the profile reply so Jackson can unpack its single "user" object into a User; getUser
 * returns null when that key is missing.
 */
package com.ixsavan.android.mvp.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of GET api/WineUsers/{id}/profile: {"user":{…}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserResponse {

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
