/*
 * Maps the policy check reply onto two nested objects, so callers read getResult() and then the
 * two flags from it; with unknown keys skipped, any extra fields in the reply are dropped.
 */
package com.ixsavan.android.mvp.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of GET api/UserPolicyAcceptances/check: {"result":{"accepted":…,"reaccept":…}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserPolicyAcceptancesResponse {

    /**
     * Null when the reply has no "result" object, so check it before reading the flags.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Boxed, so a key the server leaves out reads as null rather than false.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Result {

        /**
         * Compare with Boolean.TRUE or check for null first, because auto-unboxing a null flag
         * into a boolean throws NullPointerException.
         */
        private Boolean accepted;
        private Boolean reaccept;

        public Boolean getAccepted() {
            return accepted;
        }

        public void setAccepted(Boolean accepted) {
            this.accepted = accepted;
        }

        public Boolean getReaccept() {
            return reaccept;
        }

        public void setReaccept(Boolean reaccept) {
            this.reaccept = reaccept;
        }
    }
}
