/*
 * Shows the username step: a name field, ACCEPT and CANCEL buttons and a progress bar. The watcher
 * strips spaces as they are typed and enables ACCEPT from 6 characters on. ACCEPT looks the name
 * up under "username" and, only if nothing is found, under "sudo_username". Only when both lookups
 * come back empty does the host receive the name with the USERNAME step, while CANCEL reports the
 * CANCEL step with no value. The host activity must implement OnboardingCallback; it is stored in
 * onAttach and nulled in onDetach, and the database callbacks check it before touching the screen.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.melvenex.R;
import com.melvenex.data.counter.RtdWriter;
import com.melvenex.ui.onboarding.callbacks.OnboardingCallback;
import com.melvenex.ui.util.ButtonStyler;
import com.melvenex.ui.util.OnboardingStep;

public class UsernameFragment extends Fragment {

    public static final Companion Companion = new Companion();

    private Context appContext;
    private ButtonStyler styler;
    private OnboardingCallback listener;
    /**
     * Holds the text read when ACCEPT is pressed. The nested lookups and the final onStepAction
     * use this value, not the live field text.
     */
    private String username;

    @BindView(R.id.editUsername)
    public EditText mEditUsername;

    @BindView(R.id.button_a)
    public Button mButtonA;

    @BindView(R.id.button_b)
    public Button mButtonB;

    @BindView(R.id.username_progress_bar)
    public ProgressBar mProgressBar;

    /**
     * The ACCEPT lambda captures the step, which is passed through unchanged to onStepAction once
     * the name is found free.
     */
    public final void setButtonListeners(Button acceptButton, Button cancelButton, OnboardingStep step) {
        acceptButton.setOnClickListener(view -> onAcceptClicked(step, view));
        cancelButton.setOnClickListener(view -> onCancelClicked(view));
    }

    private void onAcceptClicked(OnboardingStep step, View view) {
        // Stays visible during the lookups; every failure and taken-name path hides it again.
        mProgressBar.setVisibility(View.VISIBLE);
        username = mEditUsername.getText().toString();
        RtdWriter.findAuthUser(username, "username", new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // listener is null once the screen has gone: nothing is left to tell
                if (listener == null) return;
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Something's wrong... Please make sure you're connected to the internet.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (listener == null) return;
                // A snapshot that exists means a record already holds this name under the
                // "username" key, so the flow stops with a toast and the second lookup never runs.
                if (dataSnapshot.exists()) {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Username already exists.", Toast.LENGTH_LONG).show();
                } else {
                    // Also check the name against the "sudo_username" entries
                    RtdWriter.findAuthUser(username, "sudo_username", new ValueEventListener() {
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            if (listener == null) return;
                            mProgressBar.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "Something's wrong... Please make sure you're connected to the internet.", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (listener == null) return;
                            // The second check has the same rule: any existing "sudo_username"
                            // match blocks the name.
                            if (dataSnapshot.exists()) {
                                mProgressBar.setVisibility(View.GONE);
                                Toast.makeText(getContext(), "Username already exists.", Toast.LENGTH_LONG).show();
                            } else {
                                // Reached only after both lookups found nothing.
                                listener.onStepAction(username, step);
                            }
                        }
                    });
                }
            }
        });
    }

    private void onCancelClicked(View view) {
        // CANCEL carries no value, so the host receives null.
        listener.onStepAction(null, OnboardingStep.CANCEL);
    }

    public final void addUsernameWatcher(EditText edit) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // More than 5 characters enables ACCEPT. Text containing spaces passes through
                // here twice, because afterTextChanged rewrites it. Typing "abc de" (6) enables
                // the button, then the stripped "abcde" (5) disables it again.
                if (charSequence.length() > 5) {
                    styler.enableButton(appContext, mButtonA, "ACCEPT");
                } else {
                    styler.disableButton(appContext, mButtonA, "ACCEPT");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The setText below fires this watcher again. The second pass finds no spaces, the
                // strings are equal and the loop stops. The cursor is moved to the end, so "ab c"
                // becomes "abc" with the cursor at 3.
                String entered = editable.toString().replace(" ", "");
                if(!editable.toString().equals(entered)) {
                    edit.setText(entered);
                    edit.setSelection(entered.length());
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_username, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are already bound by onCreateView. The styler must exist before the watcher is
        // attached, because the watcher calls it.
        appContext = this.getContext();
        styler = new ButtonStyler();
        styler.disableButton(appContext, mButtonA, "ACCEPT");
        mButtonB.setText("CANCEL");
        mButtonB.setTextSize(20);
        addUsernameWatcher(mEditUsername);
        // USERNAME is the step forwarded once the name is accepted.
        setButtonListeners(mButtonA, mButtonB, OnboardingStep.USERNAME);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnboardingCallback) {
            listener = (OnboardingCallback) context;
        } else {
            throw new RuntimeException("Error");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The pending database callbacks test listener to skip their UI work after the fragment
        // has left.
        listener = null;
        mEditUsername = null;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
