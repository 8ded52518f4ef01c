/*
 * Walks the onboarding steps that other screens open: phone sign-up, username, one-time rename,
 * email, password, gender, name and location, plus the connection cover. It uses the click, type,
 * open and enterCode helpers shared from SignInJobsTest. Each test resets the backend and starts
 * the backend functions. It then checks what the step writes to the realtime database, the
 * Firestore users and feed_rewards collections and Firebase Auth, and the toasts, dialogs and
 * activity results it leaves behind.
 */
package com.melvenex.onboarding;

import static com.melvenex.Backend.text;
import static com.melvenex.onboarding.SignInJobsTest.click;
import static com.melvenex.onboarding.SignInJobsTest.enterCode;
import static com.melvenex.onboarding.SignInJobsTest.open;
import static com.melvenex.onboarding.SignInJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.data.counter.RealtimeDatabaseWriter;
import com.melvenex.functions.BackendFunctions;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.onboarding.activity.OnboardingActivity;
import com.melvenex.ui.util.OnboardingStep;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The steps other screens start: phone sign-up, username, email, password, gender, name, location; the connection cover. */
@RunWith(RobolectricTestRunner.class)
public class AccountStepsTest {

  @Before
  public void emptyBackEnd() {
    Backend.reset();
    BackendFunctions.start();
  }

  /**
   * Signs a new number up through LOG IN WITH PHONE NUMBER (no screen opens the PHONENUMBER step)
   * up to the username choice (the reward counted).
   */
  public static OnboardingActivity phoneSignUp(String digits) {
    OnboardingActivity activity = SignInJobsTest.logInScreen();
    click(activity, R.id.button_b);
    // The digits are typed without a country code; enterCode takes the "+1" form of the same
    // number.
    type(activity, R.id.phone_number_edt, digits);
    click(activity, R.id.button_a);
    enterCode(activity, "+1" + digits);
    click(activity, R.id.button_start);
    return activity;
  }

  @Test
  public void signUpWithPhone() {
    OnboardingActivity activity = phoneSignUp("5551234567");
    String uid = FirebaseAuth.getInstance().getUid();
    Map<?, ?> authUser = (Map<?, ?>) Backend.rtdValue("app/auth_user/" + uid);
    String userId = (String) authUser.get("username");
    // A phone sign-up gets a generated user id of ten uppercase letters or digits, which also
    // serves as the first username.
    assertTrue(userId, userId.matches("[A-Z0-9]{10}"));
    assertNotNull(authUser.get("instanceId"));
    // The Auth account is email-based, built from the user id and the mail.example domain.
    assertEquals(userId + "@mail.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    // The uid beside the user id in the database is not the password
    assertFalse(FirebaseAuth.getInstance().getCurrentUser()
        .reauthenticate(EmailAuthProvider.getCredential(userId + "@mail.example", uid)).isSuccessful());
    DocumentSnapshot user = Backend.document("users", uid);
    // Firestore holds the same generated user id as the realtime record.
    assertEquals(userId, user.get("user_id"));
    assertEquals("Lv0", user.get("user_level"));
    assertEquals("ONBOARDING_REWARD", Backend.documents("feed_rewards").get(0).get("reward_type"));

    type(activity, R.id.editUsername, "poyofan");
    click(activity, R.id.button_a);
    // A chosen username updates both the realtime auth_user record and the Firestore user, while
    // user_id keeps the generated value.
    assertEquals("poyofan", ((Map<?, ?>) Backend.rtdValue("app/auth_user/" + uid)).get("username"));
    user = Backend.document("users", uid);
    assertEquals("poyofan", user.get("username"));
    assertEquals(userId, user.get("user_id"));
    // The code's 30 second timeout ends after the step has gone: nothing is told
    Backend.idleFor(30_000);
    // The last toast is still the one shown by the save.
    assertEquals("Your username is changed to poyofan. Please close and open to refresh the app.",
        ShadowToast.getTextOfLatestToast());
    click(activity, R.id.button_start);
    assertEquals(MainListActivity.class.getName(), Backend.started(activity));
    // Finishing onboarding leaves 5 feed, read back as a Long, and the total_users counter at 1
    // for the first user since reset.
    assertEquals(5L, Backend.rtdValue("app/users/" + uid + "/feed"));
    assertEquals(1L, Backend.rtdValue("data/total_users"));
    // Starting the main list checks that it opens for the newly onboarded user.
    Backend.start(MainListActivity.class);
  }

  /** A signed-up email user whose first username is still its user id; returns the uid. */
  static String member(String email) {
    // Gender is passed as null, so these members start without one.
    return Backend.signUp(email, "secret12", new Date(0), null);
  }

  static Object firestoreUser(String uid, String field) {
    // Reads one field of the Firestore users/<uid> document.
    return Backend.document("users", uid).get(field);
  }

  @Test
  public void changeUsernameFromSettings() {
    String other = member("other@mail.example");
    // Another account takes the name first, so the duplicate check has something to find.
    RealtimeDatabaseWriter.updateUsername(other, "takenname", task -> { });
    String uid = member("poyo@mail.example");
    OnboardingActivity activity = open(OnboardingStep.USERNAME);
    type(activity, R.id.editUsername, "takenname");
    click(activity, R.id.button_a);
    assertEquals("Username already exists.", ShadowToast.getTextOfLatestToast());
    // A duplicate name keeps the step open for another try.
    assertFalse(activity.isFinishing());

    type(activity, R.id.editUsername, "poyofan");
    click(activity, R.id.button_a);
    assertEquals("poyofan", ((Map<?, ?>) Backend.rtdValue("app/auth_user/" + uid)).get("username"));
    assertEquals("poyofan", firestoreUser(uid, "username"));
    // Success finishes with result code 1 and the new name in the "username" extra.
    assertEquals(1, shadowOf(activity).getResultCode());
    assertEquals("poyofan", shadowOf(activity).getResultIntent().getStringExtra("username"));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void oneTimeRenameKeepsTheOldName() {
    String uid = member("poyo@mail.example");
    OnboardingActivity rename = open(OnboardingStep.USERNAME);
    type(rename, R.id.editUsername, "poyofan");
    click(rename, R.id.button_a);

    // The rename step also rejects the user's own current username.
    OnboardingActivity activity = open(OnboardingStep.SUDO_USERNAME);
    type(activity, R.id.editUsername, "poyofan");
    click(activity, R.id.button_a);
    assertEquals("Username already exists.", ShadowToast.getTextOfLatestToast());
    type(activity, R.id.editUsername, "poyoking");
    click(activity, R.id.button_a);
    Map<?, ?> authUser = (Map<?, ?>) Backend.rtdValue("app/auth_user/" + uid);
    assertEquals("poyoking", authUser.get("username"));
    // The previous name moves to sudo_username in both stores, and the new one becomes username.
    assertEquals("poyofan", authUser.get("sudo_username"));
    assertEquals("poyoking", firestoreUser(uid, "username"));
    assertEquals("poyofan", firestoreUser(uid, "sudo_username"));
    // The rename step reports result code 7 and returns the previous name in the "sudo_username"
    // extra.
    assertEquals(7, shadowOf(activity).getResultCode());
    assertEquals("poyofan", shadowOf(activity).getResultIntent().getStringExtra("sudo_username"));
  }

  @Test
  public void addEmailThenSetPassword() {
    phoneSignUp("5551234567");
    String uid = FirebaseAuth.getInstance().getUid();
    // The phone user has no email yet; this step sets one on Auth and in the auth_user record.
    OnboardingActivity activity = open(OnboardingStep.EMAILSETTING);
    type(activity, R.id.editEmail, "poyo@mail.example");
    click(activity, R.id.button_start);
    assertEquals("poyo@mail.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    assertEquals("poyo@mail.example", ((Map<?, ?>) Backend.rtdValue("app/auth_user/" + uid)).get("email"));
    assertEquals("Your email has been saved!", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());

    activity = open(OnboardingStep.PASSWORD);
    type(activity, R.id.editPassword, "secret12");
    click(activity, R.id.button_start);
    // Setting a password on this account fails with the create-account toast, and the signed-in
    // uid does not change.
    assertEquals("Couldn't create account.  Please try again.", ShadowToast.getTextOfLatestToast());
    assertEquals(uid, FirebaseAuth.getInstance().getUid());
  }

  @Test
  public void genderIsSavedAndRewardedOnce() {
    String uid = member("poyo@mail.example");
    OnboardingActivity activity = open(OnboardingStep.GENDER);
    type(activity, R.id.editGender, "Female");
    click(activity, R.id.button_start);
    // Gender is stored in users/<uid>/private_user_data/<uid>, not in the user document itself.
    DocumentSnapshot privateData = Backend.document("users", uid, "private_user_data", uid);
    assertEquals("Female", privateData.get("gender"));
    List<DocumentSnapshot> rewards = Backend.documents("feed_rewards");
    assertEquals(1, rewards.size());
    assertEquals("GENDER_REWARD", rewards.get(0).get("reward_type"));
    // The reward is 10 feed, stored as a Long and granted once.
    assertEquals(10L, rewards.get(0).get("feed_amount"));
    assertEquals("You got 10 Feed!", Backend.dialogMessage());
    Backend.clickDialog(R.id.btn_dialog_positive);
    // Confirming the reward dialog finishes the step.
    assertTrue(activity.isFinishing());
  }

  @Test
  public void nameStepContinuesToBirthday() {
    OnboardingActivity activity = open(OnboardingStep.NAME);
    type(activity, R.id.editFirstName, "Poyo");
    type(activity, R.id.editLastName, "Fan");
    click(activity, R.id.button_a);
    // Submitting both names leads to the birthday step, shown by its field.
    assertNotNull(activity.findViewById(R.id.editBirthday));

    activity = open(OnboardingStep.NAME);
    assertEquals("ANONYMOUS", text(activity, R.id.button_b));
    // The ANONYMOUS choice skips the names but still reaches the birthday step.
    click(activity, R.id.button_b);
    assertNotNull(activity.findViewById(R.id.editBirthday));

    activity = open(OnboardingStep.LOCATION);
    // On the location step the same button reads SKIP.
    assertEquals("SKIP", text(activity, R.id.button_b));
  }

  @Test
  public void progressCoverWaitsForTheConnection() {
    OnboardingActivity activity = open(OnboardingStep.ONBOARDING);
    // With the default connected backend the cover stays hidden.
    assertEquals(View.GONE, activity.findViewById(R.id.progress_cover).getVisibility());

    // The database connection flag and the network info are both set offline before the step
    // opens.
    FirebaseDatabase.setConnectedForTests(false);
    ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(null);
    activity = open(OnboardingStep.ONBOARDING);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_cover).getVisibility());
    // The toast comes at 10 seconds and not sooner: nothing after 9000 ms, then the message after
    // 1000 more.
    Backend.idleFor(9_000);
    assertNull(ShadowToast.getTextOfLatestToast());
    Backend.idleFor(1_000);
    assertEquals("Can't connect to the internet", ShadowToast.getTextOfLatestToast());
  }
}
