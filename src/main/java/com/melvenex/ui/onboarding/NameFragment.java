/*
 * Collects a first and last name and reports them to the hosting activity, which must implement
 * NameChosenListener or attaching fails. Views are bound in onCreateView, and onActivityCreated
 * then builds the ButtonStyler, disables ACCEPT, relabels the second button, attaches a watcher to
 * each name field and wires both clicks. ACCEPT sends the current field text, while the second
 * button clears the fields and sends nulls. onDetach drops the listener and both edit fields, so
 * clicks after detach fail the not-null checks.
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

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvenex.R;
import com.melvenex.ui.util.ButtonStyler;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NameFragment extends Fragment {
	public interface NameChosenListener {
		void onNameChosen(String firstName,String lastName);
	}

	/**
	 * Holds no state; the public constructor takes an unused marker and delegates to the private
	 * one.
	 */
	public static final NameFragment.Companion Companion = new NameFragment.Companion(null);
	@BindView(R.id.button_a)
	public Button mButtonA;
	@BindView(R.id.button_b)
	public Button mButtonB;
	@BindView(R.id.editFirstName)
	public EditText mEditFirstName;
	@BindView(R.id.editLastName)
	public EditText mEditLastName;
	/**
	 * Stays null until onActivityCreated, so a text change before that would fail the checkNotNull
	 * in the watcher.
	 */
	private ButtonStyler buttonStateManager;
	/**
	 * Taken from getContext() in onActivityCreated and passed to every ButtonStyler call.
	 */
	private Context appContext;
	/**
	 * Set in onAttach and cleared in onDetach; both click handlers require it to be non-null.
	 */
	private NameChosenListener listener;
	/**
	 * Holds the last names sent to the listener, or null after the anonymous choice.
	 */
	private String firstName;
	private String lastName;

	/**
	 * Static accessor that the anonymous TextWatcher uses to reach the private styler.
	 */
	public static final ButtonStyler getButtonStateManager(NameFragment fragment) {
		return fragment.buttonStateManager;
	}

	public static final Context getAppContext(NameFragment fragment) {
		return fragment.appContext;
	}

	/**
	 * checkNotNull throws if either button was not bound.
	 */
	private final void setClickListeners(Button buttonA, Button buttonB) {
		Intrinsics.checkNotNull(buttonA);
		buttonA.setOnClickListener((v) -> {onAcceptClicked(NameFragment.this,v);});
		Intrinsics.checkNotNull(buttonB);
		buttonB.setOnClickListener((v) -> {onAnonymousClicked(NameFragment.this,v);});
	}

	/**
	 * Reads both fields at click time, so the names sent are whatever text is present at that
	 * moment.
	 */
	private static final void onAcceptClicked(NameFragment fragment, View it) {
		Intrinsics.checkNotNullParameter(fragment, "fragment");
		fragment.firstName = fragment.mEditFirstName.getText().toString();
		fragment.lastName = fragment.mEditLastName.getText().toString();
		NameChosenListener listener = fragment.listener;

		Intrinsics.checkNotNull(listener);
		listener.onNameChosen(fragment.firstName,fragment.lastName);
	}

	/**
	 * The listener receives null for both names, so it must accept nulls. The fields are cleared
	 * here as well as the stored names.
	 */
	private static final void onAnonymousClicked(NameFragment fragment, View it) {
		Intrinsics.checkNotNullParameter(fragment, "fragment");
		fragment.mEditFirstName.setText("");
		fragment.mEditLastName.setText("");
		fragment.firstName = null;
		fragment.lastName = null;
		NameChosenListener listener = fragment.listener;
		Intrinsics.checkNotNull(listener);
		listener.onNameChosen(null,null);
	}

	/**
	 * Attached to both fields; every change re-checks both of them, so typing in either one
	 * updates ACCEPT.
	 */
	private final void watchText(EditText editText) {
		Intrinsics.checkNotNull(editText);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Intrinsics.checkNotNullParameter(s, "s");
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Intrinsics.checkNotNullParameter(s, "s");
				// The accept button is enabled only while both name fields have text
				if (String.valueOf(mEditFirstName==null?null:mEditFirstName.getText()).length() > 0
						&& String.valueOf(mEditLastName==null?null:mEditLastName.getText()).length() > 0) {
					ButtonStyler styler = getButtonStateManager(NameFragment.this);
					Intrinsics.checkNotNull(styler);
					styler.enableButton(getAppContext(NameFragment.this), NameFragment.this.mButtonA, "ACCEPT");
				} else {
					ButtonStyler styler = getButtonStateManager(NameFragment.this);
					Intrinsics.checkNotNull(styler);
					styler.disableButton(getAppContext(NameFragment.this), NameFragment.this.mButtonA, "ACCEPT");
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {
				Intrinsics.checkNotNullParameter(editable, "editable");
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.appContext = getContext();
		this.buttonStateManager = new ButtonStyler();
		ButtonStyler styler = this.buttonStateManager;
		Intrinsics.checkNotNull(styler);
		// ACCEPT starts disabled and is only enabled once the watchers see text in both fields.
		styler.disableButton(this.appContext, this.mButtonA, "ACCEPT");

		this.mButtonB.setText("ANONYMOUS");
		this.watchText(this.mEditFirstName);
		this.watchText(this.mEditLastName);
		// Listeners are wired last, after the styler and the watchers exist.
		this.setClickListeners(this.mButtonA, this. mButtonB);
	}

	@Override
	public void onAttach(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		super.onAttach(context);
		// A host that does not implement the listener gets a RuntimeException, so the fragment
		// cannot attach.
		if (context instanceof NameFragment.NameChosenListener) {
			this.listener = (NameFragment.NameChosenListener)context;
		} else {
			throw new RuntimeException("Error");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		View view = inflater.inflate(R.layout.fragment_name, container, false);
		// Fills the @BindView fields through NameFragment_ViewBinding; onActivityCreated depends
		// on these fields being set first.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Only the listener and the two edit fields are cleared here; the buttons stay referenced.
		this.listener = null;
		this.mEditFirstName = null;
		this.mEditLastName = null;
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
