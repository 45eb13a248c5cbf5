/*
 * Nests a date of birth and a marketing-email flag inside a Params object held in the single
 * params field.
 */
package com.ixsavan.android.mvp.model.entity;

public class UserPolicyParams {

    private Params params;

    public UserPolicyParams(Params params) {
        this.params = params;
    }

    public Params getParams() {
        return params;
    }

    public static class Params {
        private String dateOfBirth;
        private boolean marketingEmails;
        /**
         * Both values are fixed here, since Params has no setters.
         */
        public Params(String dateOfBirth, boolean marketingEmails) {
            this.dateOfBirth = dateOfBirth;
            this.marketingEmails = marketingEmails;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public boolean isMarketingEmails() {
            return marketingEmails;
        }
    }


}
