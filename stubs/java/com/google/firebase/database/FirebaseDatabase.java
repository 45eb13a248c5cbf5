// Stand-in for the Firebase Realtime Database (firebase-database is not served): the database is read from
// system properties, one per node: "firebase.database.<path with / replaced by .>", e.g.
// "firebase.database.youtubekey.key". A node without a property has no value (null), as in Firebase.
// Like Firebase, it holds each value listener until the listener is removed.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    static final String PROPERTY_PREFIX = "firebase.database.";

    private static FirebaseDatabase instance;

    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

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

    /** For tests: how many value listeners are registered at the node's path (e.g. "youtubekey/key"). */
    public synchronized int listenerCount(String path) {
        List<ValueEventListener> atPath = listeners.get(path);
        return atPath == null ? 0 : atPath.size();
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        listeners.computeIfAbsent(path, p -> new ArrayList<>()).add(listener);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        List<ValueEventListener> atPath = listeners.get(path);
        if (atPath != null) {
            atPath.remove(listener);
        }
    }

    synchronized boolean isListening(String path, ValueEventListener listener) {
        List<ValueEventListener> atPath = listeners.get(path);
        return atPath != null && atPath.contains(listener);
    }

    String readValue(String path) {
        return System.getProperty(PROPERTY_PREFIX + path.replace('/', '.'));
    }
}
