/*
 * Drives AddQuestionActivity under Robolectric against a reset back end with a signed-up user. It
 * checks the toast or dialog each press of the check button gives, when the done button becomes
 * clickable, and what lands in Firestore's questions and videos collections. Helpers type as a tap
 * would, pick a row from a button's list dialog, and find a stored question by its exact content.
 * The check must be pressed again after edits, because done only becomes clickable after a check
 * passes or its warning is accepted. One test runs the camera screen and hands its result back so
 * a recorded video gets linked.
 */
package com.melvenex.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.Timestamp;
import com.melvenex.Backend;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.data.model.question.Question;
import com.melvenex.data.model.question.QuestionMode;
import com.melvenex.data.model.question.QuestionTopic;
import com.melvenex.R;
import com.melvenex.ui.camera.CameraActivity;
import com.melvenex.ui.main.activity.AddQuestionActivity;
import com.melvenex.ui.main.activity.QuestionDetailActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddQuestionTest {

  private String uid;
  private AddQuestionActivity activity;

  @Before
  public void signUp() {
    Backend.reset();
    // new Date(90, 0, 1) counts years from 1900, so this user was born in 1990 and is an adult.
    // underageUsersCannotPostBadWords resets and signs up a 16-year-old instead.
    uid = Backend.signUp("ann@example.com", "secret1", new Date(90, 0, 1), "Female");
  }

  private void open() {
    activity = Backend.start(AddQuestionActivity.class);
  }

  /**
   * When a check answers with a dialog instead of a toast, callers read Backend.dialogMessage, and
   * the returned toast may come from an earlier check.
   */
  private String check() {
    activity.findViewById(R.id.check_button).performClick();
    Backend.idle();
    return ShadowToast.getTextOfLatestToast();
  }

  /** Taps the field (it takes the focus; Robolectric's activity reports it once told) and types. */
  private void type(int id, String text) {
    EditText field = activity.findViewById(id);
    field.requestFocus();
    shadowOf(activity).setCurrentFocus(field);
    field.setText(text);
  }

  /** Opens the list dialog of this button (categories, or a promoted question's types) and picks a row. */
  static void choose(Activity activity, int button, int position) {
    activity.findViewById(button).performClick();
    Backend.idle();
    // This dialog's list is never laid out by a window, so it is measured and laid out by hand at
    // 1000 by 1000 px. Without that, findViewHolderForAdapterPosition has no holder to return for
    // the row.
    RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_category_dialog_box);
    list.measure(0, 0);
    list.layout(0, 0, 1000, 1000);
    list.findViewHolderForAdapterPosition(position).itemView.performClick();
    // Dismissing the dialog here ensures the list is closed before the next step, whether or not
    // the row's click closed it.
    ShadowDialog.getLatestDialog().dismiss();
    Backend.idle();
  }

  private static DocumentSnapshot stored(String content) {
    // This matches on the exact stored content and takes the first hit. get(0) throws
    // IndexOutOfBoundsException if no question has that text.
    return Backend.result(FirebaseFirestore.getInstance().collection("questions").whereEqualTo("content", content).get())
        .getDocuments().get(0);
  }

  @Test
  public void checkGivesEachMessageInOrderThenDoneStoresTheQuestion() throws Exception {
    open();
    // The checks report one missing piece at a time in a fixed order: first the question text,
    // then the category, then both answers.
    assertEquals("No question, no Tama!", check());
    // The leading spaces, the doubled space and the "??" show how the text is normalised. It is
    // stored as "Which pet is better?": trimmed, single-spaced, with a capital first letter and a
    // single question mark.
    type(R.id.et_new_question, "  which  pet is better ??");
    assertEquals("Please set the category", check());
    choose(activity, R.id.category_button, 0);
    assertEquals("Please complete all the answers.", check());
    // The trailing space in "CATS " is dropped, so option_A is stored as "CATS".
    type(R.id.edit_button_a, "CATS ");
    type(R.id.edit_button_b, "DOGS");
    assertEquals("YOUR POYO IS READY!!", check());
    Button done = activity.findViewById(R.id.add_done_button);
    assertTrue(done.isClickable());

    done.performClick();
    Backend.idle();
    // The confirm dialog quotes the normalised text. The first positive click stores the question;
    // the second closes the success dialog and finishes the activity.
    assertEquals("\"Which pet is better?\" All set?", Backend.dialogMessage());
    Backend.clickDialog(R.id.btn_dialog_positive);
    assertEquals("You got a new Poyo!", Backend.dialogMessage());
    DocumentSnapshot stored = Backend.documents("questions").get(0);
    assertEquals("Which pet is better?", stored.get("content"));
    assertEquals(uid, stored.get("author_uid"));
    assertTrue(stored.get("created") instanceof Timestamp);
    assertEquals("CATS", stored.get("option_A"));
    assertEquals("DOGS", stored.get("option_B"));
    // Row 0 of the category dialog is stored as QuestionTopic.values()[1], one index past the row.
    assertEquals(QuestionTopic.values()[1].toString(), stored.get("category"));
    assertEquals("NORMAL", stored.get("type"));
    // With no video and no flagged words, video_uids and tags are still stored, as empty lists.
    assertEquals(Collections.emptyList(), stored.get("video_uids"));
    assertEquals(Collections.emptyList(), stored.get("tags"));
    Backend.clickDialog(R.id.btn_dialog_positive);
    assertTrue(activity.isFinishing());
  }

  /** Opens the screen with a category chosen and the YES/NO page showing. */
  private void openReady() {
    open();
    choose(activity, R.id.category_button, 2);
    ((ViewPager) activity.findViewById(R.id.buttons_viewpager)).setCurrentItem(1, false);
    Backend.idle();
  }

  private boolean doneEnabled() {
    return activity.findViewById(R.id.add_done_button).isClickable();
  }

  @Test
  public void leavingBeforeTappingAFieldClosesTheScreen() {
    // This passes as long as the full lifecycle, through destroy, throws nothing when no field was
    // ever focused.
    Robolectric.buildActivity(AddQuestionActivity.class).setup().pause().stop().destroy();
  }

  @Test
  public void aRecordedVideoIsLinkedToTheNewQuestion() throws Exception {
    // Camera permissions are granted up front, so the camera button goes straight to
    // CameraActivity, which the next assert expects.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(QuestionDetailActivity.Companion.getPERMISSIONS());
    ActivityController<AddQuestionActivity> controller = Robolectric.buildActivity(AddQuestionActivity.class).setup();
    activity = controller.get();
    Backend.idle();
    type(R.id.et_new_question, "Is my cat cute?");
    activity.findViewById(R.id.camera_button).performClick();
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
    // The question screen is paused and stopped while the camera is in front, as when another
    // activity covers it. restart().resume() brings it back after the result is delivered.
    controller.pause().stop();
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
    // After recording, the upload button leaves a result intent that carries the new video's uid
    // under EXTRA_VIDEO_UID.
    CameraTest.record(camera);
    camera.findViewById(R.id.upload_media).performClick();
    Backend.idle();
    Intent video = shadowOf(camera).getResultIntent();
    // The camera's result code and intent are handed to the question screen as the answer to the
    // intent it started.
    shadowOf(activity).receiveResult(started.intent, shadowOf(camera).getResultCode(), video);
    controller.restart().resume();
    Backend.idle();

    choose(activity, R.id.category_button, 0);
    ((ViewPager) activity.findViewById(R.id.buttons_viewpager)).setCurrentItem(2, false);
    assertEquals("YOUR POYO IS READY!!", check());
    activity.findViewById(R.id.add_done_button).performClick();
    Backend.idle();
    // The first click confirms and stores the question; the second dismisses the success dialog.
    Backend.clickDialog(R.id.btn_dialog_positive);
    Backend.clickDialog(R.id.btn_dialog_positive);
    String videoUid = video.getStringExtra(QuestionDetailActivity.EXTRA_VIDEO_UID);
    DocumentSnapshot question = stored("Is my cat cute?");
    assertEquals(Arrays.asList("AGREE", "DISAGREE"), Arrays.asList(question.get("option_A"), question.get("option_B")));
    assertEquals(Collections.singletonList(videoUid), question.get("video_uids"));
    // The link runs both ways: the question lists the video uid, and the video document points
    // back through question_uid.
    assertEquals(question.getId(), Backend.document("videos", videoUid).get("question_uid"));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void duplicatesAndPromoCodesAreRefusedAndAnyEditDisablesDone() throws Exception {
    // The seeded question is the duplicate. The text typed below differs only in its first
    // letter's case, which normalisation capitalises, so it is refused.
    FirestoreWriter.addQuestion(new Question("Is tea better than coffee?", "someone", Timestamp.now(), "YES", "NO",
        "FOOD", QuestionMode.NORMAL, null, null), task -> { });
    // This is the user's own promo_code from sign-up. A question that contains it is refused with
    // a dialog, not a toast.
    Object promoCode = Backend.document("users", uid).get("promo_code");
    openReady();
    type(R.id.et_new_question, "is tea better than coffee?");
    assertEquals("This Poyo is already taken.  Please try different question.", check());
    assertFalse(doneEnabled());

    type(R.id.et_new_question, "Use my code " + promoCode + " for free Tama?");
    check();
    assertEquals("Please don't spam others with your promo-code. ", Backend.dialogMessage());
    Backend.clickDialog(R.id.btn_dialog_positive);
    assertFalse(doneEnabled());

    type(R.id.et_new_question, "Is tea better than juice?");
    assertEquals("YOUR POYO IS READY!!", check());
    assertTrue(doneEnabled());
    // Changing the category after a passed check makes done unclickable again, as does each text
    // edit below.
    choose(activity, R.id.category_button, 3);
    assertFalse(doneEnabled());
    check();
    ((ViewPager) activity.findViewById(R.id.buttons_viewpager)).setCurrentItem(2, false);
    assertFalse(doneEnabled());
    // A flagged word brings up a warning dialog. For this adult user, the positive button accepts
    // the warning and makes done clickable without another check.
    type(R.id.et_new_question, "Is tea better than ass?");
    assertFalse(doneEnabled());
    check();
    Backend.clickDialog(R.id.btn_dialog_positive);
    assertTrue(doneEnabled());
    type(R.id.et_new_question, "Is tea better than milk?");
    assertFalse(doneEnabled());
    check();
    activity.findViewById(R.id.add_done_button).performClick();
    Backend.idle();
    Backend.clickDialog(R.id.btn_dialog_positive);
    assertEquals("You got a new Poyo!", Backend.dialogMessage());
    // The count of 2 includes the seeded coffee question. The question finally stored has no
    // flagged words and empty tags.
    assertEquals(2, Backend.documents("questions").size());
    assertEquals(Collections.emptyList(), stored("Is tea better than milk?").get("tags"));
  }

  @Test
  public void adultsMayProceedWithNsfwOrHarassingWordsAndTheQuestionIsTagged() throws Exception {
    openReady();
    // This text draws the harm warning. Its negative button means Edit and leaves done
    // unclickable; checking again and pressing positive enables done.
    type(R.id.et_new_question, "Should I kill him?");
    check();
    assertTrue(Backend.dialogMessage().startsWith("Please make sure your question is not harmful to anyone."));
    Backend.clickDialog(R.id.btn_dialog_negative);
    assertEquals("Edit", ShadowToast.getTextOfLatestToast());
    assertFalse(doneEnabled());
    check();
    Backend.clickDialog(R.id.btn_dialog_positive);
    assertTrue(doneEnabled());

    // Accepting the kids warning shows the nsfw button and stores the question tagged NSFW, with
    // YES and NO from the page openReady chose.
    type(R.id.et_new_question, "Is this ass ugly?");
    check();
    assertTrue(Backend.dialogMessage().startsWith("Your question may contain words that are not suitable for kids"));
    Backend.clickDialog(R.id.btn_dialog_positive);
    assertTrue(doneEnabled());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.nsfw_button).getVisibility());
    activity.findViewById(R.id.add_done_button).performClick();
    Backend.idle();
    Backend.clickDialog(R.id.btn_dialog_positive);
    DocumentSnapshot stored = Backend.documents("questions").get(0);
    assertEquals(Arrays.asList("YES", "NO"), Arrays.asList(stored.get("option_A"), stored.get("option_B")));
    assertEquals(Collections.singletonList("NSFW"), stored.get("tags"));
  }

  @Test
  public void underageUsersCannotPostBadWords() throws Exception {
    Backend.reset();
    Calendar birthday = Calendar.getInstance();
    // The birthday is 16 years before today, so the word check treats this user as under age.
    birthday.add(Calendar.YEAR, -16);
    Backend.signUp("kid@example.com", "secret1", birthday.getTime(), "Male");
    openReady();
    type(R.id.et_new_question, "Is this ass ugly?");
    check();
    assertTrue(Backend.dialogMessage().startsWith("Your question contains harmful or explicit words."));
    // For this user the dialog has no negative button, and accepting it still leaves done
    // unclickable.
    assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).getVisibility());
    Backend.clickDialog(R.id.btn_dialog_positive);
    assertFalse(doneEnabled());
  }
}
