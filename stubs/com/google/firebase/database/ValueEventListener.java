// Stand-in for the Firebase Realtime Database client (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.database;

public interface ValueEventListener {
  void onDataChange(DataSnapshot snapshot);

  void onCancelled(DatabaseError error);
}
