/*
 * Shows the phone-number step of onboarding: a country-code picker, a number field, an ACCEPT
 * button and a button that switches to email sign-up. onCreateView binds the views.
 * onActivityCreated then disables ACCEPT, attaches the text watcher and click handlers, and
 * registers the field with the picker. Typing enables ACCEPT, and pressing it checks the number
 * read from the picker before handing it to the host through OnboardingCallback with the
 * PHONEVERIFICATION step. The host activity must implement OnboardingCallback, which is stored in
 * onAttach and cleared in onDetach.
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

public final class PhoneNumberFragment extends Fragment {

	/**
	 * Holds no state, and its only constructor is private, so this is the sole instance.
	 */
	public static final Companion Companion = new Companion();

	private Context appContext;
	private ButtonStyler styler;
	private OnboardingCallback listener;
	/**
	 * Only onAcceptClicked sets this, so it stays null until ACCEPT is pressed; onEmailClicked
	 * passes whatever it holds at that moment, null included.
	 */
	private String selectedNumber;

	@BindView(R.id.ccp)
	public CountryCodePicker ccp;
	
	@BindView(R.id.phone_number_edt)
	public AppCompatEditText mEditPhoneNumber;

	@BindView(R.id.button_a)
	public Button mButtonA;

	@BindView(R.id.button_b)
	public Button mButtonB;

	private void setButtonListeners(Button acceptButton, Button emailButton) {
		acceptButton.setOnClickListener(view -> onAcceptClicked(view));
		emailButton.setOnClickListener(view -> onEmailClicked(view));
	}

	private void onAcceptClicked(View view) {
		// The button can already be enabled at 10 typed characters, but the string read back from
		// ccp must be at least 12 characters long. An 11-character result is rejected and a
		// 12-character one passes. On null or short input the field shows an error and takes
		// focus, and the host is not called.
		selectedNumber = ccp.getNumber();
		if (selectedNumber == null || selectedNumber.length() < 12) {
			mEditPhoneNumber.setError("Enter a valid phone number");
			mEditPhoneNumber.requestFocus();
			return;
		}
		listener.onStepAction(selectedNumber, OnboardingStep.PHONEVERIFICATION);
	}

	private void onEmailClicked(View view) {
		listener.onStepAction(selectedNumber, OnboardingStep.EMAILNOANIM);
	}

	private void addPhoneWatcher(EditText edit) {
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// More than 9 characters enables ACCEPT: 9 leaves it disabled and 10 enables it.
				// The check runs on every change, so deleting back to 9 disables it again.
				if (charSequence.length() > 9) {
					styler.enableButton(appContext, mButtonA, "ACCEPT");
				} else {
					styler.disableButton(appContext, mButtonA, "ACCEPT");
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_phone_number, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs after onCreateView, so the bound views exist here. The styler
		// must be created before the watcher is attached, because the watcher calls it on each
		// change.
		appContext = this.getContext();
		styler = new ButtonStyler();
		styler.disableButton(appContext, mButtonA, "ACCEPT");
		mButtonB.setText("SIGN UP WITH EMAIL INSTEAD");
		mButtonB.setTextSize(20);
		addPhoneWatcher(mEditPhoneNumber);
		setButtonListeners(mButtonA, mButtonB);
		// Registers the field with the picker; onAcceptClicked reads the number back through ccp,
		// not from the field itself.
		ccp.registerPhoneNumberTextView(mEditPhoneNumber);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement OnboardingCallback fails here at attach time, before any
		// button can be pressed.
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
	}

	public static final class Companion {
		private Companion() {
		}
	}
}
