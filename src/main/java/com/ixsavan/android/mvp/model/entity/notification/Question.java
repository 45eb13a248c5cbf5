package com.ixsavan.android.mvp.model.entity.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A Q&amp;A question a notification refers to; its id opens the question.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Question {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
