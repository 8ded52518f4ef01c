/*
 * Exercises the question detail screen after a vote. Setup empties the back end, signs up an
 * author, posts a question as that author, and writes vote counts of 2 and 1. Because
 * QuestionScreens.signUp signs out first, the most recent sign-up is the signed-in user: most
 * tests add a viewer, while the author test adds none. Tests look up views inside fragments by
 * tag, click them, and then check toasts, dialogs, started intents and stored data. Each repeated
 * tap on the same control is preceded by idleFor(600).
 */
package com.melvenex.question;

import static com.melvenex.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.data.counter.RealtimeDatabaseWriter;
import com.melvenex.data.model.question.Message;
import com.melvenex.data.model.user.User;
import com.melvenex.ui.main.activity.AuthorInfoActivity;
import com.melvenex.ui.main.activity.QuestionDetailActivity;
import com.melvenex.ui.main.activity.ReportActivity;
import com.melvenex.ui.money.SellActivity;
import com.melvenex.ui.statistics.StatisticsAndOpinionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The results screen of a voted question: favourite, rating, chat, share, report, statistics, trade. */
@RunWith(RobolectricTestRunner.class)
public class QuestionResultsTest {
  /**
   * The application context is used here to read string resources for comparison.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The author uid and the question id are set in setUp and shared by every test.
   */
  private String author;
  private String question;

  @Before
  public void setUp() {
    Backend.reset();
    author = QuestionScreens.signUp("author", "Female");
    question = QuestionScreens.postQuestion(author, null);
    // The back end's server counts the votes.
    Backend.setServerValue("app/questions/" + question + "/votes_A_count", 2L);
    Backend.setServerValue("app/questions/" + question + "/votes_B_count", 1L);
  }

  /**
   * The screen is opened with vote index 0, the first answer, and the clock is then advanced 600
   * ms. This lets delayed screen work run before tests look up fragment views.
   */
  private QuestionDetailActivity openVoted() {
    QuestionDetailActivity activity = QuestionScreens.open(QuestionScreens.openFromList(question, author, 0));
    Backend.idleFor(600);
    return activity;
  }

  /** The shown view with this id (a container may hold hidden ones with the same id). */
  private static View shownView(View view, int id) {
    // The search is depth-first, a parent before its children and children in index order. It
    // returns the first match that is on screen, or null when there is none.
    if (view.getId() == id && view.isShown()) {
      return view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = shownView(((ViewGroup) view).getChildAt(i), id);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static int backgroundRes(View view) {
    // The Robolectric shadow reports which drawable resource the background was created from, so
    // icon state can be compared by resource id.
    return shadowOf(view.getBackground()).getCreatedFromResId();
  }

  @Test
  public void favouriteThenUnfavourite() {
    String me = QuestionScreens.signUp("voter", "Male");
    View results = QuestionScreens.fragmentView(openVoted(), "QuestionDetailFragment");
    View favourite = results.findViewById(R.id.favorite_button);
    // The icon starts unpressed. A tap saves the question's content under the viewer's favorites
    // and swaps the icon, and a second tap deletes that document and swaps it back.
    assertEquals(R.drawable.ic_favorite_unpressed, backgroundRes(favourite));

    favourite.performClick();
    Backend.idle();
    assertEquals("Question is saved as a favorite!", ShadowToast.getTextOfLatestToast());
    assertEquals(R.drawable.ic_favorite_pressed, backgroundRes(favourite));
    assertEquals("Cats or dogs?", Backend.document("users", me, "favorites", question).get("content"));

    Backend.idleFor(600);
    favourite.performClick();
    Backend.idle();
    assertEquals("Question is unsaved!", ShadowToast.getTextOfLatestToast());
    assertEquals(R.drawable.ic_favorite_unpressed, backgroundRes(favourite));
    assertFalse(Backend.document("users", me, "favorites", question).exists());
  }

  @Test
  public void rateOnceWithStars() {
    String me = QuestionScreens.signUp("voter", "Male");
    View results = QuestionScreens.fragmentView(openVoted(), "QuestionDetailFragment");
    results.findViewById(R.id.view_star_rating).performClick();
    Backend.idle();
    // The rating dialog may hold several views with id star_four, so shownView picks the visible
    // one before the choice is confirmed.
    shownView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.star_four).performClick();
    Backend.clickDialog(R.id.btn_dialog_positive);
    assertEquals("Thanks for rating!", ShadowToast.getTextOfLatestToast());
    // The rating is stored per rater in the question's rating collection. The realtime rate_sum
    // and rating_count become 4 and 1, and the shown count follows.
    assertEquals(4L, Backend.document("questions", question, "rating", me).get("rating"));
    assertEquals(4L, Backend.rtdValue("app/questions/" + question + "/rate_sum"));
    assertEquals(1L, Backend.rtdValue("app/questions/" + question + "/rating_count"));
    assertEquals("1", text(results, R.id.tv_rating_count));

    Backend.idleFor(600);
    results.findViewById(R.id.view_star_rating).performClick();
    Backend.idle();
    // A second attempt by the same viewer is refused with a toast.
    assertEquals("You've already rated this question.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theAuthorCannotRateButTradesTheQuestion() {
    // No viewer was signed up, so the author is signed in. Rating is therefore refused and the
    // trade button is shown.
    QuestionDetailActivity activity = openVoted();
    View results = QuestionScreens.fragmentView(activity, "QuestionDetailFragment");
    results.findViewById(R.id.view_star_rating).performClick();
    Backend.idle();
    assertEquals("You can't rate your own question.", ShadowToast.getTextOfLatestToast());

    View trade = results.findViewById(R.id.button_trade);
    assertTrue(trade.isShown());
    trade.performClick();
    Backend.idle();
    // The negative choice in the trade dialog only shows a toast. The positive one starts
    // SellActivity with the question id as an extra.
    Backend.clickDialog(R.id.btn_dialog_negative);
    assertEquals("Coming Soon.", ShadowToast.getTextOfLatestToast());
    Backend.idleFor(600);
    trade.performClick();
    Backend.idle();
    Backend.clickDialog(R.id.btn_dialog_positive);
    Intent sell = shadowOf(activity).getNextStartedActivity();
    assertEquals(SellActivity.class.getName(), sell.getComponent().getClassName());
    assertEquals(question, sell.getStringExtra(QuestionDetailActivity.EXTRA_QUESTION_UID));
  }

  @Test
  public void chatSendsShowsPagesAndOpensAuthors() throws Exception {
    // The 55 old messages plus the one sent make 56. The chat first loads 50, and sending adds one
    // for 51. A refresh then loads the other 5 plus a closing row, which gives 57.
    for (int i = 0; i < 55; i++) {
      RealtimeDatabaseWriter.addMessage(question, new Message(author, "Ann", null, "old " + i, 0, true), false);
    }
    String uid = QuestionScreens.signUp("voter", "Male");
    User me = Backend.document("users", uid).toObject(User.class);
    QuestionDetailActivity activity = openVoted();
    activity.findViewById(R.id.ib_detail_view_chat).performClick();
    View chat = QuestionScreens.fragmentView(activity, "ChatFragment");
    RecyclerView messages = chat.findViewById(R.id.rv_message_list);
    assertEquals(50, messages.getAdapter().getItemCount());
    View send = chat.findViewById(R.id.btn_chat_add_message);
    // Send stays disabled for empty or whitespace-only text and turns enabled for real text.
    assertFalse(send.isEnabled());
    EditText newMessage = chat.findViewById(R.id.et_chat_new_message);
    newMessage.setText("   ");
    assertFalse(send.isEnabled());
    newMessage.setText("Dogs, obviously");
    assertTrue(send.isEnabled());
    send.performClick();
    Backend.idle();
    Object stored = Backend.rtdValue("app/messages/" + question);
    assertTrue(stored.toString(), stored.toString().contains("Dogs, obviously"));
    assertEquals(51, messages.getAdapter().getItemCount());

    SwipeRefreshLayout swipe = chat.findViewById(R.id.srl_message_list);
    Backend.refresh(swipe);
    // 56 messages and the row telling that there are no more.
    assertEquals(57, messages.getAdapter().getItemCount());

    // The last row is the viewer's message under their username, and the row before it is one of
    // Ann's. Tapping that author name opens AuthorInfoActivity for the author uid.
    View mine = messages.getChildAt(messages.getChildCount() - 1);
    assertEquals("Dogs, obviously", text(mine, R.id.tv_item_message_content));
    assertEquals(me.getUsername(), text(mine, R.id.tv_item_message_author));
    View theirs = messages.getChildAt(messages.getChildCount() - 2);
    assertEquals("Ann", text(theirs, R.id.tv_item_message_author));
    theirs.findViewById(R.id.tv_item_message_author).performClick();
    Intent info = shadowOf(activity).getNextStartedActivity();
    assertEquals(AuthorInfoActivity.class.getName(), info.getComponent().getClassName());
    assertEquals(author, info.getStringExtra(QuestionDetailActivity.EXTRA_AUTHOR_UID));
  }

  @Test
  public void shareSendsTheQuestionsLink() {
    QuestionScreens.signUp("voter", "Male");
    QuestionDetailActivity activity = openVoted();
    activity.findViewById(R.id.ib_detail_view_share).performClick();
    Backend.idle();
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    // Sharing goes through a chooser that wraps a send intent, and the intent's text includes the
    // question id.
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(question));
  }

  @Test
  public void reportMailsTheReasonAfterTheEmergencyNotice() {
    QuestionScreens.signUp("voter", "Male");
    // A mail app is registered before the report screen opens, so the mail intent has somewhere to
    // go.
    Backend.addMailApp();
    QuestionDetailActivity activity = openVoted();
    activity.findViewById(R.id.ib_detail_view_flag).performClick();
    Intent reportIntent = shadowOf(activity).getNextStartedActivity();
    ReportActivity report = Robolectric.buildActivity(ReportActivity.class, reportIntent).setup().get();
    assertTrue(report.findViewById(R.id.spam).isShown());

    // The dangerous reason first shows an emergency notice, and a mail chooser starts only after
    // its positive button. The mail is ACTION_SENDTO to the contact address resource, with a
    // subject naming the reason and a body holding the quoted content, the question id and the
    // author uid.
    report.findViewById(R.id.dangerous).performClick();
    Backend.idle();
    assertNotNull(Backend.dialogMessage());
    assertTrue(Backend.dialogMessage().startsWith("If you know that someone is in immediate physical danger"));
    Backend.clickDialog(R.id.btn_dialog_positive);
    Intent chooser = shadowOf(report).getNextStartedActivity();
    Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, email.getAction());
    assertEquals(app.getString(R.string.qoop_contact_email_address), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    assertEquals("Report question for: DANGEROUS", email.getStringExtra(Intent.EXTRA_SUBJECT));
    String body = email.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(body.contains("\"Cats or dogs?\""));
    assertTrue(body.contains(question));
    assertTrue(body.contains(author));

    // Other reasons go straight to the mail.
    Backend.idleFor(600);
    // Spam has no notice, so the chooser is read straight after the click without idling.
    report.findViewById(R.id.spam).performClick();
    chooser = shadowOf(report).getNextStartedActivity();
    email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("Report question for: SPAM", email.getStringExtra(Intent.EXTRA_SUBJECT));
  }

  @Test
  public void anAnswerTapOpensStatisticsWithTheTamaFeedBar() {
    String me = QuestionScreens.signUp("voter", "Male");
    // Feed 7 and tama 2.5 are set on the viewer so that the statistics screen's bar can be checked
    // against them.
    Backend.setServerValue("app/users/" + me + "/feed", 7L);
    Backend.setServerValue("app/users/" + me + "/tama", 2.5);
    QuestionDetailActivity activity = openVoted();
    RecyclerView answers = QuestionScreens.fragmentView(activity, "QuestionDetailFragment").findViewById(R.id.button_recyclerview);
    // Tapping the first answer row starts the statistics screen. That screen is then started
    // through Backend so it loads these values.
    answers.getChildAt(0).performClick();
    Intent statistics = shadowOf(activity).getNextStartedActivity();
    assertEquals(StatisticsAndOpinionActivity.class.getName(), statistics.getComponent().getClassName());
    StatisticsAndOpinionActivity screen = Backend.start(StatisticsAndOpinionActivity.class, statistics);
    assertEquals("7", text(screen, R.id.feed_amount));
    assertEquals("2.5", text(screen, R.id.tama_amount));
  }
}
