/*
 * Takes a password, removes spaces as they are typed, and enables FINISH once the text is longer
 * than five characters. A click shows the progress bar and sends the password to the
 * OnboardingCallback host with the FINISHEDPASSWORD step. onActivityCreated, after binding in
 * onCreateView, hides the progress bar, builds the ButtonStyler, disables FINISH and attaches the
 * watcher and the click listener. onDetach drops the listener and the password field.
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

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.melvenex.R;
import com.melvenex.ui.onboarding.callbacks.OnboardingCallback;
import com.melvenex.ui.util.ButtonStyler;
import com.melvenex.ui.util.OnboardingStep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import java.util.Objects;

public final class PasswordFragment extends Fragment {
	public static final PasswordFragment.Companion Companion = new PasswordFragment.Companion(null);

	@BindView(R.id.button_start)
	public Button mButtonA;
	@BindView(R.id.editPassword)
	public TextInputEditText mEditPassword;
	@BindView(R.id.progress_bar)
	public ProgressBar mProgressBar;
	/**
	 * Created in onActivityCreated; the watcher reads it through the static accessor.
	 */
	private ButtonStyler buttonStateManager;
	private Context appContext;
	/**
	 * Set in onAttach, cleared in onDetach.
	 */
	private OnboardingCallback listener;
	private String password;

	public static final ButtonStyler getButtonStateManager(PasswordFragment fragment) {
		return fragment.buttonStateManager;
	}

	public static final Context getAppContext(PasswordFragment fragment) {
		return fragment.appContext;
	}

	private final void setClickListener(Button button) {
		Intrinsics.checkNotNull(button);
		button.setOnClickListener((v) -> {onFinishClicked(PasswordFragment.this,v);});
	}

	private static final void onFinishClicked(PasswordFragment fragment, View it) {
		Intrinsics.checkNotNullParameter(fragment, "fragment");
		// The bar is made visible before the callback, and nothing in this class hides it again.
		fragment.mProgressBar.setVisibility(View.VISIBLE);
		Editable text = fragment.mEditPassword.getText();
		Objects.requireNonNull(text);
		fragment.password = String.valueOf(text);
		// The password is the payload of the FINISHEDPASSWORD step.
		fragment.listener.onStepAction(fragment.password,OnboardingStep.FINISHEDPASSWORD);
	}

	private final void watchPassword(final EditText editText) {
		Intrinsics.checkNotNull(editText);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				Intrinsics.checkNotNullParameter(editable, "editable");
				// Spaces are not allowed in the password
				String password = editable.toString();
				// Only the space character is removed; for example, "ab c" becomes "abc".
				String stripped = (new Regex(" ")).replace(password, "");
				// setText fires this watcher again, but the stripped text is then unchanged, so
				// the equality check stops the recursion.
				if (!Intrinsics.areEqual(editable.toString(), stripped)) {
					editText.setText(stripped);
					// Puts the cursor at the end, because setText would otherwise move it.
					editText.setSelection(stripped.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Intrinsics.checkNotNullParameter(s, "s");
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Intrinsics.checkNotNullParameter(s, "s");
				// Needs at least six characters: "abcde" leaves FINISH disabled and "abcdef"
				// enables it. A stripping setText calls this again with the stripped text, so the
				// final state follows the length without spaces.
				if (s.length() > 5) {
					ButtonStyler styler = getButtonStateManager(PasswordFragment.this);
					Intrinsics.checkNotNull(styler);
					styler.enableButton(getAppContext(PasswordFragment.this), PasswordFragment.this.mButtonA, "FINISH");
				} else {
					ButtonStyler styler = getButtonStateManager(PasswordFragment.this);
					Intrinsics.checkNotNull(styler);
					styler.disableButton(getAppContext(PasswordFragment.this), PasswordFragment.this.mButtonA, "FINISH");
				}

			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The progress bar stays hidden until FINISH is clicked.
		this.mProgressBar.setVisibility(View.GONE);
		this.appContext = this.getContext();
		this.buttonStateManager = new ButtonStyler();
		ButtonStyler styler = this.buttonStateManager;
		Intrinsics.checkNotNull(styler);
		// FINISH starts disabled until the watcher counts more than five characters.
		styler.disableButton(this.appContext, this.mButtonA, "FINISH");
		this.watchPassword(mEditPassword);
		this.setClickListener(this.mButtonA);
	}

	@Override
	public void onAttach(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		super.onAttach(context);
		if (context instanceof OnboardingCallback) {
			this.listener = (OnboardingCallback)context;
		} else {
			throw new RuntimeException("Error");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		View view = inflater.inflate(R.layout.fragment_password, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
		// The button and the progress bar remain referenced after detach.
		this.mEditPassword = null;
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
