/*
 * Builds the create-post request. The outer object names the target channel by id and wraps a
 * Post, whose Content gathers the text and the uploaded files through addImage and addDoc. Set
 * both id and post before sending.
 */
package com.ixsavan.android.mvp.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of POST api/Channels/create_post:
 * {"id":channelId,"post":{"contentType":…,"content":{"text":…,"images":[…],"docs":[…]},"mentionedUsers":[…]}}.
 */
public class FeedPostCreateRequest {

    /**
     * Primitive, so a channel id that was never set goes out as 0.
     */
    private long id;
    /**
     * Null until setPost; its Content is a separate type from FeedPostCommentCreateRequest's, even
     * though the two have the same shape.
     */
    private Post post;

    public long getId() {
        return id;
    }

    /**
     * The id of the channel the post goes to.
     */
    public void setId(long id) {
        this.id = id;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public static class Post {

        /**
         * "text", or "image" when files are attached.
         */
        private String contentType;
        private Content content;
        /**
         * Null unless set; no list is created for it up front.
         */
        private List<Long> mentionedUsers;

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public Content getContent() {
            return content;
        }

        public void setContent(Content content) {
            this.content = content;
        }

        public List<Long> getMentionedUsers() {
            return mentionedUsers;
        }

        public void setMentionedUsers(List<Long> mentionedUsers) {
            this.mentionedUsers = mentionedUsers;
        }
    }

    /**
     * images and docs start empty, so they are sent as [] when nothing is added.
     */
    public static class Content {

        private String text;
        private List<UploadFileResponse.File> images = new ArrayList<>();
        /**
         * getDocs returns this live list, so changes made through it reach the sent body; no
         * setter replaces it.
         */
        private List<UploadFileResponse.File> docs = new ArrayList<>();

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<UploadFileResponse.File> getImages() {
            return images;
        }

        public List<UploadFileResponse.File> getDocs() {
            return docs;
        }

        /**
         * Appends without checking for duplicates; the order of the calls is the order in the JSON
         * array.
         */
        public void addImage(UploadFileResponse.File image) {
            images.add(image);
        }

        public void addDoc(UploadFileResponse.File doc) {
            docs.add(doc);
        }
    }
}
