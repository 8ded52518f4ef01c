/*
 * Wraps Firebase Authentication in static calls that read the signed-in user, check an email
 * string, and start email sign-in, password reset, verification, email change and phone sign-in.
 * Each asynchronous call attaches a private completion handler that reports to an AuthCallback:
 * onSuccess, or onFailure with an error type from 0 to 3 chosen by the exception's class. The
 * FirebaseAuth in auth is fetched once in the static initializer and used by the task-starting
 * calls, while the user getters fetch the instance again and throw NoUserException when nobody is
 * signed in. Changing the email chains two tasks, reauthentication and then the update. User
 * records go to RealtimeDatabaseWriter either with an empty id or with a freshly fetched
 * installation token.
 */
package com.melvenex.auth;

import android.content.Context;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.melvenex.data.counter.RealtimeDatabaseWriter;

import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;


public final class AuthManager {
   /**
    * Set once in the static initializer; sign-in, reset, verification and email-change calls all
    * go through it.
    */
   private static final FirebaseAuth auth;
   @NotNull
   public static final AuthManager instance;

   private AuthManager() {
   }

   public static final void saveUserRecord(@NotNull String userUid) {
      Intrinsics.checkNotNullParameter(userUid, "userUid");
      // Writes the uid with an empty instance id; saveUserWithInstanceId calls the same writer
      // with a real installation token instead.
      RealtimeDatabaseWriter.updateInstanceId(userUid, "");
   }

   @Nullable
   public static final String getUserDisplayName() {
      // Reads the current user at call time; a signed-in user may still have no display name,
      // hence the nullable return.
      FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
      if (user == null) {
         throw new AuthManager.NoUserException("get user display name");
      } else {
         return user.getDisplayName();
      }
   }

   @Nullable
   public static final String getUserEmail() {
      FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
      if (user == null) {
         throw new AuthManager.NoUserException("get user email");
      } else {
         return user.getEmail();
      }
   }

   @NotNull
   public static final String getUserId() {
      FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
      if (user == null) {
         throw new AuthManager.NoUserException("get user id");
      } else {
         String uid = user.getUid();
         // The uid is asserted non-null, so this method never returns null: it either returns the
         // id or throws.
         Intrinsics.checkNotNullExpressionValue(uid, "user.uid");
         return uid;
      }
   }

   /**
    * Returns false for a string that is empty or made only of characters at or below ' ', and
    * otherwise returns the verdict of Android's EMAIL_ADDRESS pattern.
    */
   public static final boolean isValidEmail(@NotNull String email, @Nullable Context context) {
      Intrinsics.checkNotNullParameter(email, "email");
      int startIndex = 0;
      int endIndex = email.length() - 1;
      boolean startFound = false;

      // Skips leading and trailing characters up to ' ' to find out whether anything else is left
      while(startIndex <= endIndex) {
         // Tabs, newlines and other control characters also count as blank.
         boolean belowSpace = email.charAt(!startFound ? startIndex : endIndex) <= ' ';
         if (!startFound) {
            if (belowSpace) {
               ++startIndex;
            } else {
               startFound = true;
            }
         } else {
            if (!belowSpace) {
               break;
            }

            --endIndex;
         }
      }

      // For an all-blank input startIndex ends at endIndex + 1, so this yields an empty string;
      // for example "   " gives substring(3, 3).
      String trimmed = email.substring(startIndex, endIndex + 1);
      if (trimmed.length() == 0) {
         return false;
      } else {
         // The trimmed copy only decides the blank case; the pattern is applied to email exactly
         // as passed.
         return Patterns.EMAIL_ADDRESS.matcher(email).matches();
      }
   }

   public static final void signInWithEmail(@Nullable String email, @Nullable String password, @NotNull AuthManager.AuthCallback listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      // A null email or password throws here, before any Firebase call, instead of reaching the
      // listener.
      Intrinsics.checkNotNull(email);
      Intrinsics.checkNotNull(password);
      // The method returns before sign-in finishes; the outcome arrives later in
      // onSignInWithEmailComplete.
      auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(task -> onSignInWithEmailComplete(listener, task));
   }

   public static final void sendPasswordResetEmail(@Nullable String email, @NotNull AuthManager.AuthCallback listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      Intrinsics.checkNotNull(email);
      auth.sendPasswordResetEmail(email).addOnCompleteListener(task -> onPasswordResetEmailComplete(listener, task));
   }

   public static final void sendVerificationEmail(@NotNull AuthManager.AuthCallback listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      // With no signed-in user nothing is sent and the listener is never called; createAccount
      // checks for that case first so that its caller does get a failure.
      FirebaseUser user = auth.getCurrentUser();
      if (user != null) {
         Task verification = user.sendEmailVerification();
         if (verification != null) {
            verification.addOnCompleteListener(task -> onVerificationEmailComplete(listener, task));
         }
      }

   }

   /**
    * Completes an account that createUserWithEmailAndPassword has just made and signed in, by
    * sending it the verification email. Without a signed-in user it fails with NoUserException.
    */
   public static final void createAccount(@NotNull AuthManager.AuthCallback listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      // Reports type 3, the catch-all code, since NoUserException is none of the three Firebase
      // exception types.
      if (auth.getCurrentUser() == null) {
         listener.onFailure(new AuthManager.NoUserException("create an account"), 3);
      } else {
         sendVerificationEmail(listener);
      }
   }

   public static final void signInWithPhoneCredential(@Nullable PhoneAuthCredential credential, @NotNull AuthManager.AuthCallback listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      Intrinsics.checkNotNull(credential);
      // A null credential throws before the call; failures are later mapped to the same 0 to 3
      // codes as email sign-in.
      auth.signInWithCredential(credential).addOnCompleteListener(task -> onPhoneSignInComplete(listener, task));
   }

   public static final void changeEmail(@Nullable String prevEmail, @Nullable String newEmail, @Nullable String password, @NotNull AuthManager.AuthCallback listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      Intrinsics.checkNotNull(prevEmail);
      Intrinsics.checkNotNull(password);
      // The credential is built from the current email and password because the email update only
      // runs after a successful reauthentication.
      AuthCredential credential = EmailAuthProvider.getCredential(prevEmail, password);
      Intrinsics.checkNotNullExpressionValue(credential, "getCredential(prevEmail!!, password!!)");
      FirebaseUser user = auth.getCurrentUser();
      // Without a current user neither task runs and the listener is not called.
      if (user != null) {
         Task reauthentication = user.reauthenticate(credential);
         if (reauthentication != null) {
            // The user captured here is the one whose email is updated once reauthentication
            // succeeds.
            reauthentication.addOnCompleteListener(task -> onReauthenticateComplete(user, newEmail, listener, task));
         }
      }

   }

   public static final void saveUserWithInstanceId(@NotNull String userUid) {
      Intrinsics.checkNotNullParameter(userUid, "userUid");
      // getToken(true) forces a fresh installation token instead of a cached one; the database
      // write happens only in onInstallationTokenComplete.
      FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener(task -> onInstallationTokenComplete(userUid, task));
   }

   private static final void onSignInWithEmailComplete(AuthManager.AuthCallback listener, Task task) {
      Intrinsics.checkNotNullParameter(listener, "$listener");
      Intrinsics.checkNotNullParameter(task, "task");
      if (task.isSuccessful()) {
         Timber.d("signInWithEmail:success");
         listener.onSuccess();
      } else {
         Timber.i("signInWithEmail:failure");

         // The task's exception is rethrown inside try so that the catch clauses pick the error
         // type by class: invalid user 0, invalid credentials 1, user collision 2, anything else
         // 3. For example, a FirebaseAuthInvalidCredentialsException reaches the listener with 1.
         try {
            Exception exception = task.getException();
            Intrinsics.checkNotNull(exception);
            throw exception;
         } catch (FirebaseAuthInvalidUserException e) {
            listener.onFailure(e, 0);
         } catch (FirebaseAuthInvalidCredentialsException e) {
            listener.onFailure(e, 1);
         } catch (FirebaseAuthUserCollisionException e) {
            listener.onFailure(e, 2);
         } catch (Exception e) {
            // The general Exception clause has to stay last; placed earlier, it would catch the
            // three specific types and hide codes 0 to 2.
            listener.onFailure(e, 3);
         }

      }
   }

   private static final void onPasswordResetEmailComplete(AuthManager.AuthCallback listener, Task task) {
      Intrinsics.checkNotNullParameter(listener, "$listener");
      Intrinsics.checkNotNullParameter(task, "task");
      if (task.isSuccessful()) {
         Timber.d("Email sent.");
         listener.onSuccess();
      } else {
         Timber.d("Hmm... it didn't work.");

         try {
            Exception exception = task.getException();
            Intrinsics.checkNotNull(exception);
            throw exception;
         } catch (FirebaseAuthInvalidUserException e) {
            listener.onFailure(e, 0);
         } catch (FirebaseAuthInvalidCredentialsException e) {
            listener.onFailure(e, 1);
         } catch (FirebaseAuthUserCollisionException e) {
            listener.onFailure(e, 2);
         } catch (Exception e) {
            listener.onFailure(e, 3);
         }

      }
   }

   /**
    * Uses the same mapping as the sign-in handler and is reached only when sendVerificationEmail
    * found a user.
    */
   private static final void onVerificationEmailComplete(AuthManager.AuthCallback listener, Task task) {
      Intrinsics.checkNotNullParameter(listener, "$listener");
      Intrinsics.checkNotNullParameter(task, "task");
      if (task.isSuccessful()) {
         Timber.d("Email sent.");
         listener.onSuccess();
      } else {
         Timber.d("Hmm... it didn't work.");

         try {
            Exception exception = task.getException();
            Intrinsics.checkNotNull(exception);
            throw exception;
         } catch (FirebaseAuthInvalidUserException e) {
            listener.onFailure(e, 0);
         } catch (FirebaseAuthInvalidCredentialsException e) {
            listener.onFailure(e, 1);
         } catch (FirebaseAuthUserCollisionException e) {
            listener.onFailure(e, 2);
         } catch (Exception e) {
            listener.onFailure(e, 3);
         }

      }
   }

   private static final void onPhoneSignInComplete(AuthManager.AuthCallback listener, Task task) {
      Intrinsics.checkNotNullParameter(listener, "$listener");
      Intrinsics.checkNotNullParameter(task, "task");
      if (task.isSuccessful()) {
         Timber.d("Valid code received");
         listener.onSuccess();
      } else {
         Timber.d("Error.");

         try {
            Exception exception = task.getException();
            Intrinsics.checkNotNull(exception);
            throw exception;
         } catch (FirebaseAuthInvalidUserException e) {
            listener.onFailure(e, 0);
         } catch (FirebaseAuthInvalidCredentialsException e) {
            listener.onFailure(e, 1);
         } catch (FirebaseAuthUserCollisionException e) {
            listener.onFailure(e, 2);
         } catch (Exception e) {
            listener.onFailure(e, 3);
         }

      }
   }

   /**
    * The first stage of changeEmail: reauthentication failures are classified to codes 0 to 3, and
    * success starts the email update.
    */
   private static final void onReauthenticateComplete(FirebaseUser user, String newEmail, AuthManager.AuthCallback listener, Task task) {
      Intrinsics.checkNotNullParameter(listener, "$listener");
      Intrinsics.checkNotNullParameter(task, "task");
      if (task.isSuccessful()) {
         Timber.d("Email update: success");
         // A null newEmail is only caught here, after reauthentication has already succeeded, and
         // it throws inside the completion callback instead of reaching the listener.
         Intrinsics.checkNotNull(newEmail);
         // The listener hears onSuccess only from onEmailUpdateComplete, not from this stage.
         user.updateEmail(newEmail).addOnCompleteListener(updateTask -> onEmailUpdateComplete(listener, updateTask));
      } else {
         try {
            Exception exception = task.getException();
            Intrinsics.checkNotNull(exception);
            throw exception;
         } catch (FirebaseAuthInvalidUserException e) {
            listener.onFailure(e, 0);
         } catch (FirebaseAuthInvalidCredentialsException e) {
            listener.onFailure(e, 1);
         } catch (FirebaseAuthUserCollisionException e) {
            listener.onFailure(e, 2);
         } catch (Exception e) {
            listener.onFailure(e, 3);
         }
      }

   }

   private static final void onEmailUpdateComplete(AuthManager.AuthCallback listener, Task task) {
      Intrinsics.checkNotNullParameter(listener, "$listener");
      Intrinsics.checkNotNullParameter(task, "task");
      if (task.isSuccessful()) {
         Timber.d("User email address updated.");
         listener.onSuccess();
      } else {
         // Update failures are not classified: any error, including the three Firebase auth types,
         // is reported as 3.
         listener.onFailure(task.getException(), 3);
      }

   }

   private static final void onInstallationTokenComplete(String userUid, Task task) {
      Intrinsics.checkNotNullParameter(userUid, "$userUid");
      Intrinsics.checkNotNullParameter(task, "task");
      if (task.isSuccessful()) {
         Object result = task.getResult();
         Intrinsics.checkNotNull(result);
         // The result is an InstallationTokenResult because the task comes from getToken in
         // saveUserWithInstanceId.
         String token = ((InstallationTokenResult)result).getToken();
         Intrinsics.checkNotNullExpressionValue(token, "task.result!!.token");
         RealtimeDatabaseWriter.updateInstanceId(userUid, token);
      } else {
         // On failure nothing is written and no retry is made; the error is only logged.
         Timber.e(task.getException(), "addAuthUser: Error getting instance id. Writing user to rtd failed.");
      }

   }

   static {
      // Runs once at class load, so the first use of any member fetches the FirebaseAuth instance
      // that auth keeps from then on.
      instance = new AuthManager();
      FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
      Intrinsics.checkNotNullExpressionValue(firebaseAuth, "getInstance()");
      auth = firebaseAuth;
   }

   /**
    * Receives the outcome of each asynchronous call here; the error codes follow the
    * classification in the completion handlers.
    */
   public interface AuthCallback {
      void onSuccess();

      // errorType is 0, 1 or 2 for the specific Firebase auth exceptions and 3 for any other error
      void onFailure(@NotNull Exception exception, int errorType);
   }

   public static final class NoUserException extends IllegalStateException {
      public NoUserException(@NotNull String failedAction) {
         // Produces messages such as "Attempted to get user id when no user is logged in"; as an
         // IllegalStateException it is unchecked, so the getters need no throws clause.
         super(String.format("Attempted to %s when no user is logged in", failedAction));
      }
   }
}
