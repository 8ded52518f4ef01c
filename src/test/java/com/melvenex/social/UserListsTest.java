package com.melvenex.social;

import static com.melvenex.Backend.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.Timestamp;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.data.model.question.PromotedQuestion;
import com.melvenex.data.model.question.Question;
import com.melvenex.data.model.question.QuestionMode;
import com.melvenex.data.model.user.PrivateUserData;
import com.melvenex.repository.PromotedQuestionViewModel;
import com.melvenex.ui.main.activity.AddQuestionActivity;
import com.melvenex.ui.main.activity.QuestionDetailActivity;
import com.melvenex.ui.main.activity.UserQuestionsActivity;
import com.melvenex.ui.main.activity.UserVotedQuestionsActivity;
import com.melvenex.ui.main.fragment.QuestionDetailFragment;
import com.melvenex.ui.main.fragment.QuestionPreVoteFragment;
import com.melvenex.viewmodel.QuestionRepository;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My questions, favourites and votes (issue 15, jobs 3 and 4). */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {
  private String me;

  @Before
  public void signedIn() {
    Backend.reset();
    me = Backend.signUp("me@mail.example", "secret1", new Date(0), "male");
  }

  private static String addQuestion(String content, String author, int seconds) {
    return Backend.addQuestion(new Question(content, author, new Timestamp(seconds, 0), "Yes", "No",
        "Food__Drink", QuestionMode.NORMAL, null, null));
  }

  @Test
  public void myQuestionsAndFavoritesHaveTheirTabs() {
    AuthorFollowsTest.setCounters(me, 2, 25, 0, 0);
    String first = addQuestion("Cats or dogs?", me, 100);
    addQuestion("Tea or coffee?", me, 200);
    addQuestion("Not mine?", "someone", 300);
    FirestoreWriter.favorQuestion(me, first, new Question("Cats or dogs?", me, new Timestamp(100, 0),
        "Yes", "No", "Food__Drink", QuestionMode.NORMAL, null, null), true, task -> { });
    UserQuestionsActivity activity = Robolectric.buildActivity(UserQuestionsActivity.class).setup().visible().get();
    Backend.idle();

    assertEquals("My Poyo 2", activity.mTabLayout.getTabAt(0).getText().toString());
    assertEquals(List.of("Tea or coffee?", "Cats or dogs?"), rowTexts(activity.findViewById(R.id.rv_paged_list),
        R.id.tv_question_item_content));
    assertEquals("Favorites", activity.mTabLayout.getTabAt(1).getText().toString());
    activity.mViewPager.setCurrentItem(1, false);
    Backend.idle();
    View favorites = activity.getSupportFragmentManager().findFragmentByTag("f1").getView();
    assertEquals(List.of("Cats or dogs?"), rowTexts(favorites.findViewById(R.id.rv_paged_list),
        R.id.tv_question_item_content));

    // 25 votes earn two Poyo, both spent: five votes to go, as on the main screen.
    assertEquals("5/10", activity.mFabVoteCount.getText().toString());
    activity.fab.performClick();
    Backend.idle();
    assertEquals("Complete 5 more votes and you'll get a Poyo!", Backend.dialogMessage());
    AuthorFollowsTest.setCounters(me, 2, 30, 0, 0);
    activity.fab.performClick();
    assertEquals(AddQuestionActivity.class.getName(), Backend.started(activity));
  }

  /** The detail screen opened with this intent shows the results, not the vote buttons. */
  private static void assertResultsShown(Intent detail) {
    Backend.seedUserTotalAndTrending();
    QuestionDetailActivity shown = Backend.start(QuestionDetailActivity.class, detail);
    for (Fragment fragment : shown.getSupportFragmentManager().getFragments()) {
      assertFalse(fragment instanceof QuestionPreVoteFragment);
    }
    assertTrue(shown.getSupportFragmentManager().findFragmentByTag("QuestionDetailFragment") instanceof QuestionDetailFragment);
  }

  @Test
  public void myVotesAndLivePromoVotesOpenInResultsMode() {
    Application app = RuntimeEnvironment.getApplication();
    PrivateUserData voter = new PrivateUserData();
    String asked = addQuestion("Cats or dogs?", "someone", 100);
    new PromotedQuestionViewModel(app, QuestionRepository.ListType.MAIN).voteOnQuestion(
        new Question("Cats or dogs?", "someone", new Timestamp(100, 0), "Cats", "Dogs", "Food__Drink",
            QuestionMode.NORMAL, null, null), asked, "someone", me, false, voter, null);
    long now = System.currentTimeMillis() / 1000;
    for (int i = 0; i < 2; i++) {
      PromotedQuestion promo = new PromotedQuestion("Survey", "https://site.example", i == 0 ? "Live promo?" : "Old promo?",
          "admin", new Timestamp(now, 0), "A", "B", 5, 100, null, null);
      promo.setExpiration(new Timestamp(i == 0 ? now + 86400 : now - 86400, 0));
      String promoUid = FirestoreWriter.INSTANCE.addPromotedQuestion(promo);
      new PromotedQuestionViewModel(app, QuestionRepository.ListType.PROMOTED).votePromoted(promo, promoUid, me, true, voter, null);
    }
    Backend.idle();
    UserVotedQuestionsActivity activity = Robolectric.buildActivity(UserVotedQuestionsActivity.class).setup().visible().get();
    Backend.idle();
    RecyclerView votes = activity.findViewById(R.id.rv_paged_list);
    assertEquals(List.of("Cats or dogs?"), rowTexts(votes, R.id.tv_question_item_content));
    votes.getChildAt(0).performClick();
    Intent detail = shadowOf(activity).getNextStartedActivity();
    assertEquals(asked, detail.getStringExtra(QuestionDetailActivity.EXTRA_QUESTION_UID));
    assertEquals(1, detail.getIntExtra(QuestionDetailActivity.EXTRA_VOTED, -1));
    assertResultsShown(detail);

    activity.mViewPager.setCurrentItem(1, false);
    Backend.idle();
    RecyclerView promoVotes = activity.findViewById(R.id.rv_pm_paged_list);
    assertEquals(List.of("Live promo?"), rowTexts(promoVotes, R.id.tv_question_item_content));
    promoVotes.getChildAt(0).performClick();
    detail = shadowOf(activity).getNextStartedActivity();
    assertTrue(detail.getBooleanExtra(QuestionDetailActivity.EXTRA_PROMOTED, false));
    assertEquals(0, detail.getIntExtra(QuestionDetailActivity.EXTRA_VOTED, -1));
    assertResultsShown(detail);
  }
}
