package com.ixsavan.android.mvp.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Reply of GET api/Channels/find_posts: one page of posts and the channel's total post count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedResponse {

    private List<FeedPost> posts;
    private int total;

    public List<FeedPost> getPosts() {
        return posts;
    }

    public void setPosts(List<FeedPost> posts) {
        this.posts = posts;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
