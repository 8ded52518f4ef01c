// Stand-in for the Firebase Realtime Database client (not served by any registry here): part of the in-memory replacement.
package com.google.firebase.database;

/** Why an operation failed or a listener was cancelled. */
public class DatabaseError {
  private final String message;

  private DatabaseError(String message) {
    this.message = message;
  }

  public static DatabaseError fromException(Throwable e) {
    return new DatabaseError("User code called from the Firebase Database runloop threw an exception:\n" + e);
  }

  public String getMessage() {
    return message;
  }

  public DatabaseException toException() {
    return new DatabaseException("Firebase Database error: " + message);
  }

  @Override
  public String toString() {
    return "DatabaseError: " + message;
  }
}
