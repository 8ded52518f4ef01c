/*
 * Connects OnboardingActivity to its layout. The constructor looks up two text views, a progress
 * bar, a Lottie animation view and a frame layout by id and stores them in the activity's fields.
 * unbind clears those fields and drops the target.
 */
package com.melvenex.ui.onboarding.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenex.R;

public final class OnboardingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, this field also serves as the check that
   * catches a repeated unbind.
   */
  private OnboardingActivity target;

  @UiThread
  public OnboardingActivity_ViewBinding(OnboardingActivity target, View source) {
    this.target = target;

    target.mFeed = Utils.findRequiredViewAsType(source, R.id.feed_amount, "field 'mFeed'", TextView.class);
    target.mTama = Utils.findRequiredViewAsType(source, R.id.tama_amount, "field 'mTama'", TextView.class);
    // As with every lookup here, a missing or mistyped view fails at bind time rather than leaving
    // a null field.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.onboarding_progress_bar,
        "field 'mProgressBar'", ProgressBar.class);
    target.mProgressPoyo = Utils.findRequiredViewAsType(source, R.id.progress_poyo,
        "field 'mProgressPoyo'", LottieAnimationView.class);
    target.mProgressCover = Utils.findRequiredViewAsType(source, R.id.progress_cover,
        "field 'mProgressCover'", FrameLayout.class);

  }

  @Override
  public void unbind() {
    OnboardingActivity target = this.target;
    if (target == null) {
      // Reached when unbind runs again, because the first call set target to null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.mFeed = null;
    target.mTama = null;
    target.mProgressBar = null;
    target.mProgressPoyo = null;
    target.mProgressCover = null;
  }
}
