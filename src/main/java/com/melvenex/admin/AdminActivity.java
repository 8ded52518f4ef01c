/*
 * Admin home screen locked to portrait. Its public View-taking methods open the main list, open
 * the promo-question editor, or sign the admin out and send them back to onboarding.
 */
package com.melvenex.admin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.onboarding.activity.OnboardingActivity;
import com.melvenex.ui.util.OnboardingStep;

public final class AdminActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_admin);
    // Set portrait orientation
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  public final void startUIMainListActivity(View view) {
    this.startActivity(new Intent(this, MainListActivity.class));
  }

  /**
   * The user id is read and saved before FirebaseAuth's signOut() call runs.
   */
  public final void logOutAdmin(View view) {

    AuthManager.saveUserRecord(AuthManager.getUserId());
    FirebaseAuth.getInstance().signOut();

    // NEW_TASK together with CLEAR_TASK discards the existing back stack, so Back from onboarding
    // cannot return to admin screens. finish() also ends this activity.
    Intent logoutIntent = new Intent(getApplicationContext(),OnboardingActivity.class);
    logoutIntent.putExtra("ONBOARDING", OnboardingStep.ONBOARDING);
    logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(logoutIntent);
    finish();
  }

  public final void startAdminAddPromoQuestion(View view) {
    this.startActivity(new Intent(this, AddPromoQuestionActivity.class));
  }
}
