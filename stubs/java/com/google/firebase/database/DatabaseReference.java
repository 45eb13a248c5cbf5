// Stand-in for a Firebase Realtime Database reference (firebase-database is not served): a path in the
// property-backed database of FirebaseDatabase. Value listeners get the node's current value on the main
// thread, like Firebase's first callback, unless removed before it; there are no later changes to report.
// removeEventListener ends a listener's registration. Setting the system
// property "stub.firebase.database.error" to a message makes reads fail with that message (onCancelled).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class DatabaseReference {

    static final String ERROR_PROPERTY = "stub.firebase.database.error";

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("Can't pass null or empty string for child path");
        }
        String child = pathString.replaceAll("^/+|/+$", "");
        for (char c : new char[]{'.', '#', '$', '[', ']'}) {
            if (child.indexOf(c) >= 0) {
                throw new DatabaseException("Invalid path: " + pathString + ". Paths must not contain '.', '#', '$', '[', or ']'");
            }
        }
        return new DatabaseReference(path.isEmpty() ? child : path + "/" + child);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        FirebaseDatabase.getInstance().addListener(path, listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!FirebaseDatabase.getInstance().isListening(path, listener)) {
                    return;
                }
                String error = System.getProperty(ERROR_PROPERTY);
                if (error != null) {
                    listener.onCancelled(new DatabaseError(DatabaseError.PERMISSION_DENIED, error));
                } else {
                    String key = path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
                    listener.onDataChange(new DataSnapshot(key, FirebaseDatabase.getInstance().readValue(path)));
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        FirebaseDatabase.getInstance().removeListener(path, listener);
    }
}
