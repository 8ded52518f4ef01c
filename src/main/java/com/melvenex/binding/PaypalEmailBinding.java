/*
 * Binds a LinearLayout-rooted layout that holds six required children: a Button, a TextView, an
 * EditText, two ConstraintLayouts and an ImageView. bind resolves them in alphabetical ID order
 * and throws on the first one that is absent. Otherwise it wraps the root and all six children in
 * a new instance, and the fields never change afterwards.
 */
package com.melvenex.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenex.R;

public final class PaypalEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPaypal;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final EditText etPaypalEmail;

  @NonNull
  public final ConstraintLayout paypalEmailLayout;

  @NonNull
  public final ImageView paypalLogo;

  @NonNull
  public final ConstraintLayout singleButton;

  private PaypalEmailBinding(@NonNull LinearLayout rootView, @NonNull Button btnPaypal,
      @NonNull TextView emailLabel, @NonNull EditText etPaypalEmail,
      @NonNull ConstraintLayout paypalEmailLayout, @NonNull ImageView paypalLogo,
      @NonNull ConstraintLayout singleButton) {
    this.rootView = rootView;
    this.btnPaypal = btnPaypal;
    this.emailLabel = emailLabel;
    this.etPaypalEmail = etPaypalEmail;
    this.paypalEmailLayout = paypalEmailLayout;
    this.paypalLogo = paypalLogo;
    this.singleButton = singleButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaypalEmailBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup jumps past the return with id still holding that view's ID. For
    // example, if only et_paypal_email is absent, btn_paypal and email_label are found first and
    // the error names et_paypal_email.
    missingId: {
      id = R.id.btn_paypal;
      Button btnPaypal = ViewBindings.findChildViewById(rootView, id);
      if (btnPaypal == null) {
        break missingId;
      }

      id = R.id.email_label;
      TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.et_paypal_email;
      // The EditText is only located and stored. Nothing here reads, validates or listens to its
      // text.
      EditText etPaypalEmail = ViewBindings.findChildViewById(rootView, id);
      if (etPaypalEmail == null) {
        break missingId;
      }

      id = R.id.paypal_email_layout;
      ConstraintLayout paypalEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (paypalEmailLayout == null) {
        break missingId;
      }

      id = R.id.paypal_logo;
      ImageView paypalLogo = ViewBindings.findChildViewById(rootView, id);
      if (paypalLogo == null) {
        break missingId;
      }

      id = R.id.single_button;
      ConstraintLayout singleButton = ViewBindings.findChildViewById(rootView, id);
      if (singleButton == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed, so a wrong root class surfaces as
      // ClassCastException and never as a missing-view error.
      return new PaypalEmailBinding((LinearLayout) rootView, btnPaypal, emailLabel, etPaypalEmail,
          paypalEmailLayout, paypalLogo, singleButton);
    }
    // Runs only after a break. It converts the failed ID into its resource name and throws that
    // name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
