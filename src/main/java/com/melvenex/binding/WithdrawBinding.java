/*
 * Binds the activity_withdraw screen: a toolbar, a FrameLayout progress cover with a Lottie
 * animation view, and two sections wrapped in CashSummaryBinding and PaypalEmailBinding. inflate
 * builds the tree from activity_withdraw and passes it to bind. bind checks five ids in order,
 * binds the two sections through their own bind methods, and returns only when everything is
 * resolved.
 */
package com.melvenex.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenex.R;

public final class WithdrawBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CashSummaryBinding layoutCash;

  @NonNull
  public final PaypalEmailBinding layoutPaypal;

  @NonNull
  public final FrameLayout progressCover;

  @NonNull
  public final LottieAnimationView progressPoyo;

  @NonNull
  public final Toolbar withdrawToolbar;

  private WithdrawBinding(@NonNull RelativeLayout rootView, @NonNull CashSummaryBinding layoutCash,
      @NonNull PaypalEmailBinding layoutPaypal, @NonNull FrameLayout progressCover,
      @NonNull LottieAnimationView progressPoyo, @NonNull Toolbar withdrawToolbar) {
    this.rootView = rootView;
    this.layoutCash = layoutCash;
    this.layoutPaypal = layoutPaypal;
    this.progressCover = progressCover;
    this.progressPoyo = progressPoyo;
    this.withdrawToolbar = withdrawToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WithdrawBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means the root gets no layout params from a parent and is not attached. The
    // caller places getRoot() on screen itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, inflate returns the layout's own root rather than parent, which
    // bind needs. When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_withdraw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WithdrawBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.layout_cash;
      // Found as a plain View and handed to CashSummaryBinding.bind. Anything that call throws
      // leaves this method before layout_paypal and the later ids are checked.
      View layoutCash = ViewBindings.findChildViewById(rootView, id);
      if (layoutCash == null) {
        break missingId;
      }
      CashSummaryBinding binding_layoutCash = CashSummaryBinding.bind(layoutCash);

      id = R.id.layout_paypal;
      // Same pattern for the second section; a failure inside PaypalEmailBinding.bind stops the
      // lookups before progress_cover.
      View layoutPaypal = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaypal == null) {
        break missingId;
      }
      PaypalEmailBinding binding_layoutPaypal = PaypalEmailBinding.bind(layoutPaypal);

      id = R.id.progress_cover;
      // Assigning the result to a FrameLayout variable inserts a cast, so another view class under
      // progress_cover throws ClassCastException instead of taking the missing-id path.
      FrameLayout progressCover = ViewBindings.findChildViewById(rootView, id);
      if (progressCover == null) {
        break missingId;
      }

      id = R.id.progress_poyo;
      LottieAnimationView progressPoyo = ViewBindings.findChildViewById(rootView, id);
      if (progressPoyo == null) {
        break missingId;
      }

      id = R.id.withdraw_toolbar;
      Toolbar withdrawToolbar = ViewBindings.findChildViewById(rootView, id);
      if (withdrawToolbar == null) {
        break missingId;
      }

      // The RelativeLayout cast runs last, after all five ids and both section bindings succeed.
      return new WithdrawBinding((RelativeLayout) rootView, binding_layoutCash, binding_layoutPaypal,
          progressCover, progressPoyo, withdrawToolbar);
    }
    // For example, if withdraw_toolbar is absent, the message ends with id/withdraw_toolbar, after
    // all four earlier ids were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
