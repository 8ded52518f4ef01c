/*
 * Binds PasswordFragment's password field, finish button and progress bar by id, throwing if a
 * view is missing or has the wrong type. unbind nulls those three fields and throws if called
 * again after the bindings are cleared.
 */
package com.melvenex.ui.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.melvenex.R;

public final class PasswordFragment_ViewBinding implements Unbinder {
	/**
	 * Null after unbind, which is how a repeated unbind is detected.
	 */
	private PasswordFragment target;

	@UiThread
	public PasswordFragment_ViewBinding(PasswordFragment target, View source) {
		this.target = target;
		target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.editPassword, "field 'mEditPassword'", TextInputEditText.class);
		target.mButtonA = Utils.findRequiredViewAsType(source, R.id.button_start, "field 'mButtonA'", Button.class);
		target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
	}

	public void unbind() {
		PasswordFragment target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			this.target = null;
			target.mEditPassword = null;
			target.mButtonA = null;
			target.mProgressBar = null;
		}
	}
}
