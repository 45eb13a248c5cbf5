// Stand-in for a Firebase Realtime Database error (firebase-database is not served).
package com.google.firebase.database;

public class DatabaseError {

    public static final int PERMISSION_DENIED = -3;

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error (" + code + "): " + message);
    }
}
