/*
 * Connects VerifyPhoneFragment to its layout. The constructor finds four views by id under the
 * given root and assigns them to the fragment's public fields. unbind later clears those fields so
 * the fragment no longer holds the views.
 */
package com.melvenex.ui.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class VerifyPhoneFragment_ViewBinding implements Unbinder {

  private VerifyPhoneFragment target;

  @UiThread
  public VerifyPhoneFragment_ViewBinding(VerifyPhoneFragment target, View source) {

    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type fails here instead of
    // leaving the field null.
    target.mCode = Utils.findRequiredViewAsType(source, R.id.editCode,"field 'mCode'", EditText.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.button_start, "field 'mButton'", Button.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source,R.id.verify_phone_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mErrorText = Utils.findRequiredViewAsType(source,R.id.error_text, "field 'mErrorText'", TextView.class);

  }

  @Override
  public void unbind() {
    VerifyPhoneFragment target = this.target;
    if (target == null) {
      // Calling unbind a second time fails loudly instead of doing nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.mCode = null;
    target.mButton = null;
    target.mProgressBar = null;
    target.mErrorText = null;
  }
}
