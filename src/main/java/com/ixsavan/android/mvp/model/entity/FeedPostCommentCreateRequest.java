/*
 * Builds the create-comment request. A Comment holds the target post, the optional parent comment,
 * the content type, the mentions and a Content whose file lists grow only through addImage and
 * addDoc. Callers set the Comment on the outer object before sending.
 */
package com.ixsavan.android.mvp.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of POST api/Comments/createComment:
 * {"comment":{"postId":…,"commentId":…|null,"contentType":…,"content":{…},"mentionedUsers":[…]}}.
 */
public class FeedPostCommentCreateRequest {

    /**
     * Null until setComment is called; nothing here checks that it is set.
     */
    private Comment comment;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public static class Comment {

        /**
         * Primitive, so an unset post id goes out as 0.
         */
        private long postId;
        /**
         * The comment being replied to; null (sent as null) for a top-level comment.
         */
        private Long commentId;
        /**
         * "text", or "image" when files are attached.
         */
        private String contentType;
        private Content content;
        /**
         * Ids of mentioned users; null unless set, since no list is created for it up front,
         * unlike images and docs.
         */
        private List<Long> mentionedUsers;

        public long getPostId() {
            return postId;
        }

        public void setPostId(long postId) {
            this.postId = postId;
        }

        public Long getCommentId() {
            return commentId;
        }

        public void setCommentId(Long commentId) {
            this.commentId = commentId;
        }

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
        /**
         * There is no setter, so this list object is never replaced; getImages returns this same
         * list, so adding to it also changes the body.
         */
        private List<UploadFileResponse.File> images = new ArrayList<>();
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
         * Appends in call order; the same file can be added twice, since nothing checks for
         * duplicates.
         */
        public void addImage(UploadFileResponse.File image) {
            images.add(image);
        }

        public void addDoc(UploadFileResponse.File doc) {
            docs.add(doc);
        }
    }
}
