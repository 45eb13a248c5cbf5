package com.ixsavan.android.mvp.model.entity.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The user who mentioned the reader; the first name fills the mentionedBy token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MentionedBy {

    private String firstName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
}
