/*
 * Finds the four views of PhoneNumberFragment's layout by id and assigns them to its public
 * fields; this is the lookup ButterKnife.bind runs in onCreateView. unbind nulls those fields and
 * this object's own reference to the fragment. A second unbind therefore finds that reference
 * already null and throws IllegalStateException.
 */
package com.melvenex.ui.onboarding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;
import com.rilixtech.CountryCodePicker;

public final class PhoneNumberFragment_ViewBinding implements Unbinder {
   private PhoneNumberFragment fragment;

   @UiThread
   public PhoneNumberFragment_ViewBinding(PhoneNumberFragment target, View source) {
      this.fragment = target;
      // Each lookup fails if the id is absent from the inflated view or the view has another type;
      // the quoted text names the field in that error.
      target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
      target.mEditPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number_edt, "field 'mEditPhoneNumber'", AppCompatEditText.class);
      target.mButtonA = Utils.findRequiredViewAsType(source, R.id.button_a, "field 'mButtonA'", Button.class);
      target.mButtonB = Utils.findRequiredViewAsType(source, R.id.button_b, "field 'mButtonB'", Button.class);
   }

   public void unbind() {
      PhoneNumberFragment target = this.fragment;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.fragment = null;
         target.ccp = null;
         target.mEditPhoneNumber = null;
         target.mButtonA = null;
         target.mButtonB = null;
      }
   }
}
