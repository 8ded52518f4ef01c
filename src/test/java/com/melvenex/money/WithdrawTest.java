/*
 * Checks the withdraw screen end to end: the cash and lifetime earnings it shows, the rules that
 * enable the PayPal button, the confirmation dialog, the request that reaches a local
 * PayoutServer, and the payout document written afterwards. Setup resets the backend, starts the
 * backend functions and the payout server, and signs up a user with 40.0 lifetime earnings. Each
 * test then seeds current_cash through open before the screen starts. The server is stopped after
 * every test.
 */
package com.melvenex.money;

import static com.melvenex.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.Timestamp;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.data.model.money.Payout;
import com.melvenex.functions.BackendFunctions;
import com.melvenex.payout.PayoutServer;
import com.melvenex.ui.money.WithdrawActivity;

import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
  private String uid;
  private PayoutServer server;

  @Before
  public void signUp() throws Exception {
    Backend.reset();
    BackendFunctions.start();
    // The server listens at the URL the app reads from its paypal_url string, so the screen's
    // request lands here.
    server = PayoutServer.start(RuntimeEnvironment.getApplication().getString(R.string.paypal_url));
    uid = Backend.signUp("earner@example.com", "secret123", new Date(90, 0, 1), "female");
    Backend.setServerValue("app/users/" + uid + "/lifetime_earnings", 40.0);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private WithdrawActivity open(double cash, String email) {
    // Written before start so the screen reads this balance on first load; a later open for the
    // same user replaces it.
    Backend.setServerValue("app/users/" + uid + "/current_cash", cash);
    WithdrawActivity activity = Backend.start(WithdrawActivity.class);
    ((EditText) activity.findViewById(R.id.et_paypal_email)).setText(email);
    // Runs work queued by the typed email and the balance read, so the button's state can be
    // checked.
    Backend.idle();
    return activity;
  }

  /** Confirms "Send ...?" and waits for the payout server's answer to reach the screen. */
  private static void send(WithdrawActivity activity, BooleanSupplier done) {
    activity.findViewById(R.id.btn_paypal).performClick();
    Backend.idle();
    // The first click only opens the "Send ...?" confirmation; the positive button is what sends
    // the request.
    Backend.clickDialog(R.id.btn_dialog_positive);
    // The reply comes back over a real connection, so the loop keeps draining the looper until
    // done holds or 10 seconds pass. On timeout it just returns and the caller's assertions fail.
    long deadline = System.currentTimeMillis() + 10_000;
    do {
      Backend.idle();
    } while (!done.getAsBoolean() && System.currentTimeMillis() < deadline);
  }

  /** On a device that writes a decimal comma, as the French locale does. */
  @Test
  @Config(qualifiers = "fr-rFR")
  public void withdrawPostsToThePayoutServerAndRecordsTheCompletePayout() {
    WithdrawActivity activity = open(5.05, "me@example.com");
    // Under fr-FR both amounts use a decimal comma: 40.0 shows as $40,00 and 5.05 as $5,05.
    assertEquals("Lifetime earnings: $40,00", text(activity, R.id.tx_lifetime_earning));
    assertEquals("$5,05", text(activity, R.id.tx_cash_amount));
    activity.findViewById(R.id.btn_paypal).performClick();
    Backend.idle();
    assertEquals("Send $5,05 to your Paypal account under me@example.com?", Backend.dialogMessage());
    // This dialog is dismissed unanswered, only to check its text; send opens a fresh one and
    // confirms it.
    ShadowDialog.getLatestDialog().dismiss();

    // Waits for both the server's record and the success dialog, since each can arrive separately.
    send(activity, () -> !server.payouts().isEmpty() && Backend.dialogMessage().startsWith("Woohoo"));
    PayoutServer.Payout sent = server.payouts().get(0);
    assertEquals(uid, sent.userId);
    // The server receives the number 5.05, not the comma-formatted text.
    assertEquals(5.05, sent.amount, 1e-9);
    assertEquals("me@example.com", sent.email);
    assertEquals("Woohoo! You've withdrawn $5,05", Backend.dialogMessage());
    // One more idle lets the payout document write finish before it is read back.
    Backend.idle();
    Payout stored = Backend.documents("payout").get(0).toObject(Payout.class);
    assertEquals("COMPLETE", stored.getStatus());
    assertEquals(5.05, stored.getPayout_amount(), 1e-9);
    assertEquals("me@example.com", stored.getUser_email());
    assertEquals(uid, stored.getUser_id());
    assertEquals("$0,00", text(activity, R.id.tx_cash_amount));
  }

  @Test
  public void buttonNeedsFiveDollarsAndAnEmailAndLargeAmountsGoToContact() {
    // 4.99 is one cent below the $5 minimum, so the button stays disabled.
    WithdrawActivity poor = open(4.99, "me@example.com");
    assertFalse(poor.findViewById(R.id.btn_paypal).isEnabled());
    assertEquals("$5 minimum balance to withdraw", text(poor, R.id.tx_cash_info));

    WithdrawActivity noEmail = open(20.0, "not an email");
    // Raising the balance while the screen is open updates the shown amount. The button stays off
    // because the email is invalid.
    Backend.setServerValue("app/users/" + uid + "/current_cash", 25.0);
    assertEquals("$25.00", text(noEmail, R.id.tx_cash_amount));
    assertFalse(noEmail.findViewById(R.id.btn_paypal).isEnabled());

    WithdrawActivity rich = open(500.0, "me@example.com");
    Button button = rich.findViewById(R.id.btn_paypal);
    assertTrue(button.isEnabled());
    button.performClick();
    Backend.idle();
    // At 500.0 the button is enabled, but the click shows a contact toast and no request reaches
    // the server.
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please contact "));
    assertTrue(server.payouts().isEmpty());
  }

  @Test
  public void aPaypalEmailServesOneUserAndAUserOneEmail() {
    FirestoreWriter.addPayout(new Payout(Timestamp.now(), 10.0, "COMPLETE", "someone-else", "taken@example.com"));
    Backend.idle();
    send(open(20.0, "taken@example.com"), () -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("This Paypal email account is used by another user.", ShadowToast.getTextOfLatestToast());

    FirestoreWriter.addPayout(new Payout(Timestamp.now(), 10.0, "COMPLETE", uid, "old@example.com"));
    Backend.idle();
    // Cleared so the next wait condition sees only the new toast, not the one just asserted.
    ShadowToast.reset();
    send(open(20.0, "new@example.com"), () -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("You can't use multiple Paypal accounts.  Please use the previous email you used.",
        ShadowToast.getTextOfLatestToast());
    assertTrue(server.payouts().isEmpty());

    // The email that matches this user's earlier payout is accepted and posted.
    send(open(20.0, "old@example.com"), () -> !server.payouts().isEmpty());
    assertEquals("old@example.com", server.payouts().get(0).email);
  }

  @Test
  public void refusedRequestSaysWithdrawFailed() throws Exception {
    // With the server stopped the request cannot connect: the screen shows the failure toast and
    // writes no payout document.
    server.stop();
    send(open(20.0, "me@example.com"), () -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("Withdraw failed!", ShadowToast.getTextOfLatestToast());
    assertEquals(0, Backend.documents("payout").size());
    // Restarted so the @After method has a running server to stop.
    server = PayoutServer.start(RuntimeEnvironment.getApplication().getString(R.string.paypal_url));
  }
}
