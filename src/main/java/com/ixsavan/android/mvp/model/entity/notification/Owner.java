package com.ixsavan.android.mvp.model.entity.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Author of the post a notification refers to; its names fill the post owner tokens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Owner {

    private String firstName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
