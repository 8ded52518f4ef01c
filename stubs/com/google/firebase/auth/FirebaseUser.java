// Stand-in for Firebase Authentication (a sign-in service, not served by any registry here): accounts kept in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** A signed-up account: its uid, email and password and/or phone number. */
public class FirebaseUser {
  private final FirebaseAuth auth;
  private final String uid;
  String email;
  String password;
  String phoneNumber;
  String displayName;
  boolean emailVerified;

  FirebaseUser(FirebaseAuth auth, String uid) {
    this.auth = auth;
    this.uid = uid;
  }

  public String getUid() {
    return uid;
  }

  public String getEmail() {
    return email;
  }

  public String getDisplayName() {
    return displayName;
  }

  public boolean isEmailVerified() {
    return emailVerified;
  }

  /**
   * This stub only checks that the account is still in the list. Firebase's reload fetches the
   * profile from the server, which is how a changed isEmailVerified shows up.
   */
  public Task<Void> reload() {
    return auth.accounts.contains(this) ? Tasks.forResult(null) : Tasks.forException(
        new FirebaseAuthInvalidUserException("This account no longer exists."));
  }

  public Task<Void> sendEmailVerification() {
    if (email == null) {
      return Tasks.forException(new FirebaseAuthInvalidUserException(
          "This account has no email address."));
    }
    auth.recordEmail(email, "verification");
    return Tasks.forResult(null);
  }

  /** Succeeds when the credential is this account's own email and password (or phone code). */
  public Task<Void> reauthenticate(AuthCredential credential) {
    if (credential instanceof EmailAuthCredential) {
      EmailAuthCredential emailCredential = (EmailAuthCredential) credential;
      if (email == null || !email.equalsIgnoreCase(emailCredential.email)) {
        return Tasks.forException(new FirebaseAuthInvalidUserException(
            "The supplied credentials do not correspond to the previously signed in user."));
      }
      if (!emailCredential.password.equals(password)) {
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
            "The password is invalid or the user does not have a password."));
      }
      return Tasks.forResult(null);
    }
    String number = PhoneAuthProvider.numberFor((PhoneAuthCredential) credential);
    return number != null && number.equals(phoneNumber) ? Tasks.forResult(null) : Tasks.forException(
        new FirebaseAuthInvalidCredentialsException("The credential is invalid."));
  }

  /**
   * There is no recent-sign-in or format check here, unlike Firebase, where this can fail with
   * FirebaseAuthRecentLoginRequiredException or for a malformed address.
   */
  public Task<Void> updateEmail(String newEmail) {
    FirebaseUser owner = auth.findByEmail(newEmail);
    if (owner != null && owner != this) {
      return Tasks.forException(new FirebaseAuthUserCollisionException(
          "The email address is already in use by another account."));
    }
    email = newEmail;
    emailVerified = false;
    return Tasks.forResult(null);
  }

  /** Adds an email and password (or a verified phone number) to this account. */
  public Task<AuthResult> linkWithCredential(AuthCredential credential) {
    if (credential instanceof EmailAuthCredential) {
      EmailAuthCredential emailCredential = (EmailAuthCredential) credential;
      FirebaseUser owner = auth.findByEmail(emailCredential.email);
      if (owner != null && owner != this) {
        return Tasks.forException(new FirebaseAuthUserCollisionException(
            "The email address is already in use by another account."));
      }
      email = emailCredential.email;
      password = emailCredential.password;
    } else {
      String number = PhoneAuthProvider.numberFor((PhoneAuthCredential) credential);
      if (number == null) {
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
            "The sms verification code used to create the phone auth credential is invalid."));
      }
      phoneNumber = number;
    }
    return Tasks.forResult(() -> this);
  }
}
