/*
 * Holds an access token, an offer code, a date of birth and an 18-plus flag as a body for Jackson
 * serialization.
 */
package com.ixsavan.android.mvp.model.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * NON_NULL leaves out accessToken, offerCode or dateOfBirth when they are null. is18Plus is a
 * primitive, so it is always written, as false by default.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RegisterSocialBody {
    /**
     * Serialized under the snake_case key access_token, while the other fields keep their
     * camelCase names.
     */
    @JsonProperty("access_token")
    private String accessToken;
    private String offerCode;
    private String dateOfBirth;
    @JsonProperty("is18Plus")
    private boolean is18Plus;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public boolean isIs18Plus() {
        return is18Plus;
    }

    public void setIs18Plus(boolean is18Plus) {
        this.is18Plus = is18Plus;
    }
}
