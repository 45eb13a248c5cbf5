package com.ixsavan.android.mvp.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Reply of account creation and social registration. On success user and token are set; when
 * the server rejects the input, user is absent and errors lists one message per problem.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegistrationResponse {

    private User user;
    private Token token;
    private List<Error> errors;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public List<Error> getErrors() {
        return errors;
    }

    public void setErrors(List<Error> errors) {
        this.errors = errors;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Error {

        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
