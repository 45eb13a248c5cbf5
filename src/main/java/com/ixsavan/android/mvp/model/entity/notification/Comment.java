package com.ixsavan.android.mvp.model.entity.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A comment a notification refers to; its post's channel name fills the comment channel token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment {

    private Post post;

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }
}
