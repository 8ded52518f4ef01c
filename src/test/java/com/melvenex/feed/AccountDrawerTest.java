/*
 * Drives the account drawer of the main list screen. Before each test, a signed-up, located user
 * is set up, and that user's server-side counters and the app-wide totals are seeded. The first
 * test compares each drawer text with the seeded numbers and clicks every card to see which screen
 * it starts. The second takes the avatar from its letter drawing, through a picked image, to
 * Firebase Storage and the users document. The third deletes the users document and expects the
 * screen to send the user to onboarding. The fixed screen qualifiers give views real sizes, which
 * the avatar check needs to size its bitmap.
 */
package com.melvenex.feed;

import static com.melvenex.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.data.model.user.User;
import com.melvenex.ui.main.activity.CompanyActivity;
import com.melvenex.ui.main.activity.FollowsActivity;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.main.activity.PromoCodeActivity;
import com.melvenex.ui.main.activity.SettingsActivity;
import com.melvenex.ui.main.activity.UserQuestionsActivity;
import com.melvenex.ui.main.activity.UserVotedQuestionsActivity;
import com.melvenex.ui.money.WithdrawActivity;
import com.melvenex.ui.onboarding.activity.OnboardingActivity;
import com.melvenex.ui.util.OnboardingStep;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The account drawer: the stored figures, its cards, the avatar upload and a missing user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountDrawerTest {
  private String uid;

  @Before
  public void setUp() {
    Backend.reset();
    uid = Backend.signUp("drawer@example.com", "secret1", new Date(90, 1, 1), "male");
    // Gives the user a location through the main feed test's helper before any screen starts.
    MainFeedTest.locate(uid, "Paris_Ile-de-France_France");
    // The counters and totals the back end's server keeps.
    Map<String, Object> counters = new HashMap<>();
    counters.put("num_followers", 4L);
    counters.put("num_following", 5L);
    counters.put("num_questions", 2L);
    counters.put("num_votes", 45L);
    counters.put("num_poyo_sold", 1L);
    counters.put("current_cash", 3.25);
    counters.put("tama", 12.5);
    counters.put("feed", 30L);
    // Seeds the user's counters under app/users/<uid> and the app-wide totals under data.
    Backend.setServerValue("app/users/" + uid, counters);
    Backend.setServerValue("data/total_users", 1234L);
    Backend.setServerValue("data/tama", 5678.4);
    Backend.setServerValue("data/revenue", 9000L);
  }

  @Test
  public void drawerShowsTheStoredFiguresAndEachCardOpensItsScreen() {
    MainListActivity activity = MainFeedTest.start();
    User user = Backend.document("users", uid).toObject(User.class);

    assertEquals(user.getUsername(), text(activity, R.id.username));
    assertEquals("Lv0", text(activity, R.id.user_level));
    assertEquals(user.getPromo_code(), text(activity, R.id.promo_code));
    assertEquals("4", text(activity, R.id.followers_count));
    assertEquals("5", text(activity, R.id.following_count));
    // The 2 is num_questions; the 3 comes from none of the values seeded here.
    assertEquals("2 / 3", text(activity, R.id.poyo_user_count));
    assertEquals("45", text(activity, R.id.vote_user_count));
    // current_cash 3.25 shows with a dollar sign as $3.25, while the user's tama of 12.5 keeps its
    // decimal.
    assertEquals("$3.25", text(activity, R.id.money_value));
    assertEquals("12.5", text(activity, R.id.tama_user_amount));
    assertEquals("30", text(activity, R.id.feed_user_amount));
    assertEquals("Phase 1", text(activity, R.id.phase_value));
    // Totals get grouping separators: 1234 shows as 1,234, the tama total 5678.4 as 5,678 with its
    // fraction dropped, and revenue 9000 as $9,000.
    assertEquals("1,234", text(activity, R.id.total_user_number));
    assertEquals("5,678", text(activity, R.id.tama_rewarded));
    assertEquals("$9,000", text(activity, R.id.revenue));

    int[] cards = {R.id.poyo_button, R.id.vote_button, R.id.money_button, R.id.company_button,
        R.id.promo_button, R.id.settings_button, R.id.followers_button, R.id.following_button};
    Class<?>[] screens = {UserQuestionsActivity.class, UserVotedQuestionsActivity.class,
        WithdrawActivity.class, CompanyActivity.class, PromoCodeActivity.class, SettingsActivity.class,
        FollowsActivity.class, FollowsActivity.class};
    for (int i = 0; i < cards.length; i++) {
      activity.findViewById(cards[i]).performClick();
      // getNextStartedActivity removes the intent it returns, so each pass sees only the intent
      // its own click started.
      Intent next = shadowOf(activity).getNextStartedActivity();
      assertEquals(screens[i].getName(), next.getComponent().getClassName());
      if (cards[i] == R.id.following_button) {
        // The default passed is the opposite of the expected value, so a missing extra fails:
        // following must carry true, followers false.
        assertTrue(next.getBooleanExtra(FollowsActivity.queryFollowingKey, false));
      } else if (cards[i] == R.id.followers_button) {
        assertFalse(next.getBooleanExtra(FollowsActivity.queryFollowingKey, true));
      }
    }
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void avatarGoesThroughTheCropperToStorageAndShows() throws Exception {
    MainListActivity activity = MainFeedTest.start();
    File picked = new File(activity.getCacheDir(), "picked.png");
    try (FileOutputStream out = new FileOutputStream(picked)) {
      // A real 8 by 8 PNG file, handed back later as the picked image.
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    ImageView avatar = activity.findViewById(R.id.profile_image);
    assertTrue(avatar.getDrawable() instanceof TextDrawable);
    // Native graphics mode lets draw produce real pixels; the avatar's laid-out width and height
    // must be above zero for createBitmap to accept them.
    Bitmap letter = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
    avatar.draw(new Canvas(letter));
    // The centre pixel of the letter avatar must not be transparent, which shows the letter
    // drawable actually draws.
    assertNotEquals(Color.TRANSPARENT, letter.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));
    avatar.performClick();
    // The click must ask for content with ACTION_GET_CONTENT; the picked file is then delivered as
    // that request's result.
    ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    Backend.idle();

    // The photo is stored at user_photos/<uid>; its download URL is a local file path here, and
    // the users document must hold the same URL.
    Uri stored = FirebaseStorage.getInstance().getReference().child("user_photos").child(uid)
        .getDownloadUrl().getResult();
    assertTrue(new File(stored.getPath()).length() > 0);
    assertEquals(stored.toString(), Backend.document("users", uid).toObject(User.class).getPicture_uri());
    // The letter gives way to the photo, which Glide loads from the stored URL.
    assertFalse(avatar.getDrawable() instanceof TextDrawable);
  }

  @Test
  public void userWithoutUsersDocumentIsSentToOnboarding() {
    // Deleted before the screen starts, so the screen's startup finds no users document.
    FirebaseFirestore.getInstance().collection("users").document(uid).delete();
    MainListActivity activity = MainFeedTest.start();

    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    // The onboarding screen must open at the FINISHEDPHONE step.
    assertEquals(OnboardingStep.FINISHEDPHONE, next.getSerializableExtra("ONBOARDING"));
  }
}
