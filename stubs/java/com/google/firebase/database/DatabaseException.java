// Stand-in for the Firebase Realtime Database's exception type (firebase-database is not served).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
