// Stand-in for Firebase Authentication (a sign-in service, not served by any registry here): accounts kept in memory.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
  public FirebaseAuthInvalidCredentialsException(String message) {
    super(message);
  }
}
