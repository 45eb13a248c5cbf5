/*
 * Pairs a feed post with an isComment flag, both set once by the constructor and only read
 * afterward.
 */
package com.ixsavan.android.mvp.model.entity;

public class PostDetailWrapper {

    private boolean isComment;
    private FeedPost feedPost;

    public PostDetailWrapper(boolean isComment, FeedPost feedPost) {
        this.isComment = isComment;
        this.feedPost = feedPost;
    }

    public boolean isComment() {
        return isComment;
    }

    public FeedPost getFeedPost() {
        return feedPost;
    }
}
