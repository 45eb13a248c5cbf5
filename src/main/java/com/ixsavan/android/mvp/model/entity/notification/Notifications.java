package com.ixsavan.android.mvp.model.entity.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One page of the notification list. total is the count on the server, used to decide whether
 * another page is needed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notifications {

    private List<Notification> notifications;
    private int total;

    public List<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
