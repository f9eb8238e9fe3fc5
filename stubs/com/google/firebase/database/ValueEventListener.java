// Stand-in for Firebase Realtime Database's ValueEventListener: told a location's value on the main thread.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
