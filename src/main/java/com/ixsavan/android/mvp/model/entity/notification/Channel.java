package com.ixsavan.android.mvp.model.entity.notification;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The channel a notification refers to; enough to open it in the feed and to fill the channel
 * name and price tokens of the notification text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Channel {

    private long id;
    private String name;
    private String avatarUrl;
    private String backgroundUrl;
    /**
     * Kept as sent, so "10" is shown as 10 rather than 10.0.
     */
    private String price;
    /**
     * The JSON keys are "isOwner" and "isAdmin"; the plain "owner" and "admin" are accepted too.
     */
    @JsonProperty("isOwner")
    @JsonAlias("owner")
    private boolean isOwner;
    @JsonProperty("isAdmin")
    @JsonAlias("admin")
    private boolean isAdmin;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }
}
