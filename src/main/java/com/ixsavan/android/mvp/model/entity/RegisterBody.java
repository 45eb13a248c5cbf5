/*
 * Builds the account-creation request from three nested layers: the outer object wraps Data, which
 * holds the new user's details and an optional offer code. The User fields are fixed by its
 * constructor, and Jackson reads every level through getters.
 */
package com.ixsavan.android.mvp.model.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Body of POST api/WineUsers/createAccount: {"data":{"user":{…},"offerCode":…}}. Null fields, such
 * as an unset offer code, are left out of the JSON at every level.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RegisterBody {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Repeated on each nested class, because a class-level JsonInclude covers only that class's
     * own properties.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Data {

        private User user;
        /**
         * Left null when never set, so the offerCode key is dropped.
         */
        private String offerCode;

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public String getOfferCode() {
            return offerCode;
        }

        public void setOfferCode(String offerCode) {
            this.offerCode = offerCode;
        }
    }

    /**
     * Inside RegisterBody, this nested User shadows the package's entity User, so Data.user is
     * this type.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class User {

        private String firstName;
        private String lastName;
        private String dateOfBirth;
        private String email;
        private String password;

        /**
         * Any null argument, such as a missing date of birth, is left out of the JSON.
         */
        public User(String firstName, String lastName, String dateOfBirth, String email, String password) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.dateOfBirth = dateOfBirth;
            this.email = email;
            this.password = password;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public String getEmail() {
            return email;
        }

        public String getPassword() {
            return password;
        }
    }
}
