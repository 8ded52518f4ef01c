/*
 * Shows the splash layout until Firebase Auth reports its state. It then opens the main list if a
 * user is signed in, or otherwise opens onboarding at its first step.
 */
package com.melvenex.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.melvenex.R;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.onboarding.activity.OnboardingActivity;
import com.melvenex.ui.util.OnboardingStep;

public final class SplashScreenActivity extends AppCompatActivity {

  private FirebaseAuth.AuthStateListener authListener;
  private FirebaseAuth firebaseAuth;

  private static final void navigateByAuthState(SplashScreenActivity activity,
                                                FirebaseAuth firebaseAuth) {
    Intent intent;

    if (firebaseAuth.getCurrentUser() != null) {
      intent = new Intent(activity, MainListActivity.class);
    } else {
      intent = new Intent(activity, OnboardingActivity.class);
      intent.putExtra("ONBOARDING", OnboardingStep.ONBOARDING);
    }
    // finish() takes the splash off the back stack, so Back from the next screen does not return
    // here.
    activity.startActivity(intent);
    activity.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash_screen);
    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

    firebaseAuth = FirebaseAuth.getInstance();
    this.authListener = auth -> navigateByAuthState(this, auth);
  }

  @Override
  protected void onPause() {
    super.onPause();
    this.firebaseAuth.removeAuthStateListener(this.authListener);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Firebase calls a newly added auth listener once with the current state, so adding it here is
    // what starts navigation. onPause removes it, so it cannot fire while the screen is not in
    // front.
    this.firebaseAuth.addAuthStateListener(this.authListener);
  }
}
