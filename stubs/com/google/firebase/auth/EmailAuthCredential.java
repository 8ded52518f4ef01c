// Stand-in for Firebase Authentication (a sign-in service, not served by any registry here): accounts kept in memory.
package com.google.firebase.auth;

public class EmailAuthCredential extends AuthCredential {
  final String email;
  final String password;

  EmailAuthCredential(String email, String password) {
    this.email = email;
    this.password = password;
  }
}
