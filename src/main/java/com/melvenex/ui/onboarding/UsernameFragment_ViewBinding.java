/*
 * Finds UsernameFragment's name field, both buttons and the progress bar by id and assigns them to
 * its public fields, as ButterKnife.bind does in onCreateView. unbind nulls the fields and its own
 * reference to the fragment, so a second call throws IllegalStateException. Unlike the other two
 * binding classes, this one is not final.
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

public class UsernameFragment_ViewBinding implements Unbinder {
   private UsernameFragment fragment;

   @UiThread
   public UsernameFragment_ViewBinding(UsernameFragment target, View source) {
      this.fragment = target;
      // Each lookup fails if the id is absent from the inflated view or the view has a different
      // type; the quoted text names the field in the error.
      target.mEditUsername = Utils.findRequiredViewAsType(source, R.id.editUsername, "field 'mEditUsername'", EditText.class);
      target.mButtonA = Utils.findRequiredViewAsType(source, R.id.button_a, "field 'mButtonA'", Button.class);
      target.mButtonB = Utils.findRequiredViewAsType(source, R.id.button_b, "field 'mButtonB'", Button.class);
      target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.username_progress_bar, "field 'mProgressBar'", ProgressBar.class);
   }

   public void unbind() {
      UsernameFragment target = this.fragment;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.fragment = null;
         target.mEditUsername = null;
         target.mButtonA = null;
         target.mButtonB = null;
         target.mProgressBar = null;
      }
   }
}
