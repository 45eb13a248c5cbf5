// Stand-in for a Firebase Realtime Database snapshot (firebase-database is not served): the node's value
// as stored in its system property, converted to the requested type on read.
package com.google.firebase.database;

/**
 * Reads parse the stored string into Long, Integer, Double or Boolean and throw for any other
 * class, unlike Firebase, which also maps values onto custom classes.
 */
public class DataSnapshot {

    private final String key;
    private final String value;

    DataSnapshot(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        try {
            if (valueType == String.class || valueType == Object.class) {
                return valueType.cast(value);
            } else if (valueType == Long.class) {
                return valueType.cast(Long.valueOf(value.trim()));
            } else if (valueType == Integer.class) {
                return valueType.cast(Integer.valueOf(value.trim()));
            } else if (valueType == Double.class) {
                return valueType.cast(Double.valueOf(value.trim()));
            } else if (valueType == Boolean.class) {
                String v = value.trim();
                if (!v.equals("true") && !v.equals("false")) {
                    throw new IllegalArgumentException(v);
                }
                return valueType.cast(Boolean.valueOf(v));
            }
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Failed to convert value of node '" + key + "' to " + valueType.getName());
        }
        throw new DatabaseException("Class " + valueType.getName() + " is not supported for node '" + key + "'");
    }
}
