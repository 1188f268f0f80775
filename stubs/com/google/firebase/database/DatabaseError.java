/* Stand-in for Firebase Realtime Database's DatabaseError (not served by the registry here): never raised by the in-memory database. */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
