package com.ixsavan.android.mvp.model.entity.courses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A course block (section) as returned by Courses/{id}/blocks; its id receives the activity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Block {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
