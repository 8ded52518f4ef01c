/*
 * Robolectric tests of the main screen's question search. setUp stores three questions: two match
 * "pizza", and one of those two is tagged NSFW. Each test signs up a user whose age decides
 * whether the tagged question appears. The search helper submits a query in the SearchBox, idles
 * the Backend and returns the hit rows' texts sorted, so the results are compared without
 * depending on hit order. The adult test also checks the NSFW marker, a thumbnail's square size,
 * and that tapping a hit opens the detail screen and records a click timestamp under app/clicks.
 */
package com.melvenex.feed;

import static com.melvenex.Backend.rowTexts;
import static com.melvenex.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.algolia.instantsearch.ui.views.SearchBox;
import com.google.firebase.firestore.FirebaseFirestore;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.data.model.question.ModerationReason;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.main.activity.QuestionDetailActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search over the questions (the InstantSearch replacement), the under-17 rule and a hit's tap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedSearchTest {
  /**
   * Uid of the untagged pizza question; the thumbnail and tap steps use it.
   */
  private String pizzaUid;

  @Before
  public void setUp() {
    Backend.reset();
    Backend.setServerValue("data/total_users", 1L);
    pizzaUid = MainFeedTest.addQuestion("Pizza or pasta?", "FOOD", null);
    MainFeedTest.addQuestion("Pizza in bed?", "FOOD", Collections.singletonList(ModerationReason.NSFW.toString()));
    MainFeedTest.addQuestion("Chess or go?", "GAMES", null);
  }

  /**
   * Returns the instant that many years before now, used as a birthday: 30 makes an adult and 15 a
   * user under 17.
   */
  private static Date yearsAgo(int years) {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.YEAR, -years);
    return calendar.getTime();
  }

  /**
   * Passing true to setQuery submits the query rather than only filling the box; the texts are
   * copied into a new list before sorting.
   */
  private static List<String> search(MainListActivity activity, String query) {
    ((SearchBox) activity.findViewById(R.id.search_box)).setQuery(query, true);
    Backend.idle();
    RecyclerView hits = activity.findViewById(R.id.hits);
    List<String> texts = new ArrayList<>(rowTexts(hits, R.id.tv_question_content));
    Collections.sort(texts);
    return texts;
  }

  @Test
  public void searchListsMatchesAndATapOpensTheQuestionAndRecordsTheClick() {
    String uid = Backend.signUp("adult@example.com", "secret1", yearsAgo(30), "male");
    MainListActivity activity = MainFeedTest.start();

    assertEquals(List.of("Pizza in bed?", "Pizza or pasta?"), search(activity, "pizza"));
    RecyclerView rows = activity.findViewById(R.id.hits);
    // Walks the attached child rows, so only the currently bound rows are checked; nsfw_button is
    // visible only on the NSFW-tagged question.
    for (int i = 0; i < rows.getChildCount(); i++) {
      boolean nsfw = text(rows.getChildAt(i), R.id.tv_question_content).equals("Pizza in bed?");
      assertEquals(nsfw ? View.VISIBLE : View.GONE, rows.getChildAt(i).findViewById(R.id.nsfw_button).getVisibility());
    }

    // A hit with a thumbnail shows it square, though its row is bound before the first layout.
    FirebaseFirestore.getInstance().collection("questions").document(pizzaUid).update("thumbnail_url", "file:///thumb.png");
    // The two words narrow the hits to the one question containing both.
    List<String> hits = search(activity, "pizza pasta");
    assertEquals(List.of("Pizza or pasta?"), hits);
    View thumbnail = rows.getChildAt(0).findViewById(R.id.iv_question_image);
    // A positive height keeps a zero-sized view from passing the width-equals-height check.
    assertTrue(thumbnail.getHeight() > 0);
    assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
    ((RecyclerView) activity.findViewById(R.id.hits)).getChildAt(0).performClick();
    // The tap goes to the first attached row, which after the narrowed search is the
    // pizza-or-pasta hit.
    Backend.idle();
    Intent detail = shadowOf(activity).getNextStartedActivity();
    assertEquals(pizzaUid, detail.getStringExtra(QuestionDetailActivity.EXTRA_QUESTION_UID));
    // -1 is the voted value for a user who has not voted on the question.
    assertEquals(-1, detail.getIntExtra(QuestionDetailActivity.EXTRA_VOTED, 0));
    // The tap must leave a click timestamp keyed by the question uid and this user's uid.
    assertNotNull(Backend.rtdValue("app/clicks/" + pizzaUid + "/" + uid + "/timestamp"));
  }

  @Test
  public void searchLeavesOutNsfwQuestionsForUsersUnder17() {
    Backend.signUp("teen@example.com", "secret1", yearsAgo(15), "female");
    MainListActivity activity = MainFeedTest.start();

    // A user 15 years old is under 17, so the NSFW-tagged pizza question is left out and only the
    // untagged one is listed.
    assertEquals(List.of("Pizza or pasta?"), search(activity, "pizza"));
  }
}
