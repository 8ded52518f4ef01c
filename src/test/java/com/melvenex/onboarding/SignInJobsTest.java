package com.melvenex.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.android.gms.tasks.Task;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.ui.SplashScreenActivity;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.onboarding.activity.OnboardingActivity;
import com.melvenex.ui.util.OnboardingStep;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.melvenex.ui.dialogbox.DialogBox;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

  @Before
  public void emptyBackEnd() {
    Backend.reset();
  }

  static OnboardingActivity open(OnboardingStep step) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnboardingActivity.class)
        .putExtra("ONBOARDING", step);
    OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
    Backend.idle();
    return activity;
  }

  static void click(Activity activity, int id) {
    View view = activity.findViewById(id);
    assertTrue("enabled " + view, view.isEnabled());
    view.performClick();
    Backend.idle();
  }

  static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
    Backend.idle();
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  static Object rtd(String path) {
    Object[] value = new Object[1];
    FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot snapshot) {
        value[0] = snapshot.getValue();
      }

      @Override
      public void onCancelled(DatabaseError error) {
      }
    });
    Backend.idle();
    return value[0];
  }

  static <T> T result(Task<T> task) {
    Backend.idle();
    assertTrue(String.valueOf(task.getException()), task.isSuccessful());
    return task.getResult();
  }

  /** What the back end's server writes under users/<uid> once it has counted a reward. */
  static void serverCounts(String uid, long feed) {
    Map<String, Object> counters = new HashMap<>();
    counters.put("feed", feed);
    counters.put("tama", 0.0);
    FirebaseDatabase.getInstance().getReference("app/users/" + uid).setValue(counters);
    Backend.idle();
  }

  @Test
  public void startShowsWelcomeSignedOutAndMainListSignedIn() {
    Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    Backend.idle();
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    OnboardingActivity welcome = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
    Backend.idle();
    assertEquals("LOG IN", text(welcome, R.id.button_a));
    assertEquals("SIGN UP", text(welcome, R.id.button_b));
    TextView terms = welcome.findViewById(R.id.termsPolicyText);
    android.text.Spanned spanned = (android.text.Spanned) terms.getText();
    android.text.style.ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class);
    assertEquals(2, spans.length);
    assertEquals("Privacy Policy", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
    spans[0].onClick(terms);
    assertEquals(welcome.getString(R.string.privacy_policy_url), shadowOf(welcome).getNextStartedActivity().getDataString());
    assertEquals("Terms of Service", spanned.subSequence(spanned.getSpanStart(spans[1]), spanned.getSpanEnd(spans[1])).toString());
    spans[1].onClick(terms);
    assertEquals(welcome.getString(R.string.terms_of_service_url), shadowOf(welcome).getNextStartedActivity().getDataString());

    Backend.signUp("poyo@mail.example", "secret12", new java.util.Date(0), null);
    splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    Backend.idle();
    assertEquals(MainListActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void signUpWithEmail() {
    OnboardingActivity activity = open(OnboardingStep.ONBOARDING);
    click(activity, R.id.button_b);
    type(activity, R.id.editBirthday, "Jun 15 1995");
    click(activity, R.id.button_start);
    type(activity, R.id.editEmail, "poyo@mail");
    assertFalse(activity.findViewById(R.id.button_start).isEnabled());
    type(activity, R.id.editEmail, "poyo@mail.example");
    click(activity, R.id.button_start);
    type(activity, R.id.editPassword, "secre");
    assertFalse(activity.findViewById(R.id.button_start).isEnabled());
    type(activity, R.id.editPassword, "secret");
    click(activity, R.id.button_start);

    String uid = FirebaseAuth.getInstance().getUid();
    Map<?, ?> authUser = (Map<?, ?>) rtd("app/auth_user/" + uid);
    String userId = (String) authUser.get("username");
    assertTrue(userId, userId.matches("[A-Z0-9]{10}"));
    assertEquals("poyo@mail.example", authUser.get("email"));
    assertNotNull(authUser.get("instanceId"));
    DocumentSnapshot user = result(FirebaseFirestore.getInstance().collection("users").document(uid).get());
    assertEquals(userId, user.get("user_id"));
    assertEquals(userId, user.get("username"));
    assertEquals("Lv0", user.get("user_level"));
    assertNotNull(user.get("promo_code"));
    DocumentSnapshot privateData = result(FirebaseFirestore.getInstance().collection("users")
        .document(uid).collection("private_user_data").document(uid).get());
    assertEquals("Jun 15 1995", new SimpleDateFormat("MMM dd yyyy", Locale.US).format(((com.google.firebase.Timestamp) privateData.get("birthday")).toDate()));
    List<DocumentSnapshot> rewards = result(FirebaseFirestore.getInstance().collection("feed_rewards").get()).getDocuments();
    assertEquals(1, rewards.size());
    assertEquals("ONBOARDING_REWARD", rewards.get(0).get("reward_type"));
    assertEquals(5L, rewards.get(0).get("feed_amount"));
    assertEquals(uid, rewards.get(0).get("user_id"));

    serverCounts(uid, 5);
    ViewPager pages = activity.findViewById(R.id.finished_viewpager);
    assertEquals(5, pages.getAdapter().getCount());
    assertEquals("START", text(activity, R.id.button_start));
    click(activity, R.id.button_start);
    assertEquals(MainListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void underThirteenIsTurnedBackToWelcome() {
    OnboardingActivity activity = open(OnboardingStep.ONBOARDING);
    click(activity, R.id.button_b);
    Calendar twelve = Calendar.getInstance();
    twelve.add(Calendar.YEAR, -12);
    type(activity, R.id.editBirthday, new SimpleDateFormat("MMM dd yyyy", Locale.US).format(twelve.getTime()));
    click(activity, R.id.button_start);
    DialogBox dialog = (DialogBox) activity.getSupportFragmentManager()
        .findFragmentByTag(DialogBox.class.getSimpleName());
    assertNotNull(dialog);
    View ok = dialog.getDialog().findViewById(R.id.btn_dialog_positive);
    System.out.println(((TextView) ok).getText());
    ok.performClick();
    Backend.idle();
    assertEquals("SIGN UP", text(activity, R.id.button_b));
  }

  @Test
  public void takenEmailCannotSignUpAgain() {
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
}
