package com.ixsavan.android.mvp.model.entity.dialogs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Reply of Messages/viewMessages: the ids of the messages that were just marked viewed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ViewMessageResponse {

    private List<ViewedMessageItem> viewedMessages;

    public List<ViewedMessageItem> getViewedMessages() {
        return viewedMessages;
    }

    public void setViewedMessages(List<ViewedMessageItem> viewedMessages) {
        this.viewedMessages = viewedMessages;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ViewedMessageItem {

        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}
