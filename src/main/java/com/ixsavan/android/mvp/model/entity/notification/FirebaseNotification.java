/*
 * Wraps a message, a portal and a notification object so that Jackson can build it from JSON and
 * Android components can pass it as a Parcelable. writeToParcel writes the three objects in a
 * fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so reordering one side without the other corrupts the read.
 */
package com.ixsavan.android.mvp.model.entity.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixsavan.android.mvp.model.entity.Portal;
import com.ixsavan.android.mvp.model.entity.dialogs.Message;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FirebaseNotification implements Parcelable {

    private Message message;
    private Portal portal;
    private Notification notification;
    /**
     * These three ids are neither written to nor read from the parcel, so a copy rebuilt through
     * CREATOR holds 0 for each.
     */
    private long userId;
    private long commentId;
    private long postId;

    /**
     * No-argument constructor for Jackson, which then fills fields through the setters.
     */
    public FirebaseNotification() {
    }

    protected FirebaseNotification(Parcel in) {
        // Each class loader lets the parcel rebuild the concrete Parcelable type that was written.
        message = in.readParcelable(Message.class.getClassLoader());
        portal = in.readParcelable(Portal.class.getClassLoader());
        notification = in.readParcelable(Notification.class.getClassLoader());
    }

    public static final Parcelable.Creator<FirebaseNotification> CREATOR = new Parcelable.Creator<FirebaseNotification>() {
        @Override
        public FirebaseNotification createFromParcel(Parcel in) {
            return new FirebaseNotification(in);
        }

        @Override
        public FirebaseNotification[] newArray(int size) {
            return new FirebaseNotification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(message, flags);
        dest.writeParcelable(portal, flags);
        dest.writeParcelable(notification, flags);
    }

    public Portal getPortal() {
        return portal;
    }

    public void setPortal(Portal portal) {
        this.portal = portal;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
