package com.ixsavan.android.mvp.model.entity.dialogs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixsavan.android.mvp.model.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation with one other user (sel). Jackson fills messages with an ArrayList, which the
 * chat start relies on when it passes the list on as an Intent extra.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Dialog {

    private long id;
    private User sel;
    private List<Message> messages = new ArrayList<>();
    private Message lastMessage;
    private int unViewedMessagesCount;
    private boolean viewed;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public User getSel() {
        return sel;
    }

    public void setSel(User sel) {
        this.sel = sel;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getUnViewedMessagesCount() {
        return unViewedMessagesCount;
    }

    public void setUnViewedMessagesCount(int unViewedMessagesCount) {
        this.unViewedMessagesCount = unViewedMessagesCount;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }
}
