// Stand-in for Firebase Authentication (a sign-in service, not served by any registry here): accounts kept in memory.
package com.google.firebase.auth;

public class EmailAuthProvider {
  private EmailAuthProvider() {}

  public static AuthCredential getCredential(String email, String password) {
    return new EmailAuthCredential(email, password);
  }
}
