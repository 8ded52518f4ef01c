/*
 * Exercises the admin screens under Robolectric with a freshly signed-up user. One test covers the
 * admin home's buttons, which are found by their visible text. The others take the
 * promoted-question form from validation through to the stored promoted_questions document and its
 * card in the main list's promoted strip. The form tests start BackendFunctions first and run in
 * native graphics mode, where bitmaps hold real pixel data for the picked image and the strip's
 * pictures.
 */
package com.melvenex.create;

import static com.melvenex.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.admin.AddPromoQuestionActivity;
import com.melvenex.admin.AdminActivity;
import com.melvenex.functions.BackendFunctions;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.onboarding.activity.OnboardingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {

  private String uid;
  private Activity activity;

  @Before
  public void signUpAdmin() {
    Backend.reset();
    // new Date(80, 0, 1) is 1980, since Date counts years from 1900. The returned uid is later
    // expected as the promoted question's author_uid.
    uid = Backend.signUp("farmer@example.com", "secret1", new Date(80, 0, 1), "Male");
  }

  /**
   * findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the string,
   * ignoring case. The first match in tree order is used, and get(0) throws if nothing matches.
   */
  private View button(int text) {
    ArrayList<View> found = new ArrayList<>();
    activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
    return found.get(0);
  }

  @Test
  public void adminHomeOpensTheListThePromoFormAndLogsOut() {
    activity = Robolectric.buildActivity(AdminActivity.class).setup().get();
    button(R.string.cre_admin_main_list).performClick();
    // Backend.started takes the next started intent off the queue, so each assert sees only what
    // the last click started.
    assertEquals(MainListActivity.class.getName(), Backend.started(activity));
    button(R.string.cre_admin_add_promo).performClick();
    assertEquals(AddPromoQuestionActivity.class.getName(), Backend.started(activity));
    button(R.string.cre_admin_log_out).performClick();
    // Log-out finishes through the looper. The onboarding intent is the only activity it starts,
    // so the following null check finds the queue empty.
    Backend.idle();
    Intent welcome = shadowOf(activity).getNextStartedActivity();
    assertEquals(OnboardingActivity.class.getName(), welcome.getComponent().getClassName());
    assertNull(Backend.started(activity));
    // Starting onboarding from the log-out intent shows the signed-out welcome with LOG IN and
    // SIGN UP, and Auth has no current user.
    OnboardingActivity onboarding = Backend.start(OnboardingActivity.class, welcome);
    assertEquals("LOG IN", text(onboarding, R.id.button_a));
    assertEquals("SIGN UP", text(onboarding, R.id.button_b));
    assertNull(FirebaseAuth.getInstance().getCurrentUser());
    assertTrue(activity.isFinishing());
  }

  /**
   * Unlike AddQuestionTest.type, this sets the text straight into the field with no focus
   * handling.
   */
  private void type(int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }

  private String submit() {
    activity.findViewById(R.id.check_button).performClick();
    Backend.idle();
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void promotedQuestionIsStoredWithItsImageAndShowsInTheStrip() throws Exception {
    BackendFunctions.start();
    activity = Robolectric.buildActivity(AddPromoQuestionActivity.class).setup().get();
    assertEquals("No question, no Tama!", submit());
    type(R.id.et_new_question, "Which phone do you use?");
    assertEquals("Please set the category", submit());
    AddQuestionTest.choose(activity, R.id.type_button, 0);
    // The feed checks come after the type is chosen. Empty feeds fail, and so do 150 per vote
    // against a total of 100. Changing to 5 per vote out of 100 lets the check move on.
    assertEquals("Feed math is off... ", submit());
    type(R.id.total_feed_rewarded, "100");
    type(R.id.feed_per_vote, "150");
    assertEquals("Feed math is off... ", submit());
    type(R.id.feed_per_vote, "5");
    // The promoter URL is stored as site_url.
    type(R.id.promotor_url, "https://phones.example.com");
    ((ViewPager) activity.findViewById(R.id.buttons_viewpager)).setCurrentItem(2, false);
    Backend.idle();
    assertEquals("Um... Answers please.", submit());
    type(R.id.edit_button_a, "APPLE");
    type(R.id.edit_button_b, "ANDROID");
    assertEquals("YOUR PROMO IS READY!!", submit());

    // Tapping the image starts a picker for a result. A 4 by 4 PNG written to the cache directory
    // is returned as the picked image's data URI.
    activity.findViewById(R.id.promo_question_image).performClick();
    ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
    File image = new File(activity.getCacheDir(), "picked.png");
    try (FileOutputStream out = new FileOutputStream(image)) {
      Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    Backend.idle();

    activity.findViewById(R.id.add_done_button).performClick();
    Backend.idle();
    // This confirm dialog puts the quoted question on its own line, followed by a blank line
    // before "All set?".
    assertEquals("\"Which phone do you use?\"\n\nAll set?", Backend.dialogMessage());
    Backend.clickDialog(R.id.btn_dialog_positive);
    assertEquals("You've created new promoted question!", Backend.dialogMessage());

    List<DocumentSnapshot> stored = Backend.documents("promoted_questions");
    assertEquals(1, stored.size());
    DocumentSnapshot question = stored.get(0);
    assertEquals("Which phone do you use?", question.get("content"));
    assertEquals("PROMOTED", question.get("type"));
    assertEquals("https://phones.example.com", question.get("site_url"));
    assertEquals(uid, question.get("author_uid"));
    assertEquals("APPLE", question.get("option_A"));
    assertEquals("ANDROID", question.get("option_B"));
    // Counts are read through Number, so the asserts hold whichever numeric type the store hands
    // back.
    assertEquals(5L, ((Number) question.get("feed_reward")).longValue());
    assertEquals(100L, ((Number) question.get("feed_max")).longValue());
    String imageUri = (String) question.get("image_uri");
    // The picked image is copied to a file named after the new document's id under
    // promoted_images, and that file is not empty.
    assertTrue(imageUri, Uri.parse(imageUri).getPath().endsWith("promoted_images/" + question.getId()));
    assertTrue(new File(Uri.parse(imageUri).getPath()).length() > 0);
    // Unlike the normal question screen, this form stays open after a promoted question is saved.
    assertFalse(activity.isFinishing());

    // The strip is the RecyclerView inside the main list's promoted container. Its first card
    // shows feed_reward 5 and feed_max 100 as "Feed reward: 5, Feed remaining: 100".
    RecyclerView strip = Backend.start(MainListActivity.class)
        .findViewById(R.id.promoted_questions_container).findViewById(R.id.rv_paged_list);
    assertEquals("Feed reward: 5, Feed remaining: 100", text(strip.getChildAt(0), R.id.tv_question_item_feed));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void promotedQuestionWithoutAPictureShowsTheDefaultOneInTheStrip() {
    BackendFunctions.start();
    activity = Robolectric.buildActivity(AddPromoQuestionActivity.class).setup().get();
    type(R.id.et_new_question, "Tea or coffee?");
    AddQuestionTest.choose(activity, R.id.type_button, 0);
    type(R.id.total_feed_rewarded, "100");
    type(R.id.feed_per_vote, "5");
    ((ViewPager) activity.findViewById(R.id.buttons_viewpager)).setCurrentItem(2, false);
    Backend.idle();
    type(R.id.edit_button_a, "TEA");
    type(R.id.edit_button_b, "COFFEE");
    assertEquals("YOUR PROMO IS READY!!", submit());
    activity.findViewById(R.id.add_done_button).performClick();
    Backend.idle();
    Backend.clickDialog(R.id.btn_dialog_positive);
    // With no picture picked, image_uri is stored as null.
    assertNull(Backend.documents("promoted_questions").get(0).get("image_uri"));

    RecyclerView strip = Backend.start(MainListActivity.class)
        .findViewById(R.id.promoted_questions_container).findViewById(R.id.rv_paged_list);
    ImageView picture = strip.getChildAt(0).findViewById(R.id.tv_question_poyo_image);
    // The default picture arrives after later looper work, so the looper is idled repeatedly, for
    // up to 5 seconds of wall-clock time, until the image view has a drawable.
    for (long deadline = System.currentTimeMillis() + 5_000; picture.getDrawable() == null
        && System.currentTimeMillis() < deadline; ) {
      Backend.idle();
    }
    assertNotNull(picture.getDrawable());
  }
}
