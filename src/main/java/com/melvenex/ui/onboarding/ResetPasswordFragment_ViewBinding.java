/*
 * Finds the email field, the SEND button and the progress bar of ResetPasswordFragment's layout by
 * id and assigns them to its public fields, as ButterKnife.bind does in onCreateView. unbind nulls
 * them along with its own reference, so calling it twice throws IllegalStateException.
 */
package com.melvenex.ui.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class ResetPasswordFragment_ViewBinding implements Unbinder {
   private ResetPasswordFragment fragment;

   @UiThread
   public ResetPasswordFragment_ViewBinding(ResetPasswordFragment target, View source) {
      this.fragment = target;
      // Fails if the id is missing from the inflated view or has another type; the quoted string
      // names the field in that error.
      target.mEditEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'mEditEmail'", EditText.class);
      target.mButton = Utils.findRequiredViewAsType(source, R.id.button_start, "field 'mButton'", Button.class);
      target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
   }

   public void unbind() {
      ResetPasswordFragment target = this.fragment;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.fragment = null;
         target.mEditEmail = null;
         target.mButton = null;
         target.mProgressBar = null;
      }
   }
}
