package com.ixsavan.android.mvp.model.entity;

/**
 * The params query of GET api/Channels/findComments. Retrofit sends it through toString(), which
 * renders {"postId":N}.
 */
public class ParamsPostId {

    private long postId;

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    @Override
    public String toString() {
        return "{\"postId\":" + postId + "}";
    }
}
