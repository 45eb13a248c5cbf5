// Stand-in for the Firebase Realtime Database (firebase-database is not served): the database is read from
// system properties, one per node: "firebase.database.<path with / replaced by .>", e.g.
// "firebase.database.youtubekey.key". A node without a property has no value (null), as in Firebase.
package com.google.firebase.database;

public class FirebaseDatabase {

    static final String PROPERTY_PREFIX = "firebase.database.";

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    String readValue(String path) {
        return System.getProperty(PROPERTY_PREFIX + path.replace('/', '.'));
    }
}
