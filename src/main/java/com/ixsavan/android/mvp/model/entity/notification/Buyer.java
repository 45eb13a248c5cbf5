package com.ixsavan.android.mvp.model.entity.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The user who paid, in payment notifications; the full name fills the buyer token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Buyer {

    private String fullName;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
