// Stand-in for the Firebase Realtime Database client (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.database;

/** What a transaction handler returns: the data to write. */
public class Transaction {

  public static Result success(MutableData resultData) {
    return new Result(resultData);
  }

  public interface Handler {
    Result doTransaction(MutableData currentData);

    void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
  }

  public static class Result {
    private final MutableData data;

    private Result(MutableData data) {
      this.data = data;
    }

    MutableData getData() {
      return data;
    }
  }
}
