/*
 * Shows the first onboarding screen: LOG IN and SIGN UP buttons and a terms text with two tappable
 * links. Each button calls the OnboardingCallback host with a null payload and a step,
 * LOGINWITHEMAIL for login and BIRTHDAY for sign-up. onActivityCreated runs after binding in
 * onCreateView, labels the buttons, and marks two fixed ranges of the terms text as LinkSpans for
 * the privacy and terms URLs.
 */
package com.melvenex.ui.onboarding;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvenex.R;
import com.melvenex.ui.onboarding.callbacks.OnboardingCallback;
import com.melvenex.ui.util.OnboardingStep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OnboardingFragment extends Fragment {

	public static final OnboardingFragment.Companion Companion = new OnboardingFragment.Companion(null);
	@BindView(R.id.button_a)
	public Button mButtonA;
	@BindView(R.id.button_b)
	public Button mButtonB;
	@BindView(R.id.termsPolicyText)
	public TextView textView;
	/**
	 * Set in onAttach from the host and cleared in onDetach; a button tap after detach fails
	 * checkNotNull.
	 */
	private OnboardingCallback listener;

	private final void setClickListeners(Button loginButton, Button signUpButton) {
		Intrinsics.checkNotNull(loginButton);
		loginButton.setOnClickListener((v) -> {onLoginClicked(OnboardingFragment.this,v);});

		Intrinsics.checkNotNull(signUpButton);
		signUpButton.setOnClickListener((v) -> {onSignUpClicked(OnboardingFragment.this,v);});
	}

	private static final void onLoginClicked(OnboardingFragment fragment, View it) {
		Intrinsics.checkNotNullParameter(fragment, "fragment");
		OnboardingCallback listener = fragment.listener;
		Intrinsics.checkNotNull(listener);
		// No data is sent with this step, only the step itself.
		listener.onStepAction(null,OnboardingStep.LOGINWITHEMAIL);
	}

	private static final void onSignUpClicked(OnboardingFragment fragment, View it) {
		Intrinsics.checkNotNullParameter(fragment, "fragment");
		OnboardingCallback listener = fragment.listener;
		Intrinsics.checkNotNull(listener);
		// Sign-up begins at the BIRTHDAY step rather than at an account form.
		listener.onStepAction(null,OnboardingStep.BIRTHDAY);
	}

	private final ClickableSpan createLinkSpan(String url) {
		// The span keeps this fragment so that it can start the browsing activity from it.
		return new LinkSpan(url,this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.mButtonA.setText("LOG IN");
		this.mButtonB.setText("SIGN UP");
		this.setClickListeners(this.mButtonA, this.mButtonB);
		CharSequence text = this.textView.getText();
		// The layout text is copied into a SpannableString so that spans can be attached to it.
		SpannableString spannable = new SpannableString(text);

		String url = this.getString(R.string.privacy_policy_url);
		Intrinsics.checkNotNullExpressionValue(url, "getString(R.string.privacy_policy_url)");
		ClickableSpan privacyPolicySpan = this.createLinkSpan(url);
		String termsUrl = this.getString(R.string.terms_of_service_url);
		Intrinsics.checkNotNullExpressionValue(termsUrl, "getString(R.string.terms_of_service_url)");
		ClickableSpan termsOfServiceSpan = this.createLinkSpan(termsUrl);
		// Fixed character ranges of the two links inside the terms text
		spannable.setSpan(privacyPolicySpan, 59, 62 + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The privacy span covers indices 59 up to 73 (62 + 11) and this one 91 up to 107 (94 +
		// 13), with exclusive ends; setSpan throws if an end exceeds the text length, so editing
		// the layout text means changing these numbers.
		spannable.setSpan(termsOfServiceSpan, 91, 94 + 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.textView.setText(spannable);
		// Without LinkMovementMethod, taps on the spans would not reach LinkSpan.onClick.
		this.textView.setMovementMethod(LinkMovementMethod.getInstance());
		// A transparent highlight hides the selection colour that a tap on a link would otherwise
		// show.
		this.textView.setHighlightColor(Color.TRANSPARENT);
	}

	@Override
	public void onAttach(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		super.onAttach(context);
		// Attaching to a host that does not implement OnboardingCallback throws a
		// RuntimeException.
		if (context instanceof OnboardingCallback) {
			this.listener = (OnboardingCallback)context;
		} else {
			throw new RuntimeException("Error");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		View view = inflater.inflate(R.layout.fragment_onboarding, container, false);
		ButterKnife.bind(this, view);
		return view;
	}


	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();}
	}
}
