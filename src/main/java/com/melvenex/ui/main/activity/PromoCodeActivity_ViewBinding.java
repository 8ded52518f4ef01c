/*
 * Connects PromoCodeActivity's five view fields to the views in its layout and disconnects them
 * again. The constructor looks each field up by id under source and assigns it, and unbind clears
 * them; the activity calls ButterKnife.bind after setContentView, so the ids resolve against
 * activity_promo_code.
 */
package com.melvenex.ui.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class PromoCodeActivity_ViewBinding implements Unbinder {
   private PromoCodeActivity target;

   @UiThread
   public PromoCodeActivity_ViewBinding(PromoCodeActivity target, View source) {
      this.target = target;
      // Each lookup requires a view of the given type at that id under source; the quoted field
      // name appears in the error when it is missing.
      target.mToolbar = Utils.findRequiredViewAsType(source, R.id.promo_code_toolbar, "field 'mToolbar'", Toolbar.class);
      target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_promo_code, "field 'mEditText'", EditText.class);
      target.mPromoCodeButton = Utils.findRequiredViewAsType(source, R.id.btn_enter_promo_code, "field 'mPromoCodeButton'", Button.class);
      target.mInviteButton = Utils.findRequiredViewAsType(source, R.id.invite_button, "field 'mInviteButton'", ImageButton.class);
      target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.promo_code_progressbar, "field 'mProgressBar'", ProgressBar.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      PromoCodeActivity target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing target first makes a second unbind throw instead of clearing twice.
         this.target = null;
         target.mToolbar = null;
         target.mEditText = null;
         target.mPromoCodeButton = null;
         target.mInviteButton = null;
         target.mProgressBar = null;
      }
   }
}
