// Stand-in for Firebase Authentication (a sign-in service, not served by any registry here): accounts kept in memory.
package com.google.firebase.auth;

/** Proof of an identity: an email and password, or a phone verification id and code. */
public abstract class AuthCredential {
}
