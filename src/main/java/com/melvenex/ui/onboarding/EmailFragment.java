/*
 * Runs the email onboarding step, in which the address is checked against the platform email
 * pattern after every text change. The single ACCEPT button stays enabled only while the current
 * text passes that check. On submit, the text goes to the host's onStepAction with EMAILSETTING if
 * enableEditingMode was called earlier, and with FINISHEDEMAIL otherwise. onActivityCreated hides
 * the progress bar and the two-button row, so only the single-button layout is used. The host must
 * implement OnboardingCallback.
 */
package com.melvenex.ui.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvenex.R;
import com.melvenex.ui.onboarding.callbacks.OnboardingCallback;
import com.melvenex.ui.util.ButtonStyler;
import com.melvenex.ui.util.OnboardingStep;

import kotlin.Unit;

public final class EmailFragment extends Fragment {


    public static final EmailCompanion companion = new EmailCompanion();

    @BindView(R.id.editEmail)
    public EditText mEditEmail;
    @BindView(R.id.email_buttons)
    public LinearLayout mButtonsLayout;
    @BindView(R.id.button_a)
    public Button mButtonA;
    @BindView(R.id.button_b)
    public Button mButtonB;
    @BindView(R.id.email_single_button)
    public LinearLayout mSingleButtonLayout;
    @BindView(R.id.button_start)
    public Button mButton;
    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;

    /**
     * Holds the text most recently submitted, copied from the field at click time.
     */
    private String email;
    private OnboardingCallback listener;
    private ButtonStyler buttonHelper;
    private Context context;
    /**
     * Defaults to false and is read only when submit is clicked, so enableEditingMode must run
     * before that click to change the chosen step.
     */
    private boolean editingMode;


    /**
     * Static accessor for the anonymous watcher; it returns null until onActivityCreated has
     * created the styler.
     */
    public static final ButtonStyler getButtonHelper(EmailFragment fragment) {
        return fragment.buttonHelper;
    }

    public static final Context getAppContext(EmailFragment fragment) {
        return fragment.context;
    }

    private final void bindSubmitButton(Button submitButton) {
        submitButton.setOnClickListener((view) -> EmailFragment.onSubmitClicked(this, view));
    }

    /**
     * The button can only be clicked while enabled, so the text sent here passed the email check
     * on its last change.
     */
    private static final void onSubmitClicked(EmailFragment fragment, View view) {
        fragment.email = fragment.mEditEmail.getText().toString();
        OnboardingStep step;
        if (fragment.editingMode) {
            step = OnboardingStep.EMAILSETTING;
        } else {
            step = OnboardingStep.FINISHEDEMAIL;
        }
        fragment.listener.onStepAction(fragment.email, step);
    }

    private final void addEmailWatcher(EditText editEmail) {
        editEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text fails on the isEmpty test before the pattern runs, and text the
                // pattern rejects also disables ACCEPT.
                if (EmailCompanion.isValidEmail(EmailFragment.companion, s)) {
                    ButtonStyler helper = getButtonHelper(EmailFragment.this);
                    helper.enableButton(getAppContext(EmailFragment.this), EmailFragment.this.mButton, "ACCEPT");
                } else {
                    ButtonStyler helper = getButtonHelper(EmailFragment.this);
                    helper.disableButton(getAppContext(EmailFragment.this), EmailFragment.this.mButton, "ACCEPT");
                }

            }
        });
    }

    /**
     * Returns Unit.INSTANCE to match a Kotlin Unit-returning signature. It only sets the flag that
     * onSubmitClicked reads.
     */
    public final Unit enableEditingMode() {
        this.editingMode = true;
        return Unit.INSTANCE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress bar and the two-button row are hidden, leaving the single ACCEPT button.
        this.mProgressBar.setVisibility(View.GONE);
        // Context and styler are created here rather than in onCreateView, before the watcher is
        // added, so the watcher's accessors already have values to return.
        this.context = this.getContext();
        this.buttonHelper = new ButtonStyler();

        this.mButtonsLayout.setVisibility(View.GONE);
        this.mSingleButtonLayout.setVisibility(View.VISIBLE);
        // ACCEPT starts disabled, even if the field already holds text, until the next text change
        // re-checks it.
        this.buttonHelper.disableButton(this.context, this.mButton, "ACCEPT");
        this.addEmailWatcher(this.mEditEmail);
        this.bindSubmitButton(this.mButton);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that is not an OnboardingCallback causes a RuntimeException at attach time.
        if (context instanceof OnboardingCallback) {
            this.listener = (OnboardingCallback)context;
        } else {
            throw new RuntimeException("Error");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
        // Clears the listener and the email field reference when the fragment leaves its host.
        this.mEditEmail = null;
    }

    public EmailFragment() {
    }

    public static final class EmailCompanion {
        private EmailCompanion() {
        }

        /**
         * Static bridge that lets the anonymous watcher call the private instance check through
         * the shared companion object.
         */
        public static boolean isValidEmail(EmailCompanion emailCompanion, CharSequence target) {
            return emailCompanion.isValidEmail(target);
        }

        private final boolean isValidEmail(CharSequence target) {
            // Returns true only when the text is non-empty and matches the whole of
            // Patterns.EMAIL_ADDRESS.
            return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }

    }
}
