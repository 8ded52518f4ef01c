// Stand-in for the Firebase Realtime Database client (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.database;

/** What a transaction handler returns: write this data, or leave the location as it is. */
public class Transaction {

  public static Result success(MutableData resultData) {
    return new Result(true, resultData);
  }

  public static Result abort() {
    return new Result(false, null);
  }

  public interface Handler {
    Result doTransaction(MutableData currentData);

    void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
  }

  public static class Result {
    private final boolean success;
    private final MutableData data;

    private Result(boolean success, MutableData data) {
      this.success = success;
      this.data = data;
    }

    public boolean isSuccess() {
      return success;
    }

    MutableData getData() {
      return data;
    }
  }
}
