/*
 * Drives the question detail screen under Robolectric against the Backend test double, from the
 * pre-vote answer buttons through to the results, chat and promoted-reward screens. Each test
 * signs users up and posts or adds a question through QuestionScreens, then opens
 * QuestionDetailActivity with an intent. It clicks an answer and then drains pending work with
 * Backend.idle, so asynchronous writes and callbacks land before the assertions read Firestore
 * documents, Realtime Database values, toasts or dialogs. Tests that check server-side effects,
 * such as Feed turning into Tama or promoted rewards being paid, call BackendFunctions.start
 * before anything else. Backend.reset runs before every test.
 */
package com.melvenex.question;

import static com.melvenex.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.Timestamp;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.data.model.question.PromotedQuestion;
import com.melvenex.data.model.vote.Vote;
import com.melvenex.functions.BackendFunctions;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.main.activity.QuestionDetailActivity;
import com.melvenex.ui.onboarding.activity.OnboardingActivity;
import com.melvenex.ui.util.OnboardingStep;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Voting from the pre-vote screen: its checks in order, the vote document and the results. */
@RunWith(RobolectricTestRunner.class)
public class QuestionVoteTest {
  /**
   * The Robolectric application; tests use its shadow to grant or deny the location permission and
   * to reach the shadowed LocationManager.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    // Runs before every test, so users, questions and votes from one test are not seen by the
    // next.
    Backend.reset();
  }

  /**
   * Looks up the view of the fragment tagged "QuestionPreVoteFragment" on every call instead of
   * holding it. It clicks the given answer button and then idles, so the checks that the click
   * starts have finished before the caller asserts.
   */
  private static void vote(QuestionDetailActivity activity, int button) {
    QuestionScreens.fragmentView(activity, "QuestionPreVoteFragment").findViewById(button).performClick();
    Backend.idle();
  }

  /**
   * Pushes one fixed GPS fix through the shadow LocationManager and then lets Backend run for 600
   * ms of simulated time, so that the location listener and the writes it starts complete.
   */
  private void giveLocation() {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(48.85);
    location.setLongitude(2.35);
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    Backend.idleFor(600);
  }

  @Test
  public void voteAfterTheLocationCheckStoresTheVoteAndShowsResultsAndChat() {
    // Without the back-end functions running, the Feed and Tama values asserted below would not
    // change.
    BackendFunctions.start();
    String author = QuestionScreens.signUp("author", "Female");
    String question = QuestionScreens.postQuestion(author, null);
    String voter = QuestionScreens.signUp("voter", "Male");
    // Onboarding's first reward, which the back end's server counts as the voter's Feed.
    FirestoreWriter.addFeedReward(voter, 5, "ONBOARDING_REWARD", task -> { });
    // Granting the permission before the screen opens means the first click goes to the location
    // check rather than to a permission request.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    QuestionDetailActivity activity = QuestionScreens.open(QuestionScreens.openFromList(question, author, -1));
    View preVote = QuestionScreens.fragmentView(activity, "QuestionPreVoteFragment");
    assertEquals("Cats or dogs?", text(preVote, R.id.tv_speech_bubble_content));
    assertEquals("Dogs", text(preVote, R.id.button_b));

    // Location permission is granted but no fix exists yet, so the first click only shows a toast
    // and writes no vote. The second click, after giveLocation, stores the vote.
    vote(activity, R.id.button_b);
    assertEquals("Checking location", ShadowToast.getTextOfLatestToast());
    assertTrue(Backend.documents("votes").isEmpty());
    giveLocation();
    vote(activity, R.id.button_b);

    Vote vote = Backend.documents("votes").get(0).toObject(Vote.class);
    assertEquals(voter, vote.getUser_uid());
    assertEquals(question, vote.getQuestion_uid());
    assertEquals(author, vote.getQuestion_author_uid());
    // Button B, the second answer "Dogs", is stored as a false vote.
    assertFalse(vote.getVote());
    assertEquals("Dogs", vote.getVote_content());
    // The Feed given turns into the question's Tama: 10 per Feed at phase 1.
    assertEquals(4L, Backend.rtdValue("app/users/" + voter + "/feed"));
    assertEquals(10L, Backend.rtdValue("app/questions/" + question + "/tama"));
    // The extra 600 ms lets the results fragment replace the pre-vote fragment before it is read.
    Backend.idleFor(600);
    View results = QuestionScreens.fragmentView(activity, "QuestionDetailFragment");
    // One vote for Dogs gives 1 of 1, or 100%, and Cats 0 of 1, or 0%. Dogs is at child 0 even
    // though it is button B.
    assertEquals("1 votes", text(results, R.id.tv_total_vote_count));
    RecyclerView answers = results.findViewById(R.id.button_recyclerview);
    assertEquals("Dogs", text(answers.getChildAt(0), R.id.tv_voted_content));
    assertEquals("100%", text(answers.getChildAt(0), R.id.tv_voted_percent));
    assertEquals("Cats", text(answers.getChildAt(1), R.id.tv_voted_content));
    assertEquals("0%", text(answers.getChildAt(1), R.id.tv_voted_percent));
    assertEquals("Cats or dogs?", text(QuestionScreens.fragmentView(activity, "ChatFragment"), R.id.tv_chat_question));
    // Clicking the star rating opens a dialog; the test only checks that one of its star views
    // exists.
    results.findViewById(R.id.view_star_rating).performClick();
    Backend.idle();
    assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.star_four));
  }

  /** Answers the screen's last permission request as the user does in Android's dialog. */
  private static void answerPermission(Activity activity, int result) {
    // Takes the last request that the activity shadow recorded and returns its own request code
    // and permissions to the activity with a single result. The one-element result array therefore
    // fits a request for a single permission. It idles afterwards so the activity's reaction runs.
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
    Backend.idle();
  }

  @Test
  public void aVoterWithoutLocationPermissionIsAskedAndTheGrantIsUsed() {
    String author = QuestionScreens.signUp("author", "Female");
    String question = QuestionScreens.postQuestion(author, null);
    // The same flow runs twice, once with rationale off and once with it on, and each pass uses a
    // fresh voter so the first pass's stored location cannot satisfy the second.
    for (boolean rationale : new boolean[] {false, true}) {
      String voter = QuestionScreens.signUp("voter" + rationale, "Male");
      shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
      // The PackageManager shadow decides what shouldShowRequestPermissionRationale returns, and
      // that picks which branch below the screen takes.
      shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, rationale);
      QuestionDetailActivity activity = QuestionScreens.open(QuestionScreens.openFromList(question, author, -1));
      vote(activity, R.id.button_a);
      if (rationale) {
        // With rationale on, the app first shows its own dialog. Pressing its positive button
        // continues to the request and does not close the screen.
        assertEquals("Location is required to proceed.", Backend.dialogMessage());
        Backend.clickDialog(R.id.btn_dialog_positive);
        assertFalse(activity.isFinishing());
      } else {
        // With rationale off, no in-app dialog is shown before the system request.
        assertNull(Backend.dialogMessage());
      }
      // The grant is set in the shadow as well as passed to the callback, so any later permission
      // check by the screen also passes.
      shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
      answerPermission(activity, PackageManager.PERMISSION_GRANTED);
      giveLocation();
      // Once the grant and a fix arrive, the location is written to the voter's private_user_data
      // document.
      assertNotNull(Backend.document("users", voter, "private_user_data", voter).get("location"));
    }
  }

  @Test
  public void aUserWithoutGenderIsSentToTheGenderStepAndOneWithoutFeedCannotVote() {
    String author = QuestionScreens.signUp("author", "Female");
    String question = QuestionScreens.postQuestion(author, null);
    // A null gender makes this account fail the gender check.
    QuestionScreens.signUp("nogender", null);
    QuestionDetailActivity activity = QuestionScreens.open(QuestionScreens.openFromList(question, author, -1));
    // No location permission has been granted in this test, yet the gender dialog appears on the
    // first click.
    vote(activity, R.id.button_a);
    assertEquals("Gender information is required.", Backend.dialogMessage());
    // The positive button opens onboarding at the GENDER step and finishes this screen, as the
    // assertions below show.
    Backend.clickDialog(R.id.btn_dialog_positive);
    Intent onboarding = shadowOf(activity).getNextStartedActivity();
    assertEquals(OnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
    assertEquals(OnboardingStep.GENDER, onboarding.getSerializableExtra("ONBOARDING"));
    assertTrue(activity.isFinishing());

    // This voter has a gender but, unlike the first test, is given no onboarding Feed reward.
    String voter = QuestionScreens.signUp("nofeed", "Male");
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    activity = QuestionScreens.open(QuestionScreens.openFromList(question, author, -1));
    // The first click stops at the location check, giveLocation supplies a fix, and the second
    // click reaches the Feed check. That check shows user_has_no_feed and writes no vote.
    vote(activity, R.id.button_a);
    giveLocation();
    vote(activity, R.id.button_a);
    assertEquals(app.getString(R.string.user_has_no_feed), Backend.dialogMessage());
    assertTrue(Backend.documents("votes").isEmpty());
  }

  @Test
  public void promotedVotePaysTheRewardAndLearnMoreOpensThePromotersSite() {
    // Needed so the promoted reward is paid and the remaining budget is decreased.
    BackendFunctions.start();
    String promoter = QuestionScreens.signUp("promoter", "Female");
    // The numbers 5 and 100 are the Feed per vote and the Feed budget, as the footer asserted
    // below shows.
    String question = FirestoreWriter.INSTANCE.addPromotedQuestion(new PromotedQuestion("Food",
        "shop.example.com", "Tea or coffee?", promoter, Timestamp.now(), "Tea", "Coffee", 5, 100, null, null));
    String voter = QuestionScreens.signUp("voter", "Male");
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    Robolectric.buildActivity(MainListActivity.class).setup();
    Backend.idle();
    // Builds the intent by hand with EXTRA_PROMOTED set. The value -1 for EXTRA_VOTED is the same
    // one passed to openFromList elsewhere and opens the pre-vote screen.
    Intent intent = new Intent(app, QuestionDetailActivity.class);
    intent.putExtra(QuestionDetailActivity.EXTRA_QUESTION_UID, question);
    intent.putExtra(QuestionDetailActivity.EXTRA_PROMOTED, true);
    intent.putExtra(QuestionDetailActivity.EXTRA_VOTED, -1);
    QuestionDetailActivity activity = QuestionScreens.open(intent);
    View preVote = QuestionScreens.fragmentView(activity, "QuestionPreVoteFragment");
    assertEquals("5 Feed per vote, 100 Feed left", text(preVote, R.id.tv_speech_bubble_footer));

    vote(activity, R.id.button_a);
    giveLocation();
    vote(activity, R.id.button_a);
    // Worked numbers: the 100-Feed budget minus a 5-Feed reward leaves 95. The voter, who got no
    // onboarding reward here, ends at 5.
    assertEquals(app.getString(R.string.message_feed_reward, 5), Backend.dialogMessage());
    assertEquals(95L, Backend.rtdValue("app/promoted_questions/" + question + "/feed_remaining"));
    assertEquals(5L, Backend.rtdValue("app/users/" + voter + "/feed"));
    // Promoted votes go to "promoted_votes", not to the "votes" collection.
    Vote vote = Backend.documents("promoted_votes").get(0).toObject(Vote.class);
    assertEquals(voter, vote.getUser_uid());
    assertEquals("Tea", vote.getVote_content());

    // The reward dialog's negative button opens the promoter's site with ACTION_VIEW, adding an
    // http scheme to the stored host.
    Backend.clickDialog(R.id.btn_dialog_negative);
    Intent site = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, site.getAction());
    assertEquals("http://shop.example.com", site.getDataString());

    // Reopened from the voted list, its chat is kept apart from the regular questions' chats.
    intent.putExtra(QuestionDetailActivity.EXTRA_VOTED, 0);
    intent.putExtra(QuestionDetailActivity.EXTRA_AUTHOR_UID, promoter);
    // The same intent is reused, now with EXTRA_VOTED 0 and the author uid, and this opens the
    // screen that holds the chat.
    activity = QuestionScreens.open(intent);
    View chat = QuestionScreens.fragmentView(activity, "ChatFragment");
    ((EditText) chat.findViewById(R.id.et_chat_new_message)).setText("Green tea");
    chat.findViewById(R.id.btn_chat_add_message).performClick();
    Backend.idle();
    // The message is stored under promoted_messages, and nothing is written under the regular
    // messages path for this question.
    assertTrue(String.valueOf(Backend.rtdValue("app/promoted_messages/" + question)).contains("Green tea"));
    assertNull(Backend.rtdValue("app/messages/" + question));
  }
}
