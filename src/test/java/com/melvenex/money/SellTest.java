/*
 * Robolectric tests of SellActivity, the screen that pays a user for a question they posted.
 * Before each test the Backend is reset, BackendFunctions is started, and a seller posts a
 * question that ten other users vote on. open sets the seller's level and badges on the user
 * document, then starts the screen with the question uid. accept presses sell, checks the
 * confirmed price and that one trade document was added. The tests check the payout breakdown, the
 * settled trade and the cash it credits, and two sales that fail: a repeat sale and a sale of
 * someone else's question. They also check the bonus of an advanced level.
 */
package com.melvenex.money;

import static com.melvenex.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.data.model.money.Trade;
import com.melvenex.data.model.question.Question;
import com.melvenex.data.model.user.PrivateUserData;
import com.melvenex.data.model.question.QuestionMode;
import com.melvenex.functions.BackendFunctions;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.main.activity.QuestionDetailActivity;
import com.melvenex.ui.money.SellActivity;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SellTest {
  private String uid;
  /**
   * Uid of the seller's question, set in postQuestion.
   */
  private String questionUid;

  @Before
  public void postQuestion() {
    Backend.reset();
    BackendFunctions.start();
    uid = Backend.signUp("seller@example.com", "secret123", new Date(90, 0, 1), "male");
    questionUid = Backend.addQuestion(new Question("Cats or dogs?", uid, Timestamp.now(), "Cats", "Dogs",
        "ANIMALS", QuestionMode.NORMAL, null, null));
    // Ten regular votes, stored as the question screen stores them: 3 for Cats, 7 for Dogs.
    for (int i = 0; i < 10; i++) {
      // Voters are voter0 to voter9; i < 3 gives the first option to three of them.
      FirestoreWriter.addVote(questionUid, uid, "Cats or dogs?", "voter" + i, i < 3, i < 3 ? "Cats" : "Dogs",
          "ANIMALS", new PrivateUserData(), Timestamp.now(), task -> { });
    }
    Backend.idle();
  }

  /** Level and badges as the back end sets them. */
  private SellActivity open(String level, List<String> badges) {
    return open(level, badges, questionUid);
  }

  private SellActivity open(String level, List<String> badges, String question) {
    // Level and badges are written before the screen starts, so they are in place when it loads.
    FirebaseFirestore.getInstance().collection("users").document(uid)
        .update("user_level", level, "special_badges", badges);
    // The intent the question screen's trade dialog sends on "Sell".
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellActivity.class)
        .putExtra(QuestionDetailActivity.EXTRA_QUESTION_UID, question);
    return Backend.start(SellActivity.class, intent);
  }

  /** Sells through the confirmation dialog; the back end's server settles the trade. */
  private static void accept(SellActivity activity, String price) {
    // Counts trade documents first so the final assert holds whatever earlier sales stored.
    int trades = Backend.documents("trade").size();
    activity.findViewById(R.id.button_sell).performClick();
    Backend.idle();
    Dialog confirm = ShadowDialog.getLatestDialog();
    // The confirmation dialog must show the same price as the screen before the sale is confirmed.
    assertEquals(price, ((TextView) confirm.findViewById(R.id.tv_dialog_price)).getText().toString());
    Backend.clickDialog(R.id.btn_dialog_positive);
    assertEquals(trades + 1, Backend.documents("trade").size());
  }

  @Test
  public void sellWorksOutThePayoutFromTheVotesAndWaitsForTheTrade() {
    SellActivity activity = open("Lv0", null);
    assertEquals("Cats or dogs?", text(activity, R.id.tv_question_content));
    assertEquals("10", text(activity, R.id.tv_vote_count));
    // The asserted figures relate as follows: 10 votes show as 100.0 tama worth $0.10, and the 50%
    // discount rate turns that into a $0.05 payout.
    assertEquals("100.0", text(activity, R.id.tv_tama_count));
    assertEquals("$0.10", text(activity, R.id.tv_tama_to_dollar));
    assertEquals("50%", text(activity, R.id.tv_level_reward_percentage));
    assertEquals("50%", text(activity, R.id.tv_discount_rate));
    assertEquals("$0.05", text(activity, R.id.tv_money_amount));

    accept(activity, "$0.05");
    Trade trade = Backend.documents("trade").get(0).toObject(Trade.class);
    assertEquals(uid, trade.getSeller_uid());
    assertEquals(questionUid, trade.getQuestion_uid());
    assertEquals(0.05, trade.getQuestion_price(), 1e-9);
    // The trade is stored as COMPLETE, and both current cash and lifetime earnings hold the $0.05.
    assertEquals("COMPLETE", trade.getStatus());
    assertEquals(0.05, ((Number) Backend.rtdValue("app/users/" + uid + "/current_cash")).doubleValue(), 1e-9);
    assertEquals(0.05, ((Number) Backend.rtdValue("app/users/" + uid + "/lifetime_earnings")).doubleValue(), 1e-9);

    Dialog done = ShadowDialog.getLatestDialog();
    assertEquals("Yay! You've earned ", Backend.dialogMessage());
    assertEquals("$0.05", ((TextView) done.findViewById(R.id.tv_dialog_price)).getText().toString());
    assertEquals(View.GONE, activity.findViewById(R.id.progress_cover).getVisibility());
    // A vote that comes in meanwhile does not turn the dialog's button into another sale
    FirestoreWriter.addVote(questionUid, uid, "Cats or dogs?", "voter10", true, "Cats",
        "ANIMALS", new PrivateUserData(), Timestamp.now(), task -> { });
    Backend.idle();
    // One more vote raises the tama to 110.0 while the success dialog is still open.
    assertEquals("110.0", text(activity, R.id.tv_tama_count));
    Backend.clickDialog(R.id.btn_dialog_positive);
    // The dialog's button leads to the main list and the trade count stays at 1, so no second sale
    // starts.
    assertEquals(MainListActivity.class.getName(), Backend.started(activity));
    assertEquals(1, Backend.documents("trade").size());

    // The sale handed the Poyo to its buyer, so selling the question again fails and pays nothing.
    accept(open("Lv0", null), "$0.06");
    assertEquals("Trade failed", ShadowToast.getTextOfLatestToast());
    assertEquals(Arrays.asList("COMPLETE", "FAILED"), Backend.documents("trade").stream()
        .map(stored -> (String) stored.get("status")).sorted().collect(Collectors.toList()));
    // Cash and earnings stay at the first sale's $0.05, and the sold count stays at 1.
    assertEquals(0.05, ((Number) Backend.rtdValue("app/users/" + uid + "/current_cash")).doubleValue(), 1e-9);
    assertEquals(0.05, ((Number) Backend.rtdValue("app/users/" + uid + "/lifetime_earnings")).doubleValue(), 1e-9);
    assertEquals(1L, Backend.rtdValue("app/users/" + uid + "/num_poyo_sold"));
  }

  @Test
  public void sellingAnotherUsersQuestionFails() {
    String other = Backend.addQuestion(new Question("Tea or coffee?", "other-uid", Timestamp.now(), "Tea", "Coffee",
        "FOOD", QuestionMode.NORMAL, null, null));
    Backend.setServerValue("app/questions/" + other + "/tama", 20000);
    // 20000 tama is $20.00 at the first test's $0.10 per 100 tama, and $14.00 is 70% of that for
    // level Lv2 with two badges.
    accept(open("Lv2", Arrays.asList("first", "hundred"), other), "$14.00");
    assertEquals("Trade failed", ShadowToast.getTextOfLatestToast());
    assertEquals("FAILED", Backend.documents("trade").get(0).get("status"));
    // The failed sale of another user's question leaves current cash unset.
    assertNull(Backend.rtdValue("app/users/" + uid + "/current_cash"));
  }

  @Test
  public void advancedLevelAddsFivePercentAndNoBadgesAddNothing() {
    SellActivity activity = open("Lv4 V", null);
    assertEquals("YES", text(activity, R.id.tv_user_verified));
    assertEquals("+5%", text(activity, R.id.tv_user_verified_bonus));
    assertEquals("0", text(activity, R.id.tv_special_badge_count));
    assertEquals("+0%", text(activity, R.id.tv_special_badge_bonus));
    assertEquals("85%", text(activity, R.id.tv_discount_rate));
    // The 85% rate applied to $0.10 gives $0.085, shown as $0.09.
    assertEquals("$0.09", text(activity, R.id.tv_money_amount));
  }
}
