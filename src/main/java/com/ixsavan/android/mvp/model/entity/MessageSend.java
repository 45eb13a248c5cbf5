/*
 * Builds the send-message request: the outer object wraps one Message carrying the recipient id,
 * the text and an optional attachment whose type comes from the dialogs model.
 */
package com.ixsavan.android.mvp.model.entity;

/**
 * Body of POST api/Messages/send:
 * {"message":{"toId":…,"text":…,"attachment":{"images":[…],"docs":[…]}}}.
 */
public class MessageSend {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public static class Message {

        /**
         * Primitive, so an unset recipient is sent as 0.
         */
        private long toId;
        private String text;
        /**
         * Fully qualified because this nested class is itself named Message, which would shadow
         * the dialogs type.
         */
        private com.ixsavan.android.mvp.model.entity.dialogs.Message.Attachment attachment;

        public long getToId() {
            return toId;
        }

        public void setToId(long toId) {
            this.toId = toId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public com.ixsavan.android.mvp.model.entity.dialogs.Message.Attachment getAttachment() {
            return attachment;
        }

        public void setAttachment(com.ixsavan.android.mvp.model.entity.dialogs.Message.Attachment attachment) {
            this.attachment = attachment;
        }
    }
}
