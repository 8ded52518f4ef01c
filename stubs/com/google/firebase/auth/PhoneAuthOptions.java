// Stand-in for Firebase Authentication (a sign-in service, not served by any registry here): accounts kept in memory.
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public class PhoneAuthOptions {
  final String phoneNumber;
  final long timeoutMillis;
  final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
  final Activity activity;

  private PhoneAuthOptions(Builder builder) {
    phoneNumber = builder.phoneNumber;
    timeoutMillis = builder.timeoutMillis;
    callbacks = builder.callbacks;
    activity = builder.activity;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    private String phoneNumber;
    private long timeoutMillis;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;
    private Activity activity;

    public Builder setPhoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
      return this;
    }

    /**
     * Any timeout is accepted here, unlike Firebase, which only allows 0 to 120 seconds.
     */
    public Builder setTimeout(Long timeout, TimeUnit unit) {
      timeoutMillis = unit.toMillis(timeout);
      return this;
    }

    public Builder setActivity(Activity activity) {
      this.activity = activity;
      return this;
    }

    public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
      this.callbacks = callbacks;
      return this;
    }

    public PhoneAuthOptions build() {
      if (phoneNumber == null || callbacks == null) {
        throw new NullPointerException("A phone number and callbacks are required");
      }
      return new PhoneAuthOptions(this);
    }
  }
}
