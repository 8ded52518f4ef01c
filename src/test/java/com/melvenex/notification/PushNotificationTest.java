/*
 * Feeds data messages straight into the app's Firebase messaging service and inspects what the
 * Robolectric shadow of NotificationManager then holds: channel, title, text, sub text, and the
 * intents a tap opens. Each message carries type "notification" plus a channel value that picks
 * the handler; the remaining key-value pairs are that channel's data. Setup resets the backend,
 * clears the default shared preferences and builds a fresh service. The tests cover follower,
 * promo code, tama and chat messages, the settings switches that silence channels, and where a new
 * messaging token is stored.
 */
package com.melvenex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.data.firebase.service.QoopFirebaseMessagingService;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.data.model.user.PrivateUserData;
import com.melvenex.ui.dialogbox.NotificationSettingDialogBox;
import com.melvenex.ui.main.activity.AuthorInfoActivity;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.main.activity.QuestionDetailActivity;
import com.melvenex.ui.main.activity.SettingsActivity;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private QoopFirebaseMessagingService service;

  @Before
  public void setUp() {
    Backend.reset();
    // commit() writes synchronously, so the cleared preferences are in place before the service is
    // built.
    PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    service = Robolectric.buildService(QoopFirebaseMessagingService.class).create().get();
  }

  private void receive(String channel, String... keysAndValues) {
    RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
        .addData("type", "notification").addData("channel", channel);
    // keysAndValues is read in pairs, key then value, so it must hold an even number of entries.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      message.addData(keysAndValues[i], keysAndValues[i + 1]);
    }
    service.onMessageReceived(message.build());
    // Drains queued work so any notification the handler posts is visible to posted().
    Backend.idle();
  }

  private List<Notification> posted() {
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // Returns the notifications the shadow manager currently holds; a later message on the same
    // kind can replace an earlier one, as the tama test shows.
    return shadowOf(manager).getAllNotifications();
  }

  private static String text(Notification notification, String key) {
    // String.valueOf turns a missing extra into the text "null" instead of throwing.
    return String.valueOf(notification.extras.getCharSequence(key));
  }

  private static Intent[] tapIntents(Notification notification) {
    // The content PendingIntent's saved intents form a stack; tests read index 0 or 1 as the
    // screens the tap opens.
    return shadowOf(notification.contentIntent).getSavedIntents();
  }

  private static String signUp(String email) {
    return Backend.signUp(email, "secret1", new Date(0), "female");
  }

  @Test
  public void followerAndPromoCodeMessagesOpenTheOtherUsersProfile() {
    String followerUid = signUp("follower@mail.example");
    // Signing out before the second sign-up makes "me" the signed-in receiver and keeps the
    // follower a separate account.
    FirebaseAuth.getInstance().signOut();
    signUp("me@mail.example");

    receive("ch_followers", "follower_name", "kiko", "follower_uid", followerUid);
    Notification follower = posted().get(0);
    assertEquals("ch_followers", follower.getChannelId());
    assertEquals("You have a new follower!", text(follower, Notification.EXTRA_TITLE));
    assertEquals("kiko started following you!", text(follower, Notification.EXTRA_TEXT));
    assertEquals("Followers", text(follower, Notification.EXTRA_SUB_TEXT));
    // A back stack: the main list first, with the follower's profile on top.
    Intent[] stack = tapIntents(follower);
    assertEquals(MainListActivity.class.getName(), stack[0].getComponent().getClassName());
    Intent profile = stack[1];
    assertEquals(AuthorInfoActivity.class.getName(), profile.getComponent().getClassName());
    AuthorInfoActivity screen = Backend.start(AuthorInfoActivity.class, profile);
    // Starting the profile with that very intent shows the follower's stored username, proving the
    // intent carries the right uid.
    assertEquals(Backend.document("users", followerUid).get("username"), screen.tvAuthorUsername.getText().toString());

    receive("ch_promo_code", "invitee_name", "kiko", "invitee_uid", followerUid);
    // The promo message on another channel adds a second notification instead of replacing the
    // first.
    assertEquals(2, posted().size());
    Notification promo = posted().get(1);
    assertEquals("ch_promo_code", promo.getChannelId());
    assertEquals("HURRAY! You just got 30 Feed!!", text(promo, Notification.EXTRA_TITLE));
    assertEquals("kiko 's promo code accepted. Invite more friends and get MORE!",
        text(promo, Notification.EXTRA_TEXT));
    Intent invitee = tapIntents(promo)[1];
    assertEquals(AuthorInfoActivity.class.getName(), invitee.getComponent().getClassName());
    // The invitee's uid travels under the author-uid extra that the question screen defines.
    assertEquals(followerUid, invitee.getStringExtra(QuestionDetailActivity.EXTRA_AUTHOR_UID));
  }

  @Test
  public void tamaMessageTellsTheNewLevelAndOpensTheMainList() {
    signUp("me@mail.example");
    receive("ch_tama", "previous_tama_value", "2", "current_tama_value", "3");
    Notification tama = posted().get(0);
    assertEquals("ch_tama", tama.getChannelId());
    assertEquals("Your tama level increased!", text(tama, Notification.EXTRA_TITLE));
    // The value "3" is parsed as a number, so the text reads 3.0.
    assertEquals("Your tama level is now 3.0", text(tama, Notification.EXTRA_TEXT));
    assertEquals(MainListActivity.class.getName(), tapIntents(tama)[0].getComponent().getClassName());

    // a fall (or no change) is a sale; a message missing either value posts nothing new
    receive("ch_tama", "previous_tama_value", "3", "current_tama_value", "3");
    // A message at the same level replaces the held notification, which now reports a sale.
    assertEquals("You have sold your Poyo.", text(posted().get(0), Notification.EXTRA_TITLE));
    receive("ch_tama", "current_tama_value", "4");
    // current_tama_value alone posts nothing, so the held text stays 3.0 rather than 4.0.
    assertEquals("Your tama level is now 3.0", text(posted().get(0), Notification.EXTRA_TEXT));
  }

  @Test
  public void chatMessageOpensTheQuestionWithTheReadersVote() {
    String uid = signUp("me@mail.example");
    String questionUid = "question-1";
    // on a question the reader has not voted on: -1 and no content
    receive("ch_new_message", "message_user", "kiko", "message_content", "Hi", "question_id", questionUid);
    Intent question = tapIntents(posted().get(0))[0];
    // -2 is only the lookup default, so -1 shows the extra is present and set to -1 for an unvoted
    // question.
    assertEquals(-1, question.getIntExtra(QuestionDetailActivity.EXTRA_VOTED, -2));
    assertFalse(question.hasExtra(QuestionDetailActivity.EXTRA_QUESTION_CONTENT));

    // as QuestionRepository.voteOnQuestion writes it: option A of "Cats or dogs?"
    FirestoreWriter.addVote(questionUid, "author", "Cats or dogs?", uid, true, "Cats", "pets",
        new PrivateUserData(), null, task -> { });
    Backend.idle();
    receive("ch_new_message", "message_user", "kiko", "message_content", "Dogs!", "question_id", questionUid);
    Notification chat = posted().get(0);
    assertEquals("ch_new_message", chat.getChannelId());
    assertEquals("New message on your Poyo", text(chat, Notification.EXTRA_TITLE));
    assertEquals("Dogs!", text(chat, Notification.EXTRA_TEXT));
    assertEquals("Message sent by kiko", text(chat, Notification.EXTRA_SUB_TEXT));
    question = tapIntents(chat)[0];
    assertEquals(QuestionDetailActivity.class.getName(), question.getComponent().getClassName());
    assertEquals(questionUid, question.getStringExtra(QuestionDetailActivity.EXTRA_QUESTION_UID));
    // Once the vote exists, the voted extra is 0 for option A and the question text is passed
    // along.
    assertEquals(0, question.getIntExtra(QuestionDetailActivity.EXTRA_VOTED, -2));
    assertEquals("Cats or dogs?", question.getStringExtra(QuestionDetailActivity.EXTRA_QUESTION_CONTENT));
  }

  @Test
  public void switchesTurnedOffInSettingsSilenceTheirChannels() {
    signUp("me@mail.example");
    // setup() takes the activity through create, start and resume, so the settings row can be
    // clicked.
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    settings.findViewById(R.id.settings_notification).performClick();
    Backend.idle();
    // The dialog fragment is looked up by its tag, the class's simple name.
    NotificationSettingDialogBox dialog = (NotificationSettingDialogBox) settings.getSupportFragmentManager()
        .findFragmentByTag(NotificationSettingDialogBox.class.getSimpleName());
    // Each of the three switches starts on, and one click turns it off.
    for (Switch toggle : new Switch[] {dialog.mSwitchFollows, dialog.mSwitchTama, dialog.mSwitchChat}) {
      assertTrue(toggle.isChecked());
      toggle.performClick();
    }

    receive("ch_followers", "follower_name", "kiko", "follower_uid", "someone");
    receive("ch_tama", "previous_tama_value", "2", "current_tama_value", "3");
    receive("ch_new_message", "message_user", "kiko", "message_content", "Hi", "question_id", "question-1");
    // All three channels that have a switch stay silent.
    assertTrue(posted().isEmpty());
    // the promo code reward has no switch
    receive("ch_promo_code", "invitee_name", "kiko", "invitee_uid", "someone");
    // The promo channel is unaffected by the switches, so its message still posts.
    assertEquals(1, posted().size());
  }

  @Test
  public void newTokenIsStoredUnderTheSignedInUsersRecordOnly() {
    String uid = signUp("me@mail.example");
    service.onNewToken("token-1");
    Backend.idle();
    // The token is stored in the realtime database at app/auth_user/<uid>/instanceId.
    assertEquals("token-1", Backend.rtdValue("app/auth_user/" + uid + "/instanceId"));

    FirebaseAuth.getInstance().signOut();
    // With nobody signed in the new token is not written, so the stored value stays token-1.
    service.onNewToken("token-2");
    Backend.idle();
    assertEquals("token-1", Backend.rtdValue("app/auth_user/" + uid + "/instanceId"));
  }
}
