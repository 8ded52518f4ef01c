/*
 * Runs SMS phone verification during onboarding. The host sets the number, and optionally login
 * mode, before onActivityCreated starts a verification request. Its callbacks store the
 * verification id, unlock the code field and attach a watcher. An auto-retrieved credential or a
 * typed code then goes through verifyCode to AuthManager, and only a successful sign-in enables
 * ACCEPT. A click on ACCEPT reports the finished phone step to the host as either a login or a
 * sign-up.
 */
package com.melvenex.ui.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.ui.onboarding.activity.OnboardingActivity;
import com.melvenex.ui.onboarding.callbacks.OnboardingCallback;
import com.melvenex.ui.util.ButtonStyler;
import com.melvenex.ui.util.OnboardingStep;

import java.util.concurrent.TimeUnit;

public final class VerifyPhoneFragment extends Fragment implements OnboardingActivity.BackPressHandler {

  @BindView(R.id.editCode) public EditText mCode;
  @BindView(R.id.button_start) public Button mButton;
  @BindView(R.id.verify_phone_progress_bar) public ProgressBar mProgressBar;
  @BindView(R.id.error_text) public TextView mErrorText;

  private String verificationId;
  private PhoneAuthCredential instantCredential;
  private FirebaseAuth auth;
  private String enteredCode;
  private boolean isLogin;
  private ButtonStyler buttonHelper;
  private OnboardingCallback navigator;
  /**
   * This field is static, so the number set through any instance is the one every instance reads
   * when it starts verification.
   */
  private static String phoneNumber;
  public static final VerifyPhoneFragment.Companion companion = new VerifyPhoneFragment.Companion();

  @Override
  public void onAttach(Context context) {
      super.onAttach(context);
      // The host activity must implement OnboardingCallback, otherwise this cast throws
      // ClassCastException on attach.
      this.navigator = (OnboardingCallback)context;
   }

  @Override
  public void onDetach() {
      super.onDetach();
      this.navigator = null;
   }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_verify_phone, container, false);
      ButterKnife.bind(this, view);
      return view;
   }

  @Override
  public boolean consumeBackPress() {
      // Returns true for every back press, reporting it as handled by this step.
      return true;
   }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
  super.onActivityCreated(savedInstanceState);

  mProgressBar.setVisibility(View.VISIBLE);

  // isLogin is read here, so setLoginMode must be called before the activity is created or the
  // error text stays visible.
  if(isLogin){
      mErrorText.setVisibility(View.GONE);
   }

  buttonHelper = new ButtonStyler();
  buttonHelper.disableButton(requireContext(),mButton, "ACCEPT");

  auth = FirebaseAuth.getInstance();

  // The field stays locked until onCodeSent supplies a verification id that a typed code can be
  // paired with.
  mCode.setEnabled(false);

  setupButton(mButton);
  // This reads the static phoneNumber, so setPhoneNumber must have been called first.
  startPhoneVerification(phoneNumber);

}

  private void setupButton(Button button) {

      button.setOnClickListener(  view -> onSubmitClicked());

  }

  private void onSubmitClicked() {

      // Both modes report the same FINISHEDPHONE step; only the action string tells the host
      // whether this was a login or a sign-up.
      if(isLogin){

          navigator.onStepAction("LOG_IN", OnboardingStep.FINISHEDPHONE);

      } else {

          navigator.onStepAction("SIGN_UP", OnboardingStep.FINISHEDPHONE);

      }
  }

  private void startPhoneVerification(String phoneNumber) {
      PhoneAuthProvider.verifyPhoneNumber(
              PhoneAuthOptions.newBuilder().setPhoneNumber(phoneNumber)
                      .setTimeout(30L, TimeUnit.SECONDS)
                      .setActivity(requireActivity())
                      .setCallbacks(callbacks)
                      .build()
      );
  }

  /**
   * Firebase calls these in response to verifyPhoneNumber. They write verificationId and
   * instantCredential, which verifyCode later reads.
   */
  private final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
      @Override
      public void onCodeAutoRetrievalTimeOut(String verificationId) {
          super.onCodeAutoRetrievalTimeOut(verificationId);
          // The step may be over by now, and then there is nothing to tell
          if (!isAdded()) return;
          Toast.makeText(getContext(),"If you still haven't received the code, something's wrong.",  Toast.LENGTH_LONG).show();
      }

    @Override
    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {

          super.onCodeSent(verificationId, forceResendingToken);

          VerifyPhoneFragment.this.verificationId = verificationId;
          mCode.setEnabled(true);
          // The watcher is attached only after the id has been stored, so a typed code is never
          // paired with an unset id.
          addCodeWatcher(mCode);

      }

    @Override
    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
        String code = phoneAuthCredential.getSmsCode();

          // getSmsCode is null when the number is verified without an SMS; the credential
          // itself then signs in.
          if (code != null) {
              mCode.setText(code);
              verifyCode(code);
          } else {
              // This is stored before the call because verifyCode(null) reads this field instead
              // of building a credential.
              instantCredential = phoneAuthCredential;
              verifyCode(null);
          }

      }

    @Override
    public void onVerificationFailed(FirebaseException e) {

              // A failure only shows the library's message; the progress bar stays visible and
              // ACCEPT stays disabled.
              Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();

      }
  };

  // Verifies the code as soon as more than five characters have been entered.
  private void addCodeWatcher(EditText editText) {
      editText.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change that leaves six or more characters. For example, typing 123456
            // triggers verification on the sixth digit, while 12345 does nothing.
            if (s.length() > 5) {
                VerifyPhoneFragment.this.enteredCode = s.toString();
                verifyCode(VerifyPhoneFragment.this.enteredCode);
            }


        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
      });
  }

  /**
   * Builds the credential from the last stored verificationId, or takes the one verified without
   * an SMS when code is null. onSuccess is the only place ACCEPT is enabled.
   */
  private void verifyCode(String code) {
      // With a code, the credential pairs it with the id saved in onCodeSent, so
      // verifyCode("123456") uses that stored id together with 123456.
      PhoneAuthCredential credential = code == null ? instantCredential : PhoneAuthProvider.getCredential(this.verificationId, code);

      AuthManager.signInWithPhoneCredential(credential, new AuthManager.AuthCallback() {

         @Override
         public void onSuccess() {
             mProgressBar.setVisibility(View.GONE);

             Toast.makeText(getContext(), "Valid code received", Toast.LENGTH_LONG).show();
             mErrorText.setVisibility(View.GONE);
             // Enabling the button here is the only route to onSubmitClicked and to reporting the
             // step as finished.
             VerifyPhoneFragment.this.buttonHelper.enableButton(requireContext(),mButton,"ACCEPT");

         }

        @Override
        public void onFailure(Exception e, int errorType) {
            // ACCEPT stays disabled on failure; editing the code to six or more characters makes
            // the watcher try again.
            mProgressBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();

            timber.log.Timber.e(e);

        }
      });
  }

  public final void setPhoneNumber(String phoneNumber) {
      // This writes the class-wide field, not a per-instance one.
      VerifyPhoneFragment.phoneNumber = phoneNumber;
  }

  public final void setLoginMode() {
      this.isLogin = true;
  }

  public static final class Companion {
      private Companion() {
      }
}
}
