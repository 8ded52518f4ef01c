/*
 * Drives SettingsActivity row by row: username, password, email, notifications, web links, support
 * mail and log out. Each test resets the Backend double and signs up an email or phone account
 * before opening the screen with open. open stores the activity so later helpers can inspect what
 * it started. click performs a click and idles, and confirm reads a dialog's message and presses
 * its positive button. started pops the next started onboarding intent and checks its step.
 * Onboarding results are handed back with receiveResult, so the screen's result handling runs
 * without a real onboarding flow.
 */
package com.melvenex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.functions.BackendFunctions;
import com.melvenex.onboarding.AccountStepsTest;
import com.melvenex.ui.dialogbox.NotificationSettingDialogBox;
import com.melvenex.ui.main.activity.SettingsActivity;
import com.melvenex.ui.notification.NotificationHelper;
import com.melvenex.ui.onboarding.activity.OnboardingActivity;
import com.melvenex.ui.util.OnboardingStep;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen (issue 15, job 7). */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
  /**
   * Set by open; started and the tests read the activity's shadow from this field, so open must
   * run before them.
   */
  private SettingsActivity activity;

  @Before
  public void empty() {
    Backend.reset();
  }

  private SettingsActivity open() {
    activity = Backend.start(SettingsActivity.class);
    return activity;
  }

  private void click(TextView row) {
    row.performClick();
    Backend.idle();
  }

  /**
   * Walks the view tree depth first and collects the text of every TextView that is shown. Text in
   * hidden views is left out, and EditText counts because it is a TextView.
   */
  private static List<String> texts(View view) {
    List<String> found = new ArrayList<>();
    if (view instanceof TextView && view.isShown()) found.add(((TextView) view).getText().toString());
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
    }
    return found;
  }

  /** The message of the dialog box the last click opened, after pressing its positive button. */
  private String confirm() {
    // The message is read before the positive button is pressed.
    String message = Backend.dialogMessage();
    Backend.clickDialog(R.id.btn_dialog_positive);
    return message;
  }

  /** The onboarding step the last click started (for a result when requestCode >= 0). */
  private Intent started(OnboardingStep step, int requestCode) {
    Intent intent;
    // A request code of 0 or more pops the next for-result start and checks its code. A negative
    // code pops the next plain start. Each call consumes one entry from the shadow's queue.
    if (requestCode >= 0) {
      ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
      assertEquals(requestCode, started.requestCode);
      intent = started.intent;
    } else {
      intent = shadowOf(activity).getNextStartedActivity();
    }
    assertEquals(OnboardingActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(step, intent.getSerializableExtra("ONBOARDING"));
    return intent;
  }

  @Test
  public void usernameIsCreatedOnceAndChangedOnce() {
    Backend.signUp("me@mail.example", "secret1", new Date(0), "male");
    open();
    // Before a username is chosen, the row shows a generated 10-character one. The email row adds
    // the verification flag.
    assertEquals(10, activity.tvUsername.getText().length());
    assertEquals("Anonymous", activity.tvName.getText().toString());
    assertEquals("me@mail.example (verified: false)", activity.tvEmail.getText().toString());

    click(activity.tvUsername);
    assertEquals("Would you like to create a username?", confirm());
    // The first change goes through the USERNAME step with request code 1, and the result carries
    // only the new name.
    shadowOf(activity).receiveResult(started(OnboardingStep.USERNAME, 1), 1, new Intent().putExtra("username", "poyofan"));
    assertEquals("poyofan", activity.tvUsername.getText().toString());

    click(activity.tvUsername);
    assertEquals("Would you like to change your username?  You can only change your username once.", confirm());
    // The second change uses SUDO_USERNAME with request code 7, and the result carries both the
    // new name and the previous one.
    shadowOf(activity).receiveResult(started(OnboardingStep.SUDO_USERNAME, 7), 7,
        new Intent().putExtra("username", "poyoking").putExtra("sudo_username", "poyofan"));
    assertEquals("poyoking", activity.tvUsername.getText().toString());

    click(activity.tvUsername);
    // A third attempt only shows a toast and starts nothing.
    assertEquals("You've already changed your username.", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(activity).getNextStartedActivityForResult());
  }

  @Test
  public void passwordAndEmailRowsOfAnEmailAccount() throws Exception {
    Backend.signUp("me@mail.example", "secret1", new Date(0), "male");
    open();
    click(activity.tvPassword);
    assertEquals("Would you like to reset your password?", confirm());
    // For an email account, confirming the reset sends the mail at once and shows a toast.
    assertEquals("Reset Password email sent!  Please check your email.", ShadowToast.getTextOfLatestToast());

    click(activity.tvEmail);
    assertEquals("Send verification email?", confirm());
    assertEquals("Verification email sent! Please check your inbox.", ShadowToast.getTextOfLatestToast());

    // Sets the private emailVerified field by reflection on the current user object. Clicking the
    // email row again then re-reads it into the row text.
    java.lang.reflect.Field verified = FirebaseUser.class.getDeclaredField("emailVerified");
    verified.setAccessible(true);
    verified.setBoolean(FirebaseAuth.getInstance().getCurrentUser(), true);
    click(activity.tvEmail);
    assertEquals("me@mail.example (verified: true)", activity.tvEmail.getText().toString());
  }

  @Test
  public void aPhoneAccountAddsItsEmailThenGetsTheResetMail() {
    BackendFunctions.start();
    // This email is registered first so that the phone account's email step can hit an address
    // already in use. Signing out then lets phoneSignUp create a separate account.
    Backend.signUp("taken@mail.example", "secret12", new Date(0), null);
    FirebaseAuth.getInstance().signOut();
    AccountStepsTest.phoneSignUp("5551234567");
    open();
    // A phone account without an email shows "Set password" and a prompt for an email instead of
    // the address.
    assertEquals("Set password", activity.tvPassword.getText().toString());
    assertEquals("Please provide your email for password retrieval.", activity.tvEmail.getText().toString());
    click(activity.tvPassword);
    // With no email on file, the password row only shows the prompt in a dialog.
    assertEquals("Please provide your email for password retrieval.", confirm());
    click(activity.tvEmail);
    // The email row starts the EMAILSETTING step without asking for a result.
    Intent emailStep = started(OnboardingStep.EMAILSETTING, -1);
    // An email that another account holds ends the step
    OnboardingActivity step = Backend.start(OnboardingActivity.class, emailStep);
    ((TextView) step.findViewById(R.id.editEmail)).setText("taken@mail.example");
    step.findViewById(R.id.button_start).performClick();
    Backend.idle();
    assertTrue(step.isFinishing());
    // The step is started again from the same intent, this time with an address that no other
    // account holds.
    step = Backend.start(OnboardingActivity.class, emailStep);
    ((TextView) step.findViewById(R.id.editEmail)).setText("phone@mail.example");
    step.findViewById(R.id.button_start).performClick();
    Backend.idle();

    // The screen is reopened, and the reset mail now goes to the newly added address, which the
    // FirebaseAuth log line shows.
    open();
    click(activity.tvPassword);
    assertEquals("Would you like to reset your password?", confirm());
    assertTrue(ShadowLog.getLogsForTag("FirebaseAuth").stream()
        .anyMatch(log -> log.msg.contains("password reset email to phone@mail.example")));
  }

  @Test
  public void notificationSwitchesAreReadBackByTheNotifications() {
    Backend.signUp("me@mail.example", "secret1", new Date(0), "male");
    open();
    click(activity.tvNotification);
    // The notification settings open as a dialog fragment found by this tag.
    NotificationSettingDialogBox box = (NotificationSettingDialogBox) activity.getSupportFragmentManager()
        .findFragmentByTag("NotificationSettingDialogBox");
    // The follows switch starts on, and clicking it turns it off.
    assertTrue(box.mSwitchFollows.isChecked());
    box.mSwitchFollows.performClick();
    Backend.idle();

    NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    // With follows off, the new-follower notification is not posted, so the one notification is
    // the Tama level one, read back under id 1.
    NotificationHelper.INSTANCE.notifyNewFollower(activity, "bob", "bobUid");
    NotificationHelper.INSTANCE.notifyTamaLevel(activity, 3.0, 2.0);
    assertEquals(1, shadowOf(manager).size());
    assertEquals("Your tama level increased!",
        shadowOf(shadowOf(manager).getNotification(1)).getContentTitle().toString());

    // Dismissing and reopening the box shows the saved state: follows stays off and chat stays on.
    box.dismiss();
    Backend.idle();
    click(activity.tvNotification);
    box = (NotificationSettingDialogBox) activity.getSupportFragmentManager()
        .findFragmentByTag("NotificationSettingDialogBox");
    assertFalse(box.mSwitchFollows.isChecked());
    assertTrue(box.mSwitchChat.isChecked());
  }

  @Test
  public void linksSupportMailAndLogOut() {
    String uid = Backend.signUp("me@mail.example", "secret1", new Date(0), "male");
    open();
    // The rows and urls arrays are paired by index, and each row opens its URL string resource
    // with ACTION_VIEW.
    int[] rows = {R.id.settings_faq, R.id.settings_privacy_policy, R.id.settings_terms_of_service, R.id.settings_licenses};
    int[] urls = {R.string.faq_url, R.string.privacy_policy_url, R.string.terms_of_service_url, R.string.licenses_url};
    for (int i = 0; i < rows.length; i++) {
      click(activity.findViewById(rows[i]));
      Intent view = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, view.getAction());
      assertEquals(activity.getString(urls[i]), view.getDataString());
    }

    // addMailApp is called before the support row is clicked. That click starts a chooser wrapping
    // a mailto: compose intent whose first recipient is the contact address resource.
    Backend.addMailApp();
    click(activity.tvSupport);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    Intent compose = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("mailto:", compose.getDataString());
    assertEquals(activity.getString(R.string.qoop_contact_email_address), compose.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

    click(activity.tvLogout);
    // Confirming log out signs out, writes an empty instanceId under app/auth_user, starts the
    // ONBOARDING step and finishes the screen.
    assertEquals("Log out?", confirm());
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    assertEquals("", Backend.rtdValue("app/auth_user/" + uid + "/instanceId"));
    Intent welcome = started(OnboardingStep.ONBOARDING, -1);
    assertTrue(activity.isFinishing());
    OnboardingActivity onboarding = Backend.start(OnboardingActivity.class, welcome);
    // The welcome screen is checked through the shown texts, which must include both "LOG IN" and
    // "SIGN UP".
    assertTrue(texts(onboarding.getWindow().getDecorView()).containsAll(List.of("LOG IN", "SIGN UP")));
  }
}
