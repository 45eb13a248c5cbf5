package com.ixsavan.android.mvp.model.entity.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A course activity a notification refers to; its name fills the activity name token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Activity {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
