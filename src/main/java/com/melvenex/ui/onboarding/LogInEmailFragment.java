/*
 * Runs the email-and-password sign-in screen of onboarding. The host must implement LoginListener;
 * after the view is created and bound, onActivityCreated styles the buttons, attaches the same
 * watcher logic to both fields and wires the clicks. Log in passes the two field values to the
 * host, the secondary button swaps this screen for LogInPhoneFragment, and the forgot-password
 * button swaps in a ResetPasswordFragment that back navigation can undo.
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
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvenex.R;
import com.melvenex.ui.util.ButtonStyler;
import com.melvenex.ui.util.OnboardingStep;

public final class LogInEmailFragment extends Fragment {
    public static final Companion Companion = new Companion();

    /**
     * Copies of the field texts taken at the moment log in is clicked.
     */
    @Nullable
    private String username;

    @Nullable
    private String password;

    @BindView(R.id.button_a)
    public Button mButtonA;

    @BindView(R.id.forgot_password)
    public Button mForgotButton;

    @BindView(R.id.button_b)
    public Button mButtonB;

    @BindView(R.id.editPassword)
    public EditText mPassword;

    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;

    @BindView(R.id.editUsername)
    public EditText mUsername;

    @Nullable
    private LoginListener listener;

    /**
     * Created in onActivityCreated and reused by every later forgot-password click.
     */
    @Nullable
    private ResetPasswordFragment resetFragment;

    @Nullable
    private ButtonStyler buttonStyler;

    @Nullable
    private Context context;

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_log_in, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Contract the host activity has to implement: it receives the raw username and password text
     * when log in is clicked, and onAttach throws for any other host.
     */
    public interface LoginListener {
        void login(String username, String password);
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginListener) {
            this.listener = (LoginListener) context;
            return;
        }
        throw new RuntimeException("Error");
    }

    @Override // androidx.fragment.app.Fragment
    public void onDetach() {
        super.onDetach();
        this.listener = null;
        // Besides the listener, both text fields are cleared; they are set again only when the
        // view is bound in onCreateView.
        this.mUsername = null;
        this.mPassword = null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress bar is hidden and takes no space.
        this.mProgressBar.setVisibility(View.GONE);
        this.context = getContext();
        this.buttonStyler = new ButtonStyler();
        // Log in starts disabled, while the phone option is styled as an enabled secondary button.
        this.buttonStyler.disableButton(this.context, this.mButtonA, "LOG IN");
        this.buttonStyler.enableSecondaryButton(this.context, this.mButtonB, "LOG IN WITH PHONE NUMBER");
        // Each watcher rechecks both fields' lengths, so editing either one updates the button.
        addFieldWatcher(this.mUsername);
        addFieldWatcher(this.mPassword);
        bindButtons(this.mButtonA, this.mButtonB);

        this.resetFragment = new ResetPasswordFragment();
        this.mForgotButton.setOnClickListener(view -> onForgotPasswordClicked(view));
    }

    private final void addFieldWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Needs a username of at least 6 characters and a password of at least 6, as
                // sign-up asks. For example, "abcdef" with "123456" enables the button, and one
                // character less in either field disables it.
                if (LogInEmailFragment.this.mUsername.getText().toString().length() > 5 && LogInEmailFragment.this.mPassword.getText().toString().length() > 5) {
                    LogInEmailFragment.this.buttonStyler.enableButton(LogInEmailFragment.this.context, LogInEmailFragment.this.mButtonA, "LOG IN");
                } else {
                    LogInEmailFragment.this.buttonStyler.disableButton(LogInEmailFragment.this.context, LogInEmailFragment.this.mButtonA, "LOG IN");
                }
            }
        });
    }

    private final void bindButtons(Button logInButton, Button phoneLoginButton) {
        logInButton.setOnClickListener(view -> onLogInClicked(view));

        phoneLoginButton.setOnClickListener(view -> onPhoneLoginClicked(view));
    }

    private final void onLogInClicked(View view) {
        // The host receives the text exactly as typed, with no trimming.
        this.username = this.mUsername.getText().toString();
        this.password = this.mPassword.getText().toString();
        this.listener.login(this.username, this.password);
    }

    private final void onPhoneLoginClicked(View view) {
        // Replaces this screen in R.id.container without adding to the back stack, tagging the new
        // fragment with the LOGINWITHPHONE step name.
        requireFragmentManager().beginTransaction().replace(
                R.id.container,
                new LogInPhoneFragment(), OnboardingStep.LOGINWITHPHONE.toString()).commit();
    }

    private final void onForgotPasswordClicked(View view) {
        // Unlike the phone switch, this replace is put on the back stack, so back returns to this
        // login screen.
        requireFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, this.resetFragment).commit();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
