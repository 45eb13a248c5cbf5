package com.ixsavan.android.mvp.model.entity.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of getNewCount and markAllAsOld: {"count":n}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsCountResponse {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
