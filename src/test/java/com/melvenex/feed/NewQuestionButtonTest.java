/*
 * Robolectric tests of the main screen's new-question button and of the first location fix.
 * newQuestionButtonChecksInOrder presses the button repeatedly and clears one check at a time:
 * network, then gender, then location permission, then ten votes. It ends on AddQuestionActivity,
 * and then on the vote count being used up again. The location test replaces Geocoder with
 * DeviceGeocoder, grants fine location and simulates a GPS fix. It then checks the saved location
 * and the city string, a 10-feed location reward and its dialog. BackendFunctions is started in
 * setUp, before any test writes.
 */
package com.melvenex.feed;

import static com.melvenex.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.data.model.money.FeedReward;
import com.melvenex.data.model.money.Trade;
import com.melvenex.data.model.question.Question;
import com.melvenex.data.model.question.QuestionMode;
import com.melvenex.data.model.user.PrivateUserData;
import com.melvenex.functions.BackendFunctions;
import com.melvenex.ui.main.activity.AddQuestionActivity;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.onboarding.activity.OnboardingActivity;
import com.melvenex.ui.util.OnboardingStep;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The new-question button's checks, and the first location fix with its reward. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewQuestionButtonTest {
  /**
   * The user each test signs up; vote and privateData work under this uid, so it must be set
   * before either is called.
   */
  private String uid;

  @Before
  public void setUp() {
    Backend.reset();
    BackendFunctions.start();
  }

  /** Votes stored as the question screen stores them; the back end's server counts them. */
  private void vote(int times) {
    // Within one call each vote goes to its own question id, question-0 up to question-(times -
    // 1), with the private data re-read for every vote.
    for (int i = 0; i < times; i++) {
      FirestoreWriter.addVote("question-" + i, "author-uid", "Cats or dogs?", uid, true, "Cats", "ANIMALS",
          privateData(), null, task -> { });
    }
    Backend.idle();
  }

  private PrivateUserData privateData() {
    // The private data is the document keyed by the user's uid inside that user's
    // private_user_data subcollection.
    return Backend.document("users", uid, "private_user_data", uid).toObject(PrivateUserData.class);
  }

  /** Drops what the screen started before the step under test (the permission request on start). */
  private static void drain(MainListActivity activity) {
    // getNextStartedActivity returns null once every started intent has been taken, which ends the
    // loop.
    while (shadowOf(activity).getNextStartedActivity() != null) {
    }
  }

  @Test
  public void newQuestionButtonChecksInOrder() {
    // A null gender lets the gender check be reached.
    uid = Backend.signUp("asker@example.com", "secret1", new Date(90, 1, 1), null);
    MainListActivity activity = MainFeedTest.start();
    drain(activity);
    ConnectivityManager connectivity =
        (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    // The active network is kept so that it can be restored after the offline press.
    android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();

    shadowOf(connectivity).setActiveNetworkInfo(null);
    activity.findViewById(R.id.fab).performClick();
    // With no active network the press stops at the first check and shows a toast.
    assertEquals("No internet...", ShadowToast.getTextOfLatestToast());

    shadowOf(connectivity).setActiveNetworkInfo(network);
    activity.findViewById(R.id.fab).performClick();
    Backend.idle();
    // Back online, the missing gender is the next check; the dialog's positive button opens
    // onboarding at its GENDER step.
    assertEquals("Gender information is required.", Backend.dialogMessage());
    Backend.clickDialog(R.id.btn_dialog_positive);
    Intent onboarding = shadowOf(activity).getNextStartedActivity();
    assertEquals(OnboardingActivity.class.getName(), onboarding.getComponent().getClassName());
    assertEquals(OnboardingStep.GENDER, onboarding.getSerializableExtra("ONBOARDING"));

    PrivateUserData data = privateData();
    data.setGender("female");
    FirestoreWriter.updatePrivateUserData(data, uid);
    Backend.idle();
    activity.findViewById(R.id.fab).performClick();
    Backend.idle();
    // With gender saved, the next press asks for fine location, which the user has not granted.
    assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
        shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

    MainFeedTest.locate(uid, "Paris_Ile-de-France_France");
    vote(3);
    activity.findViewById(R.id.fab).performClick();
    Backend.idle();
    // With location saved and 3 votes, the dialog reports 10 - 3 = 7 votes still needed.
    assertEquals("Complete 7 more votes and you'll get a Poyo!", Backend.dialogMessage());
    Backend.clickDialog(R.id.btn_dialog_positive);

    vote(7);
    drain(activity);
    activity.findViewById(R.id.fab).performClick();
    // Seven more votes make 10, and the press opens the add-question screen; drain first clears
    // what earlier presses started.
    assertEquals(AddQuestionActivity.class.getName(), Backend.started(activity));

    // A question posted and a Poyo sold use up more than the ten votes gave: none is left.
    String question = Backend.addQuestion(new Question("Tea or coffee?", uid, Timestamp.now(), "Tea", "Coffee",
        "FOOD", QuestionMode.NORMAL, null, null));
    FirestoreWriter.addTrade(new Trade(Timestamp.now(), "PENDING", question, uid, "", 0.0, 0.0), task -> { });
    vote(2);
    // After two new votes the button's counter reads 2 of 10, so the earlier ten no longer count.
    assertEquals("2/10", text(activity, R.id.fab_main_vote_count));
    activity.findViewById(R.id.fab).performClick();
    Backend.idle();
    // 10 - 2 = 8 votes are still needed.
    assertEquals("Complete 8 more votes and you'll get a Poyo!", Backend.dialogMessage());
  }

  /** The device's geocoder service, answering with the addresses a test sets. */
  @Implements(Geocoder.class)
  public static class DeviceGeocoder {
    /**
     * Returned by every getFromLocation call while the shadow is active; empty by default, and
     * static so a test can set it before the screen starts. It keeps its value afterwards.
     */
    static List<Address> addresses = Collections.emptyList();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
      // The coordinates and maxResults are ignored.
      return addresses;
    }
  }

  @Test
  @Config(shadows = DeviceGeocoder.class)
  public void firstLocationFixSavesLocationAndCityAndRewardsTenFeed() {
    uid = Backend.signUp("located@example.com", "secret1", new Date(90, 1, 1), "male");
    Address address = new Address(Locale.US);
    address.setLocality("Paris");
    address.setAdminArea("Ile-de-France");
    address.setCountryName("France");
    // The city is expected as locality, admin area and country joined by underscores.
    DeviceGeocoder.addresses = Collections.singletonList(address);
    MainListActivity activity = MainFeedTest.start();
    // Starting the screen without the permission makes it request fine location.
    assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
        shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

    // The permission is granted on the application shadow, then the result callback is called
    // directly with request code 99 and a granted result.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    activity.onRequestPermissionsResult(99, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
        new int[] {PackageManager.PERMISSION_GRANTED});
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(48.85);
    fix.setLongitude(2.35);
    // Robolectric's shadow LocationManager delivers the fix to listeners registered for it, after
    // the grant.
    shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    Backend.idle();

    PrivateUserData data = privateData();
    assertEquals(48.85, data.getLocation().getLatitude(), 0.0001);
    assertEquals(2.35, data.getLocation().getLongitude(), 0.0001);
    assertEquals("Paris_Ile-de-France_France", data.getCity());
    List<DocumentSnapshot> rewards = Backend.documents("feed_rewards");
    // Exactly one reward document is written: 10 feed of type LOCATION_REWARD for this user,
    // announced with message_feed_reward formatted with 10.
    assertEquals(1, rewards.size());
    FeedReward reward = rewards.get(0).toObject(FeedReward.class);
    assertEquals(10, reward.getFeed_amount());
    assertEquals("LOCATION_REWARD", reward.getReward_type());
    assertEquals(uid, reward.getUser_id());
    assertEquals(activity.getString(R.string.message_feed_reward, 10), Backend.dialogMessage());
  }
}
