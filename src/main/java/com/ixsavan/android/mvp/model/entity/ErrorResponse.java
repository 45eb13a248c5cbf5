/*
 * Deserializes an error body into an outer object holding one nested Error, whose code and message
 * are filled through setters.
 */
package com.ixsavan.android.mvp.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The server's error envelope {"error":{"statusCode":…,"message":…,…}}. It is read with a plain
 * ObjectMapper, so both levels skip unknown keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorResponse {

    /**
     * Null when the body lacks an error key, so check it before reading the message.
     */
    private Error error;

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Error {

        /**
         * Primitive, so it stays 0 when the body omits statusCode.
         */
        private int statusCode;
        private String message;

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
