// Stand-in for Firebase Authentication (a sign-in service, not served by any registry here): accounts kept in memory.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Accounts (email and password, or phone number) live in this process only. Mails that the
 * service would send are recorded in the log, never sent.
 */
public class FirebaseAuth {
  private static final String TAG = "FirebaseAuth";
  private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
  private static FirebaseAuth instance;

  final List<FirebaseUser> accounts = new ArrayList<>();
  private final List<AuthStateListener> listeners = new ArrayList<>();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final SecureRandom random = new SecureRandom();
  private FirebaseUser currentUser;

  public static synchronized FirebaseAuth getInstance() {
    if (instance == null) instance = new FirebaseAuth();
    return instance;
  }

  /** Test hook: no accounts, no listeners, signed out (in place: the app keeps the instance in statics). */
  public static synchronized void resetForTests() {
    FirebaseAuth auth = getInstance();
    auth.accounts.clear();
    auth.listeners.clear();
    auth.currentUser = null;
  }

  /**
   * In this stub this is null in each new process until a sign-in, unlike Firebase, which keeps
   * the signed-in user across app restarts.
   */
  public FirebaseUser getCurrentUser() {
    return currentUser;
  }

  public String getUid() {
    return currentUser == null ? null : currentUser.getUid();
  }

  /**
   * Any email string and any password are accepted here, unlike Firebase, which rejects malformed
   * emails and passwords shorter than six characters (FirebaseAuthWeakPasswordException). The task
   * is already complete when returned, whereas Firebase's completes later.
   */
  public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
    if (findByEmail(email) != null) {
      return Tasks.forException(new FirebaseAuthUserCollisionException(
          "The email address is already in use by another account."));
    }
    FirebaseUser user = new FirebaseUser(this, randomId(28));
    user.email = email;
    user.password = password;
    accounts.add(user);
    return signedIn(user);
  }

  public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
    FirebaseUser user = findByEmail(email);
    if (user == null) {
      return Tasks.forException(new FirebaseAuthInvalidUserException(
          "There is no user record corresponding to this identifier."));
    }
    if (user.password == null || !user.password.equals(password)) {
      return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
          "The password is invalid or the user does not have a password."));
    }
    return signedIn(user);
  }

  /** An email credential signs in as above; a phone credential whose code matches signs in (or up) that number. */
  public Task<AuthResult> signInWithCredential(AuthCredential credential) {
    if (credential instanceof EmailAuthCredential) {
      EmailAuthCredential email = (EmailAuthCredential) credential;
      return signInWithEmailAndPassword(email.email, email.password);
    }
    PhoneAuthCredential phone = (PhoneAuthCredential) credential;
    String number = PhoneAuthProvider.numberFor(phone);
    if (number == null) {
      return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
          "The sms verification code used to create the phone auth credential is invalid."));
    }
    FirebaseUser user = null;
    for (FirebaseUser account : accounts) {
      if (number.equals(account.phoneNumber)) user = account;
    }
    if (user == null) {
      user = new FirebaseUser(this, randomId(28));
      user.phoneNumber = number;
      accounts.add(user);
    }
    return signedIn(user);
  }

  public void signOut() {
    setCurrentUser(null);
  }

  public Task<Void> sendPasswordResetEmail(String email) {
    if (findByEmail(email) == null) {
      return Tasks.forException(new FirebaseAuthInvalidUserException(
          "There is no user record corresponding to this identifier."));
    }
    recordEmail(email, "password reset");
    return Tasks.forResult(null);
  }

  /** Called once on the main looper when added, and again after each sign-in or sign-out. */
  public void addAuthStateListener(AuthStateListener listener) {
    listeners.add(listener);
    mainHandler.post(() -> {
      if (listeners.contains(listener)) listener.onAuthStateChanged(this);
    });
  }

  public void removeAuthStateListener(AuthStateListener listener) {
    listeners.remove(listener);
  }

  private Task<AuthResult> signedIn(FirebaseUser user) {
    setCurrentUser(user);
    return Tasks.forResult(() -> user);
  }

  private void setCurrentUser(FirebaseUser user) {
    currentUser = user;
    for (AuthStateListener listener : new ArrayList<>(listeners)) {
      mainHandler.post(() -> {
        if (listeners.contains(listener)) listener.onAuthStateChanged(this);
      });
    }
  }

  FirebaseUser findByEmail(String email) {
    for (FirebaseUser account : accounts) {
      if (account.email != null && account.email.equalsIgnoreCase(email)) return account;
    }
    return null;
  }

  void recordEmail(String to, String kind) {
    Log.i(TAG, "Not sent (recorded): " + kind + " email to " + to);
  }

  String randomId(int length) {
    StringBuilder id = new StringBuilder();
    for (int i = 0; i < length; i++) id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
    return id.toString();
  }

  public interface AuthStateListener {
    void onAuthStateChanged(FirebaseAuth auth);
  }
}
