package com.melvenex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.melvenex.Backend;
import com.melvenex.data.firestore.FirestoreWriter;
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
  private String host;
  private String me;

  @Before
  public void hostAndGuest() {
    Backend.reset();
    host = Backend.signUp("host@mail.example", "secret1", new Date(0), "female");
    me = Backend.signUp("me@mail.example", "secret1", new Date(0), "male");
  }

  /** The Firestore document at "collection/id" or "collection/id/subcollection/id". */
  static DocumentSnapshot document(String path) {
    String[] parts = path.split("/");
    DocumentReference ref = FirebaseFirestore.getInstance().collection(parts[0]).document(parts[1]);
    if (parts.length > 2) ref = ref.collection(parts[2]).document(parts[3]);
    Task<DocumentSnapshot> task = ref.get();
    Backend.idle();
    return task.getResult();
  }

  private static String enter(PromoCodeActivity activity, String code) {
    activity.mEditText.setText(code);
    activity.mPromoCodeButton.performClick();
    Backend.idle();
    return ShadowToast.getTextOfLatestToast();
  }

  private PromoCodeActivity open() {
    PromoCodeActivity activity = Robolectric.buildActivity(PromoCodeActivity.class).setup().get();
    Backend.idle();
    return activity;
  }

  @Test
  public void inviteSharesTheLinkAndACodeIsRedeemedOnce() {
    PromoCodeActivity activity = open();
    String myCode = (String) document("users/" + me).get("promo_code");
    activity.mInviteButton.performClick();
    Backend.idle();
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(myCode));

    activity.mEditText.setText("ABCDEFGHI");
    assertFalse(activity.mPromoCodeButton.isEnabled());
    String hostCode = (String) document("users/" + host).get("promo_code");
    String hostName = (String) document("users/" + host).get("username");
    assertEquals("Congrats!  Here's 30 Feed courtesy of " + hostName, enter(activity, hostCode));
    assertEquals(Boolean.TRUE, document("users/" + host + "/promo_code_invites/" + me).get("is_invited"));
    assertEquals(Boolean.TRUE, document("users/" + me + "/promo_code_invites/" + host).get("is_invited"));
    assertTrue(activity.isFinishing());

    assertEquals("Invite code has already been used.", enter(open(), hostCode));
  }

  @Test
  public void ownUnknownAndFullCodesAreRefused() {
    PromoCodeActivity activity = open();
    assertEquals("Nice try... but you can't use your own code.",
        enter(activity, (String) document("users/" + me).get("promo_code")));
    assertEquals("Hmm...something is wrong. Please check the code or the connection.",
        enter(activity, "ZZZZZZZZZZ"));
    for (int i = 0; i < 10; i++) {
      FirestoreWriter.inviteUser(true, host, null, "guest" + i, null, task -> { });
    }
    assertEquals("The host has reached the maximum amount of promo codes.",
        enter(activity, (String) document("users/" + host).get("promo_code")));
    assertFalse(document("users/" + me + "/promo_code_invites/" + host).exists());
  }

  @Test
  public void companyPageOpensWithItsTitle() {
    CompanyActivity activity = Robolectric.buildActivity(CompanyActivity.class).setup().get();
    assertEquals("Company Target", activity.toolbar.getTitle().toString());
  }
}
