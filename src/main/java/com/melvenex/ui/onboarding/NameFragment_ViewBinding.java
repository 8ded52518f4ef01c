/*
 * Binds NameFragment's two name fields and two buttons by id from the inflated view.
 * findRequiredViewAsType throws if a view is missing or has the wrong type. unbind nulls those
 * fields and works once only.
 */
package com.melvenex.ui.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class NameFragment_ViewBinding implements Unbinder {
	/**
	 * Set by the constructor and cleared by unbind; null marks the bindings as already released.
	 */
	private NameFragment target;

	@UiThread
	public NameFragment_ViewBinding(NameFragment target, View source) {
		this.target = target;
		target.mEditFirstName = Utils.findRequiredViewAsType(source, R.id.editFirstName, "field 'mEditFirstName'", EditText.class);
		target.mEditLastName = Utils.findRequiredViewAsType(source, R.id.editLastName, "field 'mEditLastName'", EditText.class);
		target.mButtonA = Utils.findRequiredViewAsType(source, R.id.button_a, "field 'mButtonA'", Button.class);
		target.mButtonB = Utils.findRequiredViewAsType(source, R.id.button_b, "field 'mButtonB'", Button.class);
	}

	public void unbind() {
		NameFragment target = this.target;
		// A second unbind throws instead of silently doing nothing.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			this.target = null;
			target.mEditFirstName = null;
			target.mEditLastName = null;
			target.mButtonA = null;
			target.mButtonB = null;
		}
	}
}
