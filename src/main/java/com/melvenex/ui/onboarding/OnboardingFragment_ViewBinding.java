/*
 * Binds OnboardingFragment's two buttons and its terms TextView by id, throwing if any view is
 * missing or has the wrong type. unbind nulls these three fields and can run only once.
 */
package com.melvenex.ui.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class OnboardingFragment_ViewBinding implements Unbinder {
	/**
	 * Non-null until unbind runs; a second unbind call finds null and throws
	 * IllegalStateException.
	 */
	private OnboardingFragment target;

	@UiThread
	public OnboardingFragment_ViewBinding(OnboardingFragment target, View source) {
		this.target = target;
		target.mButtonA = Utils.findRequiredViewAsType(source, R.id.button_a, "field 'mButtonA'", Button.class);
		target.mButtonB = Utils.findRequiredViewAsType(source, R.id.button_b, "field 'mButtonB'", Button.class);
		target.textView = Utils.findRequiredViewAsType(source, R.id.termsPolicyText, "field 'textView'", TextView.class);
	}

	public void unbind() {
		OnboardingFragment target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			this.target = null;
			target.mButtonA = null;
			target.mButtonB = null;
			target.textView = null;
		}
	}
}
