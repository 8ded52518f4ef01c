/*
 * Runs the phone-number sign-in screen of onboarding. The host must implement OnboardingCallback;
 * after binding, onActivityCreated styles the two buttons, watches the number field and links it
 * to the CountryCodePicker. Submitting sends the picker's number to the host with the
 * LOGINPHONEVERIFICATION step or marks the field with an error, and the secondary button asks the
 * host for the email sign-in step.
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvenex.R;
import com.melvenex.ui.onboarding.callbacks.OnboardingCallback;
import com.melvenex.ui.util.ButtonStyler;
import com.melvenex.ui.util.OnboardingStep;
import com.rilixtech.CountryCodePicker;

public final class LogInPhoneFragment extends Fragment {
    public static final Companion Companion = new Companion();

    /**
     * Number read from the picker on the last submit.
     */
    @Nullable
    private String phoneNumber;

    @BindView(R.id.button_a)
    public Button mButtonA;

    @BindView(R.id.button_b)
    public Button mButtonB;

    @BindView(R.id.phone_number_edt)
    public AppCompatEditText mEditPhoneNumber;

    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;

    @BindView(R.id.ccp)
    public CountryCodePicker ccp;

    @Nullable
    private ButtonStyler buttonStyler;

    @Nullable
    private Context context;

    @Nullable
    private OnboardingCallback listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_log_in, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without OnboardingCallback makes attach fail with a RuntimeException.
        if (context instanceof OnboardingCallback) {
            this.listener = (OnboardingCallback) context;
            return;
        }
        throw new RuntimeException("Error");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the progress bar.
        this.mProgressBar.setVisibility(View.GONE);
        this.context = getContext();
        this.buttonStyler = new ButtonStyler();
        this.buttonStyler.disableButton(this.context, this.mButtonA, "LOG IN");
        this.buttonStyler.enableSecondaryButton(this.context, this.mButtonB, "LOG IN WITH EMAIL");
        addPhoneWatcher(this.mEditPhoneNumber);
        bindButtons(this.mButtonA, this.mButtonB);
        // Ties the edit text to the picker, whose getNumber result onSubmitClicked then validates.
        this.ccp.registerPhoneNumberTextView(this.mEditPhoneNumber);
    }

    private final void bindButtons(Button logInButton, Button emailLoginButton) {
        // Log in goes through validation in onSubmitClicked, while the secondary button calls the
        // host directly.
        logInButton.setOnClickListener(view -> onSubmitClicked(view));

        emailLoginButton.setOnClickListener(view -> onEmailLoginClicked(view));
    }

    private final void onSubmitClicked(View view) {
        this.phoneNumber = this.ccp.getNumber();
        // A null number or one shorter than 12 characters counts as invalid; for example an
        // 11-character value is rejected and a 12-character one is sent.
        boolean isInvalid = true;
        if (this.phoneNumber != null) {
            if (this.phoneNumber.length() >= 12) {
                isInvalid = false;
            }
        }
        if (!isInvalid) {
            this.listener.onStepAction(this.phoneNumber, OnboardingStep.LOGINPHONEVERIFICATION);
            return;
        }
        // On rejection the host is not called; the field shows the error and takes focus.
        this.mEditPhoneNumber.setError("Enter a valid phone number");
        this.mEditPhoneNumber.requestFocus();
    }

    private final void onEmailLoginClicked(View view) {
        // The email option carries the fixed string "EMAIL_LOGIN" as its payload instead of a
        // number.
        this.listener.onStepAction("EMAIL_LOGIN", OnboardingStep.LOGINWITHEMAIL);
    }

    private final void addPhoneWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the characters in the edit text: 10 or more enable log in, 9 or fewer
                // disable it. Submission then checks the picker's number, not this text, against
                // its own limit of 12.
                if (s.length() > 9) {
                    LogInPhoneFragment.this.buttonStyler.enableButton(LogInPhoneFragment.this.context, LogInPhoneFragment.this.mButtonA, "LOG IN");
                } else {
                    LogInPhoneFragment.this.buttonStyler.disableButton(LogInPhoneFragment.this.context, LogInPhoneFragment.this.mButtonA, "LOG IN");
                }
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
