/* Stand-in for Firebase Realtime Database's ValueEventListener (not served by the registry here): told of a node's value now and on each change. */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
