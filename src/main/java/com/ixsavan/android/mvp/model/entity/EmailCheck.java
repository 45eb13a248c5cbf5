/*
 * Carries three boolean flags about an email address, bound from JSON by Jackson, with unknown
 * JSON properties skipped.
 */
package com.ixsavan.android.mvp.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EmailCheck {
    /**
     * The annotation binds the JSON key isAvailable to this field, and a missing key leaves it at
     * the primitive default false.
     */
    @JsonProperty("isAvailable")
    private boolean isAvailable;
    @JsonProperty("isVerified")
    private boolean isVerified;
    @JsonProperty("isInvitationAccepted")
    private boolean isInvitationAccepted;

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public boolean isInvitationAccepted() {
        return isInvitationAccepted;
    }

    public void setInvitationAccepted(boolean invitationAccepted) {
        isInvitationAccepted = invitationAccepted;
    }
}
