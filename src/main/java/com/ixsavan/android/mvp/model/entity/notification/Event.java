package com.ixsavan.android.mvp.model.entity.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An event attached to a post. from and to are ISO UTC strings
 * (yyyy-MM-dd'T'HH:mm:ss.SSS'Z'), kept raw and formatted only for display.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Event implements Parcelable {

    private String title;
    private String from;
    private String to;
    private String location;

    public Event() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Event(Parcel in) {
        title = in.readString();
        from = in.readString();
        to = in.readString();
        location = in.readString();
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(location);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
