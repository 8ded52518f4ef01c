/*
 * Drives the onboarding screens through Robolectric the way a user would: each test empties the
 * in-memory back end, opens OnboardingActivity at an onboarding step, then types into fields and
 * clicks buttons. The helpers idle the main looper after every action, so queued work and back-end
 * callbacks finish before the test asserts. Results are read from toasts, from the next started
 * activity, and from what Backend holds in its realtime tree and its document store. The helpers
 * build on each other: registered leaves a signed-out account, logInScreen opens the log-in page,
 * and logIn fills it and submits, so later tests start from that state.
 */
package com.melvenex.onboarding;

import static com.melvenex.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.admin.AdminActivity;
import com.melvenex.data.counter.RealtimeDatabaseWriter;
import com.melvenex.functions.BackendFunctions;
import com.melvenex.ui.SplashScreenActivity;
import com.melvenex.ui.dialogbox.DialogBox;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.onboarding.activity.OnboardingActivity;
import com.melvenex.ui.util.OnboardingStep;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Onboarding jobs from the welcome screen: start, email sign-up, log in, reset password, phone log-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

  @Before
  public void emptyBackEnd() {
    // Clearing the back end before each test keeps accounts, documents and counters from leaking
    // between tests. Assertions such as exactly one feed reward, or a user total of 1, depend on
    // starting empty.
    Backend.reset();
  }

  /**
   * The step travels under the extra key ONBOARDING, and the activity is started through the same
   * Backend helper that the other tests use.
   */
  static OnboardingActivity open(OnboardingStep step) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnboardingActivity.class)
        .putExtra("ONBOARDING", step);
    return Backend.start(OnboardingActivity.class, intent);
  }

  /**
   * Asserting that the view is enabled first makes the test fail on a button the user could not
   * press, instead of clicking it anyway. Idling afterwards lets the click's queued work run
   * before the caller asserts.
   */
  static void click(Activity activity, int id) {
    View view = activity.findViewById(id);
    assertTrue("enabled " + view, view.isEnabled());
    view.performClick();
    Backend.idle();
  }

  /**
   * Setting the text and then idling lets any reaction to the new text settle before the next
   * check, such as the start button turning enabled or disabled.
   */
  static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
    Backend.idle();
  }

  @Test
  public void startShowsWelcomeSignedOutAndMainListSignedIn() {
    // With nobody signed in, the splash screen's next started intent must target
    // OnboardingActivity. That same intent is reused to start the welcome screen, so any extras
    // the splash screen added are kept.
    Activity splash = Backend.start(SplashScreenActivity.class);
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    OnboardingActivity welcome = Backend.start(OnboardingActivity.class, next);
    assertEquals("LOG IN", text(welcome, R.id.button_a));
    assertEquals("SIGN UP", text(welcome, R.id.button_b));
    TextView terms = welcome.findViewById(R.id.termsPolicyText);
    Spanned spanned = (Spanned) terms.getText();
    // The terms line must hold exactly two clickable spans, the policy first and the terms second.
    // Each span's covered text is checked, and clicking it must start an activity whose data is
    // the URL in the matching string resource.
    ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
    assertEquals(2, spans.length);
    assertEquals("Privacy Policy", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
    spans[0].onClick(terms);
    assertEquals(welcome.getString(R.string.privacy_policy_url), shadowOf(welcome).getNextStartedActivity().getDataString());
    assertEquals("Terms of Service", spanned.subSequence(spanned.getSpanStart(spans[1]), spanned.getSpanEnd(spans[1])).toString());
    spans[1].onClick(terms);
    assertEquals(welcome.getString(R.string.terms_of_service_url), shadowOf(welcome).getNextStartedActivity().getDataString());

    // Once an account exists and is signed in, a second launch of the splash screen must route to
    // the main list instead of onboarding.
    Backend.signUp("poyo@mail.example", "secret12", new Date(0), null);
    splash = Backend.start(SplashScreenActivity.class);
    assertEquals(MainListActivity.class.getName(), Backend.started(splash));
  }

  @Test
  public void signUpWithEmail() {
    BackendFunctions.start();
    OnboardingActivity activity = open(OnboardingStep.ONBOARDING);
    // On the welcome screen button_b is sign-up. The flow runs birthday, then email, then
    // password, and button_start advances each page.
    click(activity, R.id.button_b);
    type(activity, R.id.editBirthday, "Jun 15 1995");
    click(activity, R.id.button_start);
    // An address with no dot after the at sign keeps start disabled. So does a five-character
    // password, while six characters enables it.
    type(activity, R.id.editEmail, "poyo@mail");
    assertFalse(activity.findViewById(R.id.button_start).isEnabled());
    type(activity, R.id.editEmail, "poyo@mail.example");
    click(activity, R.id.button_start);
    type(activity, R.id.editPassword, "secre");
    assertFalse(activity.findViewById(R.id.button_start).isEnabled());
    type(activity, R.id.editPassword, "secret");
    click(activity, R.id.button_start);

    // The realtime entry under app/auth_user, keyed by the auth uid, holds a generated
    // ten-character uppercase-alphanumeric username, the email and an instance id. The users
    // document repeats that username as both user_id and username, at level Lv0.
    String uid = FirebaseAuth.getInstance().getUid();
    Map<?, ?> authUser = (Map<?, ?>) Backend.rtdValue("app/auth_user/" + uid);
    String userId = (String) authUser.get("username");
    assertTrue(userId, userId.matches("[A-Z0-9]{10}"));
    assertEquals("poyo@mail.example", authUser.get("email"));
    assertNotNull(authUser.get("instanceId"));
    DocumentSnapshot user = Backend.document("users", uid);
    assertEquals(userId, user.get("user_id"));
    assertEquals(userId, user.get("username"));
    assertEquals("Lv0", user.get("user_level"));
    assertNotNull(user.get("promo_code"));
    DocumentSnapshot privateData = Backend.document("users", uid, "private_user_data", uid);
    // The birthday is stored as a Timestamp in the private_user_data document keyed by the uid.
    // Formatting it back with the same US pattern must give the typed text, so the day must not
    // shift in storage.
    assertEquals("Jun 15 1995", new SimpleDateFormat("MMM dd yyyy", Locale.US).format(((com.google.firebase.Timestamp) privateData.get("birthday")).toDate()));
    // Exactly one ONBOARDING_REWARD of 5 feed is recorded for the new uid, and the realtime feed
    // counter must read the same 5.
    List<DocumentSnapshot> rewards = Backend.documents("feed_rewards");
    assertEquals(1, rewards.size());
    assertEquals("ONBOARDING_REWARD", rewards.get(0).get("reward_type"));
    assertEquals(5L, rewards.get(0).get("feed_amount"));
    assertEquals(uid, rewards.get(0).get("user_id"));

    assertEquals(5L, Backend.rtdValue("app/users/" + uid + "/feed"));
    // The finished page holds a five-page pager. START opens the main list and finishes
    // onboarding, so back does not return to it.
    ViewPager pages = activity.findViewById(R.id.finished_viewpager);
    assertEquals(5, pages.getAdapter().getCount());
    assertEquals("START", text(activity, R.id.button_start));
    click(activity, R.id.button_start);
    Intent main = shadowOf(activity).getNextStartedActivity();
    assertEquals(MainListActivity.class.getName(), main.getComponent().getClassName());
    assertTrue(activity.isFinishing());
    // The main list's user total reads 1, because this sign-up is the only account in the emptied
    // back end.
    assertEquals("1", text(Backend.start(MainListActivity.class, main), R.id.total_user_number));
  }

  @Test
  public void underThirteenIsTurnedBackToWelcome() {
    OnboardingActivity activity = open(OnboardingStep.ONBOARDING);
    click(activity, R.id.button_b);
    // Going twelve years back from the current day keeps the age under thirteen whatever day the
    // test runs. The date is formatted with the same pattern the field takes.
    Calendar twelve = Calendar.getInstance();
    twelve.add(Calendar.YEAR, -12);
    type(activity, R.id.editBirthday, new SimpleDateFormat("MMM dd yyyy", Locale.US).format(twelve.getTime()));
    click(activity, R.id.button_start);
    // The refusal appears as a DialogBox fragment tagged with its simple class name. Pressing OK
    // must put the welcome screen back, which shows as the SIGN UP button reappearing.
    DialogBox dialog = (DialogBox) activity.getSupportFragmentManager()
        .findFragmentByTag(DialogBox.class.getSimpleName());
    assertNotNull(dialog);
    assertTrue(((TextView) dialog.getDialog().findViewById(R.id.tv_dialog_message)).getText().toString()
        .contains("not eligible"));
    View ok = dialog.getDialog().findViewById(R.id.btn_dialog_positive);
    assertEquals("OK", ((TextView) ok).getText().toString());
    ok.performClick();
    Backend.idle();
    assertEquals("SIGN UP", text(activity, R.id.button_b));
  }

  @Test
  public void takenEmailCannotSignUpAgain() {
    // An account with this email already exists and is signed out. The same sign-up flow reaches
    // its last step, and there it must fail with a toast while no user becomes signed in.
    Backend.signUp("poyo@mail.example", "secret12", new Date(0), null);
    FirebaseAuth.getInstance().signOut();
    OnboardingActivity activity = open(OnboardingStep.ONBOARDING);
    click(activity, R.id.button_b);
    type(activity, R.id.editBirthday, "Jun 15 1995");
    click(activity, R.id.button_start);
    type(activity, R.id.editEmail, "poyo@mail.example");
    click(activity, R.id.button_start);
    type(activity, R.id.editPassword, "secret");
    click(activity, R.id.button_start);
    assertEquals("Couldn't create account.  Please try again.", ShadowToast.getTextOfLatestToast());
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
  }

  /** A registered user, signed out; returns the user id (the username) onboarding gave it. */
  static String registered(String email, String password) {
    String uid = Backend.signUp(email, password, new Date(0), null);
    FirebaseAuth.getInstance().signOut();
    // The username is read from the auth_user entry because logging in by username uses this
    // generated value, not the email.
    return (String) ((Map<?, ?>) Backend.rtdValue("app/auth_user/" + uid)).get("username");
  }

  static OnboardingActivity logInScreen() {
    OnboardingActivity activity = open(OnboardingStep.ONBOARDING);
    // On the welcome screen button_a leads to the log-in page.
    click(activity, R.id.button_a);
    return activity;
  }

  /**
   * On the log-in page button_a submits, and the name field takes either an email or a username.
   */
  static void logIn(OnboardingActivity activity, String name, String password) {
    type(activity, R.id.editUsername, name);
    type(activity, R.id.editPassword, password);
    click(activity, R.id.button_a);
  }

  @Test
  public void logInWithEmailOrUsername() {
    // The shortest password that sign-up accepts.
    String username = registered("poyo@mail.example", "sun777");
    OnboardingActivity activity = logInScreen();
    logIn(activity, "poyo@mail.example", "sun777");
    // The success toast echoes whatever was typed in the name field, whether an email or a
    // username.
    assertEquals("poyo@mail.example logged in!", ShadowToast.getTextOfLatestToast());
    assertEquals(MainListActivity.class.getName(), Backend.started(activity));
    FirebaseAuth.getInstance().signOut();

    activity = logInScreen();
    logIn(activity, username, "sun777");
    assertEquals(username + " logged in!", ShadowToast.getTextOfLatestToast());
    assertEquals(MainListActivity.class.getName(), Backend.started(activity));
    assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
  }

  @Test
  public void logInRefusesWrongPasswordAndUnknownUsername() {
    // Three failures happen on one screen: a wrong password, an unknown username and a malformed
    // email. The last is never sent, so no activity starts and nobody is signed in.
    String username = registered("poyo@mail.example", "secret12");
    OnboardingActivity activity = logInScreen();
    logIn(activity, username, "secret13");
    assertEquals("Something went wrong... Please check your password.", ShadowToast.getTextOfLatestToast());
    logIn(activity, "nobody1", "secret12");
    assertEquals("This user does not exist in the database", ShadowToast.getTextOfLatestToast());
    // A malformed address is not sent, and the screen takes touches again
    logIn(activity, "poyo@mail", "secret12");
    assertLoginScreenFree(activity);
    assertNull(Backend.started(activity));
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
  }

  static void assertLoginScreenFree(Activity activity) {
    assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    // The screen counts as free when its progress bar is GONE and the window no longer carries
    // FLAG_NOT_TOUCHABLE. A request that is still pending, or cleanup that was skipped, fails this
    // check.
    assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
  }

  @Test
  public void adminUsernameOpensAdminActivity() {
    String uid = Backend.signUp("farmer@mail.example", "secret12", new Date(0), null);
    // Renaming the account's username to masterfarmer makes its log-in open AdminActivity instead
    // of the main list.
    RealtimeDatabaseWriter.updateUsername(uid, "masterfarmer", task -> { });
    FirebaseAuth.getInstance().signOut();
    OnboardingActivity activity = logInScreen();
    logIn(activity, "masterfarmer", "secret12");
    assertEquals(AdminActivity.class.getName(), Backend.started(activity));
  }

  @Test
  public void resetPassword() {
    registered("poyo@mail.example", "secret12");
    OnboardingActivity activity = logInScreen();
    // The toast count is taken here so the later check counts only this test's toasts. These are
    // one failure, one success, and the toast from the request sent just before back, which gives
    // 3.
    int shown = ShadowToast.shownToastCount();
    click(activity, R.id.forgot_password);
    type(activity, R.id.editEmail, "nobody@mail.example");
    click(activity, R.id.button_start);
    // An unknown address gives a generic failure toast. A known one gives a success toast and a
    // FirebaseAuth log line naming the address.
    assertEquals("Hmm.. something went wrong.", ShadowToast.getTextOfLatestToast());
    type(activity, R.id.editEmail, "poyo@mail.example");
    click(activity, R.id.button_start);
    assertEquals("Reset Password email sent!  Please check your email.", ShadowToast.getTextOfLatestToast());
    assertTrue(ShadowLog.getLogsForTag("FirebaseAuth").stream()
        .anyMatch(log -> log.msg.contains("password reset email to poyo@mail.example")));
    assertNotNull(activity.findViewById(R.id.forgot_password));

    // Back before the answer comes: the answer is still told, and the log-in screen takes touches
    click(activity, R.id.forgot_password);
    type(activity, R.id.editEmail, "poyo@mail.example");
    // performClick is called directly, without the idling click helper, so the reset request is
    // still pending when back is pressed. After idling, its toast must still appear and the touch
    // block must be lifted.
    activity.findViewById(R.id.button_start).performClick();
    activity.onBackPressed();
    Backend.idle();
    assertEquals(3, ShadowToast.shownToastCount() - shown);
    assertNotNull(activity.findViewById(R.id.forgot_password));
    assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
  }

  /** Types the code the stand-in logged for the number, as the person reads it from the SMS. */
  static void enterCode(Activity activity, String number) {
    // This reads the newest PhoneAuthProvider log line, checks that it names the number in
    // international form, and types its last six characters as the code.
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
    String sent = logs.get(logs.size() - 1).msg;
    assertTrue(sent, sent.startsWith("Verification code for " + number + ": "));
    type(activity, R.id.editCode, sent.substring(sent.length() - 6));
  }

  @Test
  public void logInWithPhone() {
    AccountStepsTest.phoneSignUp("5551234567");
    String uid = FirebaseAuth.getInstance().getUid();
    FirebaseAuth.getInstance().signOut();
    OnboardingActivity activity = logInScreen();
    // The account has no email, so its user id can't log in with a password
    logIn(activity, (String) ((Map<?, ?>) Backend.rtdValue("app/auth_user/" + uid)).get("username"), "secret12");
    assertEquals("This user has no email. Please log in with your phone number.", ShadowToast.getTextOfLatestToast());
    assertLoginScreenFree(activity);
    // On the log-in page button_b switches to phone entry, and button_a then sends the code.
    click(activity, R.id.button_b);
    type(activity, R.id.phone_number_edt, "5551234567");
    click(activity, R.id.button_a);
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
    // A code that is surely wrong is chosen against the sent code's tail: 111111 if the log ends
    // in 000000, otherwise 000000.
    type(activity, R.id.editCode, logs.get(logs.size() - 1).msg.endsWith("000000") ? "111111" : "000000");
    assertEquals("The sms verification code used to create the phone auth credential is invalid.",
        ShadowToast.getTextOfLatestToast());
    enterCode(activity, "+15551234567");
    assertEquals("Valid code received", ShadowToast.getTextOfLatestToast());
    click(activity, R.id.button_start);
    assertEquals(MainListActivity.class.getName(), Backend.started(activity));
    assertEquals(uid, FirebaseAuth.getInstance().getUid());
    // Phone log-in must reuse the existing uid and must not grant a second onboarding reward, so
    // the reward count stays at one.
    assertEquals(1, Backend.documents("feed_rewards").size());
  }

  @Test
  public void logInWithPhoneRefusesShortNumber() {
    OnboardingActivity activity = logInScreen();
    click(activity, R.id.button_b);
    // Both inputs are too short, with eight and then nine digits. Pressing send must set an error
    // on the field and start no activity.
    type(activity, R.id.phone_number_edt, "555-12345");
    type(activity, R.id.phone_number_edt, "555-123456");
    click(activity, R.id.button_a);
    assertEquals("Enter a valid phone number", ((TextView) activity.findViewById(R.id.phone_number_edt)).getError().toString());
    assertNull(Backend.started(activity));
  }
}
