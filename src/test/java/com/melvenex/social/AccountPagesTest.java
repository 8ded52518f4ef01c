/*
 * Exercises the promo-code and company screens against the Backend double. Before each test the
 * store is reset and two email accounts, host and me, are signed up. The me account is the one the
 * screens act for, as the own-code refusal shows. The enter helper types a code, clicks redeem,
 * idles and returns the latest toast, so each redemption check compares one message. The first
 * test runs the back-end functions so redeeming pays both users; the refusal test checks messages
 * and that no invite document is written.
 */
package com.melvenex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melvenex.Backend;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.functions.BackendFunctions;
import com.melvenex.ui.main.activity.CompanyActivity;
import com.melvenex.ui.main.activity.PromoCodeActivity;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The promo code and company pages (issue 15, jobs 5 and 6). */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
  /**
   * The uid of the account whose promo code is redeemed.
   */
  private String host;
  /**
   * The uid of the signed-in account that redeems codes.
   */
  private String me;

  @Before
  public void hostAndGuest() {
    Backend.reset();
    host = Backend.signUp("host@mail.example", "secret1", new Date(0), "female");
    // This account is signed up last, and the screens act for it.
    me = Backend.signUp("me@mail.example", "secret1", new Date(0), "male");
  }

  private static String enter(PromoCodeActivity activity, String code) {
    activity.mEditText.setText(code);
    activity.mPromoCodeButton.performClick();
    Backend.idle();
    // The Robolectric toast shadow returns the most recent toast, so a click that shows no toast
    // would return an earlier message.
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void inviteSharesTheLinkAndACodeIsRedeemedOnce() {
    // The back-end functions pay the 30 Feed to both users when a code is redeemed.
    BackendFunctions.start();
    PromoCodeActivity activity = Backend.start(PromoCodeActivity.class);
    String myCode = (String) Backend.document("users", me).get("promo_code");
    // Invite opens a chooser that wraps the share intent in EXTRA_INTENT, and the shared text
    // carries this user's own code.
    activity.mInviteButton.performClick();
    Backend.idle();
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(myCode));

    activity.mEditText.setText("ABCDEFGHI");
    // Nine characters keep the redeem button disabled, while the ten-character code used below
    // reaches the server check.
    assertFalse(activity.mPromoCodeButton.isEnabled());
    String hostCode = (String) Backend.document("users", host).get("promo_code");
    String hostName = (String) Backend.document("users", host).get("username");
    // A successful redeem names the host in the toast and writes an is_invited document on each
    // side. It finishes the screen and gives each user 30 Feed.
    assertEquals("Congrats!  Here's 30 Feed courtesy of " + hostName, enter(activity, hostCode));
    assertEquals(Boolean.TRUE, Backend.document("users", host, "promo_code_invites", me).get("is_invited"));
    assertEquals(Boolean.TRUE, Backend.document("users", me, "promo_code_invites", host).get("is_invited"));
    assertTrue(activity.isFinishing());
    assertEquals(30L, Backend.rtdValue("app/users/" + host + "/feed"));
    assertEquals(30L, Backend.rtdValue("app/users/" + me + "/feed"));

    // A fresh screen is needed because the first one finished; the same code is refused for the
    // same user.
    assertEquals("Invite code has already been used.", enter(Backend.start(PromoCodeActivity.class), hostCode));
  }

  @Test
  public void ownUnknownAndFullCodesAreRefused() {
    PromoCodeActivity activity = Backend.start(PromoCodeActivity.class);
    assertEquals("Nice try... but you can't use your own code.",
        enter(activity, (String) Backend.document("users", me).get("promo_code")));
    assertEquals("Hmm...something is wrong. Please check the code or the connection.",
        enter(activity, "ZZZZZZZZZZ"));
    // After ten invites recorded for the host, that host's code is refused as full.
    for (int i = 0; i < 10; i++) {
      FirestoreWriter.inviteUser(true, host, null, "guest" + i, null, task -> { });
    }
    assertEquals("The host has reached the maximum amount of promo codes.",
        enter(activity, (String) Backend.document("users", host).get("promo_code")));
    // No invite document is written for a refused code.
    assertFalse(Backend.document("users", me, "promo_code_invites", host).exists());
  }

  @Test
  public void companyPageOpensWithItsTitle() {
    CompanyActivity activity = Robolectric.buildActivity(CompanyActivity.class).setup().get();
    // The company screen's toolbar title is checked right after setup.
    assertEquals("Company Target", activity.toolbar.getTitle().toString());
  }
}
