package com.ixsavan.android.mvp.model.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of POST auth/{network}/token?action=login, carrying the provider's access token.
 */
public class AuthSocial {

    /**
     * Sent in snake case, as RegisterSocialBody sends it.
     */
    @JsonProperty("access_token")
    private String accessToken;

    public AuthSocial(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
