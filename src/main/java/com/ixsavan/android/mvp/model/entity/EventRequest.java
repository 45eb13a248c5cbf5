package com.ixsavan.android.mvp.model.entity;

/**
 * Body of the event invitation calls (acceptEventInvitation, cancelEventAttendance): {"id":…},
 * the event id that also goes in the query.
 */
public class EventRequest {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
