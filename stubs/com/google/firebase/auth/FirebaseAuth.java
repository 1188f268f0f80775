/* Stand-in for Firebase Authentication's FirebaseAuth (not served by the registry here): nobody is signed in, so getCurrentUser() is null. */
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Nobody is signed in. */
    public FirebaseUser getCurrentUser() {
        return null;
    }
}
