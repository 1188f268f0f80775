/* Stand-in for Firebase Realtime Database's DataSnapshot (not served by the registry here): the value of one node of the in-memory database. */
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    /** value: the stored object, a Map of the children for an inner node, or null for no data. */
    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }
}
