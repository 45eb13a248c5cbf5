package com.ixsavan.android.mvp.model.entity.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The post a notification refers to. Its id opens the post; content, owner and channel fill the
 * event, owner and channel tokens of the notification text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Post {

    private long id;
    private Content content;
    private Owner owner;
    private Channel channel;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * Only the event of the post body is read here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Content {

        private Event event;

        public Event getEvent() {
            return event;
        }

        public void setEvent(Event event) {
            this.event = event;
        }
    }
}
