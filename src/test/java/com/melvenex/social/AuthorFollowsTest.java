/*
 * Covers the author info screen and the followers list against the Backend double. twoUsers resets
 * the store and signs up an author and then me, and me is the user the screens act for.
 * setCounters seeds the Realtime Database counters that the screens display, and follows reads one
 * side of a follow relation from Firestore. The first test follows and unfollows through the
 * author screen's button and checks both sides' documents and the follower count. The second seeds
 * 21 followers and checks paging, ordering and follow-back from a row.
 */
package com.melvenex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.data.model.user.User;
import com.melvenex.functions.BackendFunctions;
import com.melvenex.repository.UserViewModel;
import com.melvenex.ui.main.activity.AuthorInfoActivity;
import com.melvenex.ui.main.activity.FollowsActivity;
import com.melvenex.ui.main.activity.QuestionDetailActivity;
import com.melvenex.viewmodel.LoadState;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Author info and the follows lists (issue 15, jobs 1 and 2). */
@RunWith(RobolectricTestRunner.class)
public class AuthorFollowsTest {
  /**
   * The uid of the user shown on the author screen.
   */
  private String author;
  /**
   * The uid of the signed-in viewer.
   */
  private String me;

  @Before
  public void twoUsers() {
    Backend.reset();
    author = Backend.signUp("author@mail.example", "secret1", new Date(0), "female");
    me = Backend.signUp("me@mail.example", "secret1", new Date(0), "male");
  }

  /** The user's counters under users/<uid> in the Realtime Database, as the back end keeps them. */
  static void setCounters(String uid, int questions, int votes, int followers, int following) {
    // The first test shows these keys reaching the screen: num_questions appears in the field
    // named mTvNumPoyo.
    Map<String, Object> counters = new HashMap<>();
    counters.put("num_questions", questions);
    counters.put("num_votes", votes);
    counters.put("num_followers", followers);
    counters.put("num_following", following);
    Backend.setServerValue("app/users/" + uid, counters);
  }

  /**
   * Returns the document at users/<owner>/follows/<other>. The follower's copy holds is_following
   * and the followed user's copy holds is_follower.
   */
  private static DocumentSnapshot follows(String owner, String other) {
    return Backend.document("users", owner, "follows", other);
  }

  @Test
  public void authorInfoShowsTheAuthorAndTogglesFollowing() {
    // Seeded values are 3 questions, 42 votes, 7 followers and 5 following, and they are written
    // before the functions start.
    setCounters(author, 3, 42, 7, 5);
    BackendFunctions.start();
    AuthorInfoActivity activity = Robolectric.buildActivity(AuthorInfoActivity.class,
        new Intent().putExtra(QuestionDetailActivity.EXTRA_AUTHOR_UID, author)).setup().get();
    Backend.idle();
    assertEquals(Backend.document("users", author).get("username"), activity.tvAuthorUsername.getText().toString());
    // The author has no avatar image here, so the screen shows a generated TextDrawable.
    assertTrue(activity.ivAvatar.getDrawable() instanceof TextDrawable);
    assertEquals("Lv0", activity.tvAuthorUserLevel.getText().toString());
    assertEquals("7", activity.mTvNumFollowers.getText().toString());
    assertEquals("5", activity.mTvNumFollowing.getText().toString());
    assertEquals("3", activity.mTvNumPoyo.getText().toString());
    assertEquals("42", activity.mTvNumVotes.getText().toString());
    assertEquals(activity.getString(R.string.not_following), activity.mFollowsButton.getText().toString());

    // Following writes both documents and turns the button to "following". The follower count then
    // reads 1 rather than 8, so the seeded 7 is not incremented.
    activity.mFollowsButton.performClick();
    Backend.idle();
    assertEquals(activity.getString(R.string.following), activity.mFollowsButton.getText().toString());
    assertTrue((Boolean) follows(me, author).get("is_following"));
    assertTrue((Boolean) follows(author, me).get("is_follower"));
    assertEquals("1", activity.mTvNumFollowers.getText().toString());

    activity.mFollowsButton.performClick();
    Backend.idle();
    assertEquals(activity.getString(R.string.not_following), activity.mFollowsButton.getText().toString());
    // Unfollowing sets is_following to false; the assertion reads the field, so the document still
    // exists.
    assertEquals(Boolean.FALSE, follows(me, author).get("is_following"));
    assertEquals("0", activity.mTvNumFollowers.getText().toString());
  }

  /**
   * findViewHolderForAdapterPosition returns null for rows that are not laid out, which is why the
   * test scrolls back to row 0 before reading it.
   */
  private static TextView rowText(RecyclerView list, int position, int id) {
    return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
  }

  @Test
  public void followersArePagedByUsernameAndFollowedBackFromTheirRow() {
    // The followed user passed to followUser, with a uid and a name.
    User meUser = new User("ME00000000", "me", null, null, null, "Lv0", null);
    // Followers are written from fan21 down to fan1 with zero-padded names. Their uids are "fan"
    // plus the unpadded number, so the expected order comes from sorting by name rather than from
    // insertion.
    for (int i = 21; i >= 1; i--) {
      FirestoreWriter.followUser("fan" + i, new User(null, String.format("fan%02d", i), null, null, null, null, null),
          me, meUser, task -> { });
    }
    // The follower counter matches the 21 documents, and the toolbar title shows that counter.
    setCounters(me, 0, 0, 21, 0);
    FollowsActivity activity = Robolectric.buildActivity(FollowsActivity.class,
        new Intent().putExtra(FollowsActivity.queryFollowingKey, false)).setup().visible().get();
    Backend.idle();

    assertEquals("Followers 21", activity.toolbarTitle.getText().toString());
    // The first page holds 20 rows. Scrolling to the 20th row loads the one remaining follower,
    // which makes 21.
    assertEquals(20, activity.mRv.getAdapter().getItemCount());
    // "fan01" sorts first, and its uid is "fan1".
    assertEquals("fan01", rowText(activity.mRv, 0, R.id.tv_test_follow_item_username).getText().toString());
    activity.mRv.scrollToPosition(19);
    Backend.idle();
    assertEquals(21, activity.mRv.getAdapter().getItemCount());
    activity.mRv.scrollToPosition(0);
    Backend.idle();

    TextView status = rowText(activity.mRv, 0, R.id.tv_test_follow_item_status);
    // The viewer does not yet follow fan1, so the row offers "Follow back". Clicking it writes
    // both sides.
    assertEquals("Follow back", status.getText().toString());
    status.performClick();
    Backend.idle();
    assertEquals(Boolean.TRUE, follows(me, "fan1").get("is_following"));
    assertEquals(Boolean.TRUE, follows("fan1", me).get("is_follower"));
    // The row is looked up again because it is re-bound after the write.
    status = rowText(activity.mRv, 0, R.id.tv_test_follow_item_status);
    assertEquals("Following", status.getText().toString());

    status.performClick();
    Backend.idle();
    assertEquals(Boolean.FALSE, follows(me, "fan1").get("is_following"));
    assertEquals("Follow back", rowText(activity.mRv, 0, R.id.tv_test_follow_item_status).getText().toString());

    // Clicking the row itself, not its status, opens the author screen for that follower's uid.
    activity.mRv.findViewHolderForAdapterPosition(0).itemView.performClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(AuthorInfoActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("fan1", started.getStringExtra(QuestionDetailActivity.EXTRA_AUTHOR_UID));

    ((MutableLiveData<LoadState>) new ViewModelProvider(activity).get(UserViewModel.class).getState())
        .setValue(LoadState.ERROR);
    // The toast comes from the screen observing the view model state, which is set straight to
    // ERROR here through the cast.
    assertEquals("Error loading follows", ShadowToast.getTextOfLatestToast());
  }
}
