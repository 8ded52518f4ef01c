// Stand-in for the back end's server (its functions; not in this repository and not to be had): computes the values only it writes.
package com.melvenex.functions;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.melvenex.image.PhaseStore;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Reacts to what the app writes to Firestore, as the server's triggers do, and keeps the Realtime
 * Database values that the app reads and only the server writes: the user total, Feed, vote,
 * question, follow and sale counters, a question's Tama from the Feed its votes give, trade
 * results and cash. Counters are whole numbers (Long),
 * money is double; nothing the app writes itself is written again.
 */
public final class BackendFunctions {
  /** What each of the two users gets when a promo code is accepted. */
  private static final long INVITE_FEED = 30L;

  private final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
  private final DatabaseReference app = FirebaseDatabase.getInstance().getReference("app");
  /** The Tama one Feed turns into at the app's phase, as the drawer shows the rate. */
  private final double feedToTama = 1 / (0.01 * Math.pow(10.0, Double.parseDouble(
      PhaseStore.getPhaseLabel(FirebaseApp.getInstance().getApplicationContext()))));

  private BackendFunctions() {
  }

  /** Writes the user total and handles the app's writes from now on (until the store is reset). */
  public static void start() {
    BackendFunctions functions = new BackendFunctions();
    functions.countUsers();
    FirebaseFirestore.addTriggerForServer(functions::onWrite);
  }

  private void onWrite(String path, Map<String, Object> before, Map<String, Object> after) {
    String[] segments = path.split("/");
    String collection = segments.length == 2 ? segments[0] : segments[0] + "/" + segments[2];
    String owner = segments[1];
    if (collection.equals("users/follows")) {
      countFollows(owner);
      return;
    }
    if (before != null || after == null) return;
    switch (collection) {
      case "users":
        countUsers();
        break;
      case "feed_rewards":
        add("users/" + after.get("user_id") + "/feed", (Number) after.get("feed_amount"));
        break;
      case "votes":
        add("questions/" + after.get("question_uid") + "/" + voteCounter(after), 1L);
        add("users/" + after.get("user_uid") + "/num_votes", 1L);
        add("users/" + after.get("user_uid") + "/feed", -1L);
        add("questions/" + after.get("question_uid") + "/tama", feedToTama);
        break;
      case "questions":
        add("questions/" + owner + "/votes_A_count", 0L);
        add("questions/" + owner + "/votes_B_count", 0L);
        add("users/" + after.get("author_uid") + "/num_questions", 1L);
        break;
      case "promoted_questions":
        app.child("promoted_questions/" + owner + "/feed_remaining").setValue(after.get("feed_max"));
        break;
      case "promoted_votes":
        Object questionUid = after.get("question_uid");
        Object reward = document(firestore.collection("promoted_questions"), questionUid).get("feed_reward");
        add("users/" + after.get("user_uid") + "/feed", reward == null ? 0L : (Number) reward);
        add("promoted_questions/" + questionUid + "/" + voteCounter(after), 1L);
        break;
      case "users/promo_code_invites":
        add("users/" + owner + "/feed", INVITE_FEED);
        break;
      case "trade":
        if ("PENDING".equals(after.get("status"))) trade(owner, after);
        break;
      case "payout":
        add("users/" + after.get("user_id") + "/current_cash", -((Number) after.get("payout_amount")).doubleValue());
        break;
      default:
        break;
    }
  }

  private static String voteCounter(Map<String, Object> vote) {
    return Boolean.TRUE.equals(vote.get("vote")) ? "votes_A_count" : "votes_B_count";
  }

  private void countUsers() {
    long users = firestore.collection("users").get().getResult().size();
    FirebaseDatabase.getInstance().getReference("data/total_users").setValue(users);
  }

  private void countFollows(String userUid) {
    CollectionReference follows = firestore.collection("users/" + userUid + "/follows");
    Map<String, Object> counters = new HashMap<>();
    counters.put("num_following", (long) follows.whereEqualTo("is_following", true).get().getResult().size());
    counters.put("num_followers", (long) follows.whereEqualTo("is_follower", true).get().getResult().size());
    app.child("users/" + userUid).updateChildren(counters);
  }

  /**
   * A sale completes when the question exists, the seller wrote it and it was not sold before (a
   * sale hands its Poyo to the buyer); the seller is then paid.
   */
  private void trade(String tradeUid, Map<String, Object> trade) {
    DocumentSnapshot question = document(firestore.collection("questions"), trade.get("question_uid"));
    Object seller = trade.get("seller_uid");
    boolean sold = !firestore.collection("trade").whereEqualTo("question_uid", trade.get("question_uid"))
        .whereEqualTo("status", "COMPLETE").get().getResult().isEmpty();
    boolean complete = question.exists() && Objects.equals(question.get("author_uid"), seller) && !sold;
    firestore.collection("trade").document(tradeUid).update("status", complete ? "COMPLETE" : "FAILED");
    if (!complete) return;
    double price = ((Number) trade.get("question_price")).doubleValue();
    add("users/" + seller + "/current_cash", price);
    add("users/" + seller + "/lifetime_earnings", price);
    add("users/" + seller + "/num_poyo_sold", 1L);
  }

  private static DocumentSnapshot document(CollectionReference collection, Object id) {
    return collection.document(String.valueOf(id)).get().getResult();
  }

  /** Adds amount to the number at app/path (missing counts as 0): a Long, or a double for money. */
  private void add(String path, Number amount) {
    app.child(path).runTransaction(new Transaction.Handler() {
      @Override
      public Transaction.Result doTransaction(MutableData data) {
        Number value = data.getValue() == null ? 0L : (Number) data.getValue();
        data.setValue(amount instanceof Double
            ? (Object) (value.doubleValue() + amount.doubleValue())
            : (Object) (value.longValue() + amount.longValue()));
        return Transaction.success(data);
      }

      @Override
      public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
      }
    });
  }
}
