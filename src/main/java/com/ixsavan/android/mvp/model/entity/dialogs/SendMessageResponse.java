package com.ixsavan.android.mvp.model.entity.dialogs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The stored message returned by Messages/send; it carries the server id and creation time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SendMessageResponse {

    private long id;
    private String text;
    private long fromId;
    private long toId;
    private String createdAt;
    private boolean viewed;
    private Message.Attachment attachment;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public Message.Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Message.Attachment attachment) {
        this.attachment = attachment;
    }
}
