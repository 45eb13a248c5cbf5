package com.ixsavan.android.mvp.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The server's access token. Only its id is used; it goes raw into the Authorization header.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Token {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
