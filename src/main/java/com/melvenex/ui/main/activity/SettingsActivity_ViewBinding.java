/*
 * Connects SettingsActivity's toolbar, eleven text views and progress bar to views found by id
 * under source, and clears them in unbind. The constructor fills each field with a required, typed
 * lookup, and unbind drops the activity reference and nulls the same thirteen fields.
 */
package com.melvenex.ui.main.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class SettingsActivity_ViewBinding implements Unbinder {
   /**
    * Null after unbind; that is how a repeated unbind is detected.
    */
   private SettingsActivity target;

   @UiThread
   public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
      this.target = target;
      target.toolbar = Utils.findRequiredViewAsType(source, R.id.settings_toolbar, "field 'toolbar'", Toolbar.class);
      target.tvName = Utils.findRequiredViewAsType(source, R.id.settings_name, "field 'tvName'", TextView.class);
      target.tvUsername = Utils.findRequiredViewAsType(source, R.id.settings_username, "field 'tvUsername'", TextView.class);
      target.tvPassword = Utils.findRequiredViewAsType(source, R.id.settings_password, "field 'tvPassword'", TextView.class);
      target.tvEmail = Utils.findRequiredViewAsType(source, R.id.settings_email, "field 'tvEmail'", TextView.class);
      target.tvNotification = Utils.findRequiredViewAsType(source, R.id.settings_notification, "field 'tvNotification'", TextView.class);
      target.tvFaq = Utils.findRequiredViewAsType(source, R.id.settings_faq, "field 'tvFaq'", TextView.class);
      target.tvSupport = Utils.findRequiredViewAsType(source, R.id.settings_support, "field 'tvSupport'", TextView.class);
      target.tvPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.settings_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
      // The field is spelled tvTermsofService, and the quoted name in the error message uses that
      // same spelling, so renaming the field means changing both.
      target.tvTermsofService = Utils.findRequiredViewAsType(source, R.id.settings_terms_of_service, "field 'tvTermsofService'", TextView.class);
      target.tvLicenses = Utils.findRequiredViewAsType(source, R.id.settings_licenses, "field 'tvLicenses'", TextView.class);
      target.tvLogout = Utils.findRequiredViewAsType(source, R.id.settings_logout, "field 'tvLogout'", TextView.class);
      target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.settings_progressbar, "field 'mProgressBar'", ProgressBar.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      SettingsActivity target = this.target;
      // A second call throws since the first left target null.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Dropping the reference first and then nulling each field leaves the activity holding no
         // references to its views.
         this.target = null;
         target.toolbar = null;
         target.tvName = null;
         target.tvUsername = null;
         target.tvPassword = null;
         target.tvEmail = null;
         target.tvNotification = null;
         target.tvFaq = null;
         target.tvSupport = null;
         target.tvPrivacyPolicy = null;
         target.tvTermsofService = null;
         target.tvLicenses = null;
         target.tvLogout = null;
         target.mProgressBar = null;
      }
   }
}
