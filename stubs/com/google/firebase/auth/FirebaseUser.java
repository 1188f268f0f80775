/* Stand-in for Firebase Authentication's FirebaseUser (not served by the registry here): a signed-in user (there is none in the stand-in). */
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getUid();
}
