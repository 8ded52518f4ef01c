/*
 * Checks AuthManager's email sign-in against the test Auth back end. An account made directly
 * through FirebaseAuth goes through createAccount, then three sign-ins are tried: a wrong
 * password, an unknown email and the right password. Outcome records what each callback reported.
 */
package com.melvenex.auth;

import static com.melvenex.Backend.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

  @Test
  public void createdAccountSignsInWithItsPasswordOnly() {
    // The account exists before createAccount runs, and createAccount is expected to report
    // success for it.
    FirebaseAuth.getInstance().createUserWithEmailAndPassword("poyo@mail.example", "secret1");
    Outcome created = new Outcome();
    AuthManager.createAccount(created);
    idle();
    assertEquals(-1, created.errorType);
    String uid = AuthManager.getUserId();
    // Signing out here means the last getUserId check can only pass if the right-password sign-in
    // brings back the same uid.
    FirebaseAuth.getInstance().signOut();

    Outcome wrongPassword = new Outcome();
    AuthManager.signInWithEmail("poyo@mail.example", "secret2", wrongPassword);
    Outcome unknownEmail = new Outcome();
    AuthManager.signInWithEmail("nobody@mail.example", "secret1", unknownEmail);
    idle();
    assertEquals(1, wrongPassword.errorType);
    assertTrue(wrongPassword.exception instanceof FirebaseAuthInvalidCredentialsException);
    assertEquals(0, unknownEmail.errorType);
    assertTrue(unknownEmail.exception instanceof FirebaseAuthInvalidUserException);

    Outcome signedIn = new Outcome();
    AuthManager.signInWithEmail("poyo@mail.example", "secret1", signedIn);
    idle();
    assertEquals(-1, signedIn.errorType);
    assertEquals(uid, AuthManager.getUserId());
    assertEquals("poyo@mail.example", AuthManager.getUserEmail());
  }

  private static final class Outcome implements AuthManager.AuthCallback {
    /**
     * -2 means no callback has run yet, so a check for -1 or an error type fails if the callback
     * never fires. -1 is set on success; otherwise the value is the errorType AuthManager passes:
     * 1 for a wrong password, 0 for an unknown account.
     */
    int errorType = -2;
    Exception exception;

    @Override
    public void onSuccess() {
      errorType = -1;
    }

    @Override
    public void onFailure(Exception exception, int errorType) {
      this.exception = exception;
      this.errorType = errorType;
    }
  }
}
