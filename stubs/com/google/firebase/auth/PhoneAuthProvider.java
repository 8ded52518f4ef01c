// Stand-in for Firebase Authentication (a sign-in service, not served by any registry here): accounts kept in memory.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Instead of an SMS, the code goes to the log (tag PhoneAuthProvider); a credential built from
 * the verification id and that code signs the number in.
 */
public class PhoneAuthProvider {
  private static final String TAG = "PhoneAuthProvider";
  private static final Map<String, String[]> pending = new HashMap<>();
  private static final SecureRandom random = new SecureRandom();

  private PhoneAuthProvider() {}

  public static void verifyPhoneNumber(PhoneAuthOptions options) {
    String verificationId = FirebaseAuth.getInstance().randomId(24);
    String code = String.format("%06d", random.nextInt(1000000));
    synchronized (pending) {
      pending.put(verificationId, new String[] {options.phoneNumber, code});
    }
    Log.i(TAG, "Verification code for " + options.phoneNumber + ": " + code);
    Handler main = new Handler(Looper.getMainLooper());
    main.post(() -> {
      if (live(options)) options.callbacks.onCodeSent(verificationId, new ForceResendingToken());
    });
    if (options.timeoutMillis > 0) {
      main.postDelayed(() -> {
        if (live(options)) options.callbacks.onCodeAutoRetrievalTimeOut(verificationId);
      }, options.timeoutMillis);
    }
  }

  /** Callbacks are scoped to the options' activity: none once it has finished or been destroyed. */
  private static boolean live(PhoneAuthOptions options) {
    return options.activity == null || !(options.activity.isFinishing() || options.activity.isDestroyed());
  }

  public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
    return new PhoneAuthCredential(verificationId, smsCode);
  }

  /** The number the credential verifies, or null when its code is not the one sent. */
  static String numberFor(PhoneAuthCredential credential) {
    synchronized (pending) {
      String[] sent = pending.get(credential.verificationId);
      return sent != null && sent[1].equals(credential.getSmsCode()) ? sent[0] : null;
    }
  }

  public abstract static class OnVerificationStateChangedCallbacks {
    public abstract void onVerificationCompleted(PhoneAuthCredential credential);

    public abstract void onVerificationFailed(FirebaseException e);

    public void onCodeSent(String verificationId, ForceResendingToken token) {}

    public void onCodeAutoRetrievalTimeOut(String verificationId) {}
  }

  public static class ForceResendingToken {
    ForceResendingToken() {}
  }
}
