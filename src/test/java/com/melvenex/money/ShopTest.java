/*
 * Drives the shop screen under Robolectric against the in-memory Backend. It checks the listed
 * pack prices and the seeded balances, then checks that a purchase writes reward and purchase
 * records only when the billing stub reports payment. Each test starts from a reset backend and a
 * fresh user whose tama and feed are seeded before the screen opens. The paid flag is cleared
 * before and after every test.
 */
package com.melvenex.money;

import static com.melvenex.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.data.model.money.FeedPurchase;
import com.melvenex.data.model.money.FeedReward;
import com.melvenex.ui.money.ShoppingActivity;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
  private String uid;

  @Before
  public void signUp() {
    Backend.reset();
    // Cleared here as well as in the @After method, so every test, the first included, starts
    // unpaid unless it sets the flag itself.
    BillingClient.setPaidForTesting(false);
    uid = Backend.signUp("shopper@example.com", "secret123", new Date(90, 0, 1), "female");
    // Seeded before the screen starts, so its first read shows 12.5 tama and 30 feed.
    Backend.setServerValue("app/users/" + uid + "/tama", 12.5);
    Backend.setServerValue("app/users/" + uid + "/feed", 30);
  }

  @After
  public void unpaid() {
    BillingClient.setPaidForTesting(false);
  }

  @Test
  public void shopListsThePacksAndTheUnpaidStoreAddsNoFeed() {
    ShoppingActivity activity = Backend.start(ShoppingActivity.class);
    assertEquals("$1.99", text(activity, R.id.feed_50_price));
    assertEquals("$6.99", text(activity, R.id.feed_200_price));
    assertEquals("$14.99", text(activity, R.id.feed_500_price));
    assertEquals("12.5", text(activity, R.id.tama_amount));
    assertEquals("30", text(activity, R.id.feed_amount));

    activity.findViewById(R.id.feed_50_card).performClick();
    // Lets the click's queued billing callback and backend writes run before anything is asserted.
    Backend.idle();
    assertEquals("Purchase Cancelled", ShadowToast.getTextOfLatestToast());
    // A cancelled purchase leaves both collections without a document.
    assertTrue(Backend.documents("feed_rewards").isEmpty());
    assertTrue(Backend.documents("feed_purchase").isEmpty());
  }

  @Test
  public void paidPurchaseRecordsTheRewardAndThePurchase() {
    BillingClient.setPaidForTesting(true);
    Backend.start(ShoppingActivity.class).findViewById(R.id.feed_200_card).performClick();
    Backend.idle();

    // get(0) relies on reset leaving feed_rewards empty, so the single click produced the first
    // document.
    FeedReward reward = Backend.documents("feed_rewards").get(0).toObject(FeedReward.class);
    assertEquals("FEED_PURCHASE", reward.getReward_type());
    assertEquals(200, reward.getFeed_amount());
    assertEquals(uid, reward.getUser_id());
    FeedPurchase purchase = Backend.documents("feed_purchase").get(0).toObject(FeedPurchase.class);
    assertEquals(200, purchase.getFeed_amount());
    // The pack shown as $6.99 is stored as the double 6.99, compared within a tolerance.
    assertEquals(6.99, purchase.getPrice(), 1e-9);
    assertEquals("Thanks for purchasing 200 Feed!", Backend.dialogMessage());
  }
}
