/*
 * Shows the reset-password step: an email field, a SEND button and a progress bar. SEND is enabled
 * only while the text matches Android's email-address pattern. Pressing it shows the progress bar,
 * stops touches on the activity window and asks AuthManager to send a reset email. Both callbacks
 * hide the progress bar and let touches through again, and success also pops this screen off the
 * back stack. The host activity must implement OnboardingCallback, which onAttach checks.
 */
package com.melvenex.ui.onboarding;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.ui.onboarding.callbacks.OnboardingCallback;
import com.melvenex.ui.util.ButtonStyler;

public final class ResetPasswordFragment extends Fragment {

	public static final Companion Companion = new Companion();

	private Context appContext;
	private ButtonStyler styler;
	private OnboardingCallback listener;

	@BindView(R.id.editEmail)
	public EditText mEditEmail;

	@BindView(R.id.button_start)
	public Button mButton;

	@BindView(R.id.progress_bar)
	public ProgressBar mProgressBar;

	private void setButtonListener(Button sendButton) {
		sendButton.setOnClickListener(view -> onSendClicked(view));
	}

	private void onSendClicked(View view) {
		mProgressBar.setVisibility(View.VISIBLE);
		// Captured once so that both callbacks restore the same window and build their toasts from
		// it; it is null if the fragment has no activity at click time, and then touches are
		// neither blocked nor restored.
		Activity activity = getActivity();
		if (activity != null) {
			Window window = activity.getWindow();
			if (window != null) {
				// Block touches while the request is running
				window.setFlags(
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}
		}
		// The address goes out as typed. The watcher only gates the button, so the text matched
		// the pattern at its last change.
		AuthManager.sendPasswordResetEmail(mEditEmail.getText().toString(),
				new AuthManager.AuthCallback() {
					@Override
					public void onSuccess() {
						Toast.makeText(activity, "Reset Password email sent!  Please check your email.", Toast.LENGTH_LONG).show();
						mProgressBar.setVisibility(View.GONE);
						if (activity != null) {
							Window window = activity.getWindow();
							if (window != null) {
								window.clearFlags(
										WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							}
						}
						// Returns to the previous screen only after success, unless Back already
						// did. On failure the user stays here to correct the address and resend.
						if (isAdded()) getFragmentManager().popBackStack();
					}

					@Override
					public void onFailure(Exception e, int status) {
						// The exception and status are not shown to the user, who gets a fixed
						// message. SEND stays enabled, so the address can be edited and sent
						// again.
						Toast.makeText(activity, "Hmm.. something went wrong.", Toast.LENGTH_LONG).show();
						mProgressBar.setVisibility(View.GONE);
						if (activity != null) {
							Window window = activity.getWindow();
							if (window != null) {
								window.clearFlags(
										WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							}
						}
					}
				});
	}

	public static final class Companion {
		private Companion() {
		}

		private boolean matchesEmailPattern(CharSequence email) {
			return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
		}
	}

	private void addEmailWatcher(EditText edit) {
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// The outer class can call this method although it is private, because Java allows
				// that within one top-level class.
				if (Companion.matchesEmailPattern(charSequence)) {
					styler.enableButton(appContext, mButton, "SEND");
				} else {
					styler.disableButton(appContext, mButton, "SEND");
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hidden at start so that it appears only while a request is running.
		mProgressBar.setVisibility(View.GONE);
		appContext = this.getContext();
		styler = new ButtonStyler();
		// SEND starts disabled; only the watcher can enable it, once the text matches.
		styler.disableButton(appContext, mButton, "SEND");
		addEmailWatcher(mEditEmail);
		setButtonListener(mButton);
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
		listener = null;
		mEditEmail = null;
	}
}
