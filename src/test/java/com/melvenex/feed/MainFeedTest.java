/*
 * Robolectric tests of the main feed screen, plus static helpers that the other feed tests reuse
 * to seed data. The helpers save a user's location, store questions with their vote counters and
 * ranking fields, and store promoted questions with their feed left. The start and page helpers
 * launch MainListActivity and switch its ViewPager to a tab, returning that tab's RecyclerView.
 * The tests cover the promoted strip, the trending, most recent and most valuable tabs, and paging
 * at 20 rows. They also cover pull-to-refresh, the error toast, category filtering, and the extras
 * and click records a tap produces. setUp signs up and locates one user before each test, and the
 * click asserts look for that user's uid.
 */
package com.melvenex.feed;

import static com.melvenex.Backend.rowTexts;
import static com.melvenex.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.data.model.click.PromoClick;
import com.melvenex.data.model.counters.PromotedQuestionCounters;
import com.melvenex.data.model.question.PromotedQuestion;
import com.melvenex.data.model.question.Question;
import com.melvenex.data.model.question.QuestionMode;
import com.melvenex.data.model.question.QuestionTopic;
import com.melvenex.data.model.user.PrivateUserData;
import com.melvenex.data.model.video.Video;
import com.melvenex.ui.adapter.FragmentListPagerAdapter;
import com.melvenex.ui.adapter.PromotedQuestionAdapter;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.main.activity.QuestionDetailActivity;
import com.melvenex.ui.main.fragment.MainListFragment;
import com.melvenex.ui.main.fragment.QuestionsFragment;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The main feed: the promoted strip and the three tabs, paging, refresh and the error text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainFeedTest {
  /**
   * Creation time for the next seeded question; it is static and advanced before each use, so
   * every question is strictly newer than every earlier one in the run.
   */
  private static long created = System.currentTimeMillis();
  /**
   * The user signed up in setUp; the tap tests expect click records under this uid.
   */
  private String uid;

  @Before
  public void setUp() {
    Backend.reset();
    uid = Backend.signUp("feed@example.com", "secret1", new Date(90, 1, 1), "female");
    locate(uid, "Paris_Ile-de-France_France");
    Backend.setServerValue("data/total_users", 1L);
  }

  /** The user's location and city, as the app saves them after the first location fix. */
  static void locate(String userUid, String city) {
    PrivateUserData data = new PrivateUserData();
    // Birthday and gender are written together with the location and city, so the saved data
    // matches a user who finished onboarding.
    data.setBirthday(new Date(90, 1, 1));
    data.setGender("female");
    data.setLocation(new GeoPoint(48.85, 2.35));
    data.setCity(city);
    FirestoreWriter.updatePrivateUserData(data, userUid);
    // Idles the Backend after the write, before callers start screens that read the user data.
    Backend.idle();
  }

  /** Stores a question as the app's writer does; the back end's counters for it, as its server would. */
  static String addQuestion(String content, String category, List<String> tags) {
    // Adding 1000 ms per call gives each question a distinct, increasing timestamp even when
    // several are created within one millisecond; the newest-first tab relies on that order.
    created += 1000;
    String id = Backend.addQuestion(new Question(content, "author-uid", new Timestamp(new Date(created)), "Yes", "No",
        category, QuestionMode.NORMAL, null, tags));
    // Server-side counters at app/questions/<id>: 2 votes for the first option and 1 for the
    // second, 3 in all for each seeded question.
    Map<String, Object> counters = new HashMap<>();
    counters.put("votes_A_count", 2L);
    counters.put("votes_B_count", 1L);
    Backend.setServerValue("app/questions/" + id, counters);
    return id;
  }

  /** Server-written ranking fields of a question. */
  static void rank(String questionUid, double scoreTrending, double tama) {
    // The trending tab is asserted to order by score_trending and the most valuable tab by tama,
    // both written straight onto the question document.
    FirebaseFirestore.getInstance().collection("questions").document(questionUid)
        .update("score_trending", scoreTrending, "tama", tama);
  }

  static MainListActivity start() {
    // Pending work is idled before the activity starts, so its first queries run after the seeded
    // writes.
    Backend.idle();
    return Backend.start(MainListActivity.class);
  }

  static RecyclerView page(MainListActivity activity, int index) {
    ViewPager pager = activity.findViewById(R.id.main_list_viewpager);
    // Selecting the page and idling lets the pager create and load that tab; getItem is expected
    // to return the fragment shown, whose mRv is the tab's list.
    pager.setCurrentItem(index);
    Backend.idle();
    return ((QuestionsFragment) ((FragmentListPagerAdapter) pager.getAdapter()).getItem(index)).mRv;
  }

  @Test
  public void feedShowsPromotedStripAndThreeTabs() {
    for (int i = 1; i <= 12; i++) {
      // Question i gets score_trending i and tama 13 - i, so Question 12 has the top trending
      // score of 12 and Question 1 the top tama of 12.
      rank(addQuestion("Question " + i, "FOOD", null), i, 13 - i);
    }
    addPromoted("Promoted question", 5, 50);

    MainListActivity activity = start();

    RecyclerView strip = activity.findViewById(R.id.promoted_questions_container).findViewById(R.id.rv_paged_list);
    assertEquals("Promoted question",
        text(strip.getChildAt(0), R.id.tv_question_item_content));
    // The feed line shows the reward per answer and the feed left, 5 and 50 as passed to
    // addPromoted.
    assertEquals("Feed reward: 5, Feed remaining: 50",
        text(strip.getChildAt(0), R.id.tv_question_item_feed));

    RecyclerView trending = page(activity, 0);
    // Trending shows only 10 of the 12 questions, with Question 12 first and ranked 1.
    assertEquals(10, trending.getAdapter().getItemCount());
    assertEquals("Question 12", rowTexts(trending, R.id.tv_question_item_content).get(0));
    assertEquals("1", text(trending.getChildAt(0), R.id.tv_question_rank));

    RecyclerView recent = page(activity, 1);
    assertEquals("Most Recent", text(activity, R.id.main_list_fragment_title));
    // Most recent lists all 12 newest first, and Question 12 has the latest creation time.
    assertEquals(12, recent.getAdapter().getItemCount());
    assertEquals("Question 12", rowTexts(recent, R.id.tv_question_item_content).get(0));

    RecyclerView valuable = page(activity, 2);
    assertEquals("Most Valuable", text(activity, R.id.main_list_fragment_title));
    // Most valuable also lists all 12, and Question 1 comes first because its tama of 12 is the
    // highest.
    assertEquals(12, valuable.getAdapter().getItemCount());
    assertEquals("Question 1", rowTexts(valuable, R.id.tv_question_item_content).get(0));
  }

  /** A pull on the list's top: the gesture starts the spinner, then the refresh its end calls. */
  static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
    // All events share one downTime; the drag runs at the horizontal centre from y 10 to 800 in
    // 50-pixel steps.
    long time = SystemClock.uptimeMillis();
    float x = layout.getWidth() / 2f;
    layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
    // The drag passes SwipeRefreshLayout's trigger distance, so releasing it starts refreshing,
    // which the assert checks before Backend.refresh is called.
    for (int y = 50; y <= 800; y += 50) {
      layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
    }
    layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 900, MotionEvent.ACTION_UP, x, 800, 0));
    assertTrue(layout.isRefreshing());
    Backend.refresh(layout);
  }

  @Test
  public void scrollingPagesOnAndPullToRefreshReloads() throws Exception {
    for (int i = 1; i <= 25; i++) {
      addQuestion("Question " + i, "FOOD", null);
    }
    MainListActivity activity = start();
    RecyclerView recent = page(activity, 1);
    // With 25 questions and a page of 20, the first load shows 20 rows; scrolling to row 19, the
    // last loaded one, loads the remaining 5.
    assertEquals(20, recent.getAdapter().getItemCount());

    recent.scrollToPosition(19);
    Backend.idle();
    assertEquals(25, recent.getAdapter().getItemCount());

    // The newest question is added after the list has loaded, so it can only appear through the
    // refresh.
    addQuestion("Newest question", "FOOD", null);
    recent.scrollToPosition(0);
    Backend.idle();
    pullToRefresh((SwipeRefreshLayout) recent.getParent());
    Backend.idle();
    // Scrolling back to position 0 lets the top row be bound before its text is read.
    recent.scrollToPosition(0);
    Backend.idle();
    assertEquals("Newest question", rowTexts(recent, R.id.tv_question_item_content).get(0));
    // The spinner must stop once the reload has finished.
    assertFalse(((SwipeRefreshLayout) recent.getParent()).isRefreshing());
  }

  @Test
  public void failedLoadShowsErrorText() {
    addQuestion("Question 1", "FOOD", null);
    // With every query failing, the feed reports the failure as a toast instead of showing rows.
    FirebaseFirestore.failQueriesForTests(new IllegalStateException("Server unavailable"));
    start();
    assertEquals("Error loading questions", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void categoryListsOnlyItsQuestionsAndFirstEntryReturnsToFeed() {
    addQuestion("Pizza or pasta?", "FOOD", null);
    addQuestion("Chess or go?", "GAMES", null);
    MainListActivity activity = start();
    RecyclerView categories = activity.findViewById(R.id.rv_main_category);

    // Category rows sit at their QuestionTopic ordinal, so the GAMES row is at GAMES.ordinal();
    // tapping it puts a QuestionsFragment for that topic in the container.
    categories.findViewHolderForAdapterPosition(QuestionTopic.GAMES.ordinal()).itemView.performClick();
    Backend.idle();
    QuestionsFragment games = (QuestionsFragment) activity.getSupportFragmentManager()
        .findFragmentById(R.id.container_main_list);
    assertEquals(Collections.singletonList("Chess or go?"), rowTexts(games.mRv, R.id.tv_question_item_content));

    // Position 0 is the entry that returns to the tabbed feed, and the most recent tab then lists
    // both questions again.
    categories.findViewHolderForAdapterPosition(0).itemView.performClick();
    Backend.idle();
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_main_list)
        instanceof MainListFragment);
    assertEquals(2, page(activity, 1).getAdapter().getItemCount());
  }

  @Test
  public void openingAQuestionSendsTheExtrasAndRecordsTheClick() {
    String questionUid = addQuestion("Pizza or pasta?", "FOOD", null);
    PrivateUserData voter = new PrivateUserData();
    // The user votes "No" before the screen starts, so the tap must carry that vote; the
    // completion callback does nothing.
    FirestoreWriter.addVote(questionUid, "author-uid", "Pizza or pasta?", uid, false, "No", "FOOD",
        voter, null, task -> { });
    // A one-element array lets the lambda, which can only capture effectively final locals, pass
    // out the generated video id.
    String[] videoUid = new String[1];
    FirestoreWriter.addVideo(new Video(null, questionUid, "file:///video.mp4", "file:///thumb.png", "author-uid"),
        task -> videoUid[0] = task.getResult().getId());
    MainListActivity activity = start();

    page(activity, 1).getChildAt(0).performClick();
    Backend.idle();

    Intent detail = shadowOf(activity).getNextStartedActivity();
    assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
    assertEquals(questionUid, detail.getStringExtra(QuestionDetailActivity.EXTRA_QUESTION_UID));
    assertFalse(detail.getBooleanExtra(QuestionDetailActivity.EXTRA_PROMOTED, true));
    // A vote for the second option is expected as 1, while the other tests expect -1 when the user
    // has not voted.
    assertEquals(1, detail.getIntExtra(QuestionDetailActivity.EXTRA_VOTED, -1));
    assertEquals("Pizza or pasta?", detail.getStringExtra(QuestionDetailActivity.EXTRA_QUESTION_CONTENT));
    // The video stored for the question makes the tap open it as a video, carrying its URL and the
    // id captured above.
    assertTrue(detail.getBooleanExtra(QuestionDetailActivity.EXTRA_IS_VIDEO, false));
    assertEquals("file:///video.mp4", detail.getStringExtra(QuestionDetailActivity.EXTRA_VIDEO_URL));
    assertEquals(videoUid[0], detail.getStringExtra(QuestionDetailActivity.EXTRA_VIDEO_UID));
    assertNotNull(Backend.rtdValue("app/clicks/" + questionUid + "/" + uid + "/timestamp"));
  }

  static String addPromoted(String content, int feedReward, long feedRemaining) {
    // The reward per answer is stored on the promoted question, and the feed left is stored as a
    // server-side counter under its id; the tap tests vary the two.
    String questionUid = FirestoreWriter.INSTANCE.addPromotedQuestion(new PromotedQuestion("PROMOTED", null,
        content, "admin-uid", Timestamp.now(), "A", "B", feedReward, 100, null, null));
    Backend.setServerValue("app/promoted_questions/" + questionUid,
        Collections.singletonMap("feed_remaining", feedRemaining));
    return questionUid;
  }

  @Test
  public void promotedTapRecordsThePromoClickAndOpensItAsPromoted() {
    // With a reward of 5 and exactly 5 left, the tap still goes through.
    String questionUid = addPromoted("Promoted question", 5, 5);
    MainListActivity activity = start();
    RecyclerView strip = activity.findViewById(R.id.promoted_questions_container).findViewById(R.id.rv_paged_list);

    strip.getChildAt(0).performClick();
    Backend.idle();

    Intent detail = shadowOf(activity).getNextStartedActivity();
    assertEquals(questionUid, detail.getStringExtra(QuestionDetailActivity.EXTRA_QUESTION_UID));
    assertTrue(detail.getBooleanExtra(QuestionDetailActivity.EXTRA_PROMOTED, false));
    assertEquals(-1, detail.getIntExtra(QuestionDetailActivity.EXTRA_VOTED, 0));
    assertEquals("Promoted question", detail.getStringExtra(QuestionDetailActivity.EXTRA_QUESTION_CONTENT));
    List<DocumentSnapshot> clicks = Backend.documents("promoted_clicks");
    // Exactly one promoted click is written, naming the tapping user, the question and admin-uid,
    // the author set in addPromoted.
    assertEquals(1, clicks.size());
    PromoClick click = clicks.get(0).toObject(PromoClick.class);
    assertEquals(uid, click.getUser_uid());
    assertEquals(questionUid, click.getQuestion_uid());
    assertEquals("admin-uid", click.getQuestion_author_uid());
  }

  @Test
  public void promotedTapWithoutEnoughFeedOnlyTellsSo() {
    String questionUid = addPromoted("Promoted question", 5, 50);
    MainListActivity activity = start();
    RecyclerView strip = activity.findViewById(R.id.promoted_questions_container).findViewById(R.id.rv_paged_list);
    // The counters as they reach the strip when the reward left falls below one reward.
    PromotedQuestionCounters counters = new PromotedQuestionCounters();
    // 4 left is less than the reward of 5; the counters reach the adapter keyed by question uid.
    counters.setFeed_remaining(4);
    ((PromotedQuestionAdapter) strip.getAdapter()).setCounters(Collections.singletonMap(questionUid, counters));
    Backend.idle();

    strip.getChildAt(0).performClick();
    Backend.idle();

    assertEquals("No more feed available for this question.", ShadowToast.getTextOfLatestToast());
    // Nothing is started and no promoted click is written when the feed left is short.
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertEquals(0, Backend.documents("promoted_clicks").size());
  }
}
