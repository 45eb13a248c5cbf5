package com.ixsavan.android.mvp.model.entity.notification;

/**
 * Body of the course access accept or deny call: {"id":courseId,"userId":requesterId}.
 */
public class AcceptCourse {

    private long id;
    private long userId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
