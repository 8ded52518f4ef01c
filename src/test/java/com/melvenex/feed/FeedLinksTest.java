/*
 * Robolectric tests that follow a shared link back into the app. A screen's share button is
 * clicked, and the link is read out of the chooser intent it starts. The link is then turned into
 * a browsable VIEW intent, resolved through the package manager and handed to MainListActivity.
 * The invite test searches what the main screen starts for the promo-code screen and checks its
 * code field, while the question test checks the extras of the detail screen the main screen
 * starts. Each test begins from a reset Backend with data/total_users set to 1, and the helpers
 * idle the Backend after every click before reading what the click started.
 */
package com.melvenex.feed;

import static com.melvenex.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.data.model.user.User;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.main.activity.PromoCodeActivity;
import com.melvenex.ui.main.activity.QuestionDetailActivity;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Invite and share links opened on the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedLinksTest {
  @Before
  public void setUp() {
    // Each test starts from a reset Backend; the data/total_users server value is set before any
    // screen starts.
    Backend.reset();
    Backend.setServerValue("data/total_users", 1L);
  }

  /** The link a share sheet received from the screen, opened by a tap (a VIEW intent Android resolves). */
  private static MainListActivity open(Activity sharer, int shareButton) {
    sharer.findViewById(shareButton).performClick();
    Backend.idle();
    // The share button must start a chooser; if nothing was started, chooser is null and the next
    // line throws a NullPointerException.
    Intent chooser = shadowOf(sharer).getNextStartedActivity();
    // The link is the EXTRA_TEXT of the intent wrapped in the chooser's EXTRA_INTENT, not an extra
    // of the chooser itself.
    String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    Backend.idle();
    // Adding CATEGORY_BROWSABLE makes the resolve match only an intent filter that accepts
    // browsable VIEW intents for this link, as a tap in a browser or messenger needs.
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
    // resolveActivity returns null when no filter matches, so target.activityInfo would then throw
    // instead of reaching the assert.
    ResolveInfo target = sharer.getPackageManager().resolveActivity(view, 0);
    assertEquals(MainListActivity.class.getName(), target.activityInfo.name);
    // The resolved package and class are set on the same intent, keeping its data and category, so
    // the main screen receives what a tap on the link delivers.
    return Backend.start(MainListActivity.class, view.setClassName(target.activityInfo.packageName, target.activityInfo.name));
  }

  @Test
  public void inviteLinkOpensPromoCodeWithTheCodeFilledIn() {
    String inviter = Backend.signUp("inviter@example.com", "secret1", new Date(90, 1, 1), "male");
    // The promo code is read from the inviter's user document, so it is the code the invite link
    // is expected to carry.
    String code = Backend.document("users", inviter).toObject(User.class).getPromo_code();
    PromoCodeActivity invite = Backend.start(PromoCodeActivity.class);
    Backend.signUp("invited@example.com", "secret1", new Date(90, 1, 1), "female");

    MainListActivity activity = open(invite, R.id.invite_button);

    // The main screen may start other activities before the promo-code screen, so started intents
    // are taken one by one until one names PromoCodeActivity; promo ends as null if none does.
    Intent promo = shadowOf(activity).getNextStartedActivity();
    while (promo != null && !PromoCodeActivity.class.getName().equals(promo.getComponent().getClassName())) {
      promo = shadowOf(activity).getNextStartedActivity();
    }
    PromoCodeActivity screen = Backend.start(PromoCodeActivity.class, promo);
    // The promo-code screen started from the link's intent must show the inviter's code already in
    // its entry field.
    assertEquals(code, text(screen, R.id.et_promo_code));
  }

  /**
   * Shares the question from its screen, opened as a link or a search hit opens it (no content
   * extra), and opens the link on the main screen.
   */
  private static Intent shareAndOpen(String questionUid, boolean promoted) {
    // Only the uid, the promoted flag and the author uid are put in, with no content extra, so the
    // detail screen has to load the question itself before it can share it.
    Intent detail = new Intent()
        .putExtra(QuestionDetailActivity.EXTRA_QUESTION_UID, questionUid)
        .putExtra(QuestionDetailActivity.EXTRA_PROMOTED, promoted)
        .putExtra(QuestionDetailActivity.EXTRA_AUTHOR_UID, "author-uid");
    QuestionDetailActivity question = Backend.start(QuestionDetailActivity.class, detail);
    // The result is the first intent the main screen starts after receiving the shared link.
    return shadowOf(open(question, R.id.ib_detail_view_share)).getNextStartedActivity();
  }

  @Test
  public void shareLinkOpensTheQuestion() {
    String uid = Backend.signUp("sharer@example.com", "secret1", new Date(90, 1, 1), "male");
    MainFeedTest.locate(uid, "Paris_Ile-de-France_France");
    String questionUid = MainFeedTest.addQuestion("Pizza or pasta?", "FOOD", null);
    String promotedUid = MainFeedTest.addPromoted("Promoted question", 5, 50);

    Intent opened = shareAndOpen(questionUid, false);
    // The defaults passed to getBooleanExtra and getIntExtra differ from the expected values, so
    // each assert fails if its extra is missing.
    assertEquals(QuestionDetailActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals(questionUid, opened.getStringExtra(QuestionDetailActivity.EXTRA_QUESTION_UID));
    assertFalse(opened.getBooleanExtra(QuestionDetailActivity.EXTRA_PROMOTED, true));
    // -1 is the voted value expected for a user who has not voted on the shared question.
    assertEquals(-1, opened.getIntExtra(QuestionDetailActivity.EXTRA_VOTED, 0));

    opened = shareAndOpen(promotedUid, true);
    assertEquals(promotedUid, opened.getStringExtra(QuestionDetailActivity.EXTRA_QUESTION_UID));
    // The promoted flag survives the round trip through the link.
    assertTrue(opened.getBooleanExtra(QuestionDetailActivity.EXTRA_PROMOTED, false));
    // The detail screen opened from the promoted link must be able to share again, which shows as
    // a chooser intent being started.
    QuestionDetailActivity promoted = Backend.start(QuestionDetailActivity.class, opened);
    promoted.findViewById(R.id.ib_detail_view_share).performClick();
    Backend.idle();
    assertEquals(Intent.ACTION_CHOOSER, shadowOf(promoted).getNextStartedActivity().getAction());
  }
}
