package com.melvenex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.melvenex.auth.AuthManager;
import com.melvenex.data.counter.RealtimeDatabaseWriter;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.data.model.question.Question;
import com.melvenex.data.model.user.PrivateUserData;
import com.melvenex.data.model.user.User;
import com.melvenex.image.IdGenerator;
import com.melvenex.image.PhaseStore;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helpers: an empty back end, a user signed up as onboarding does it, the values the back
 * end's server writes, stored data read back; the main looper; screens started and read.
 */
public final class Backend {
  private Backend() {
  }

  /** Empties Firestore, the Realtime Database and Auth (signed out). */
  public static void reset() {
    FirebaseFirestore.resetForTests();
    FirebaseDatabase.resetForTests();
    FirebaseAuth.resetForTests();
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper this long ahead: past click debouncing, delayed posts and timeouts. */
  public static void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /**
   * Creates and signs in an email account with the records OnboardingActivity writes: auth_user/<uid>
   * in the Realtime Database, users/<uid> (user_id = username, promo_code, Lv0) and its
   * private_user_data in Firestore. Returns the uid.
   */
  public static String signUp(String email, String password, Date birthday, String gender) {
    FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
    idle();
    String uid = AuthManager.getUserId();
    String userId = IdGenerator.generateId();
    RealtimeDatabaseWriter.createAuthUser(uid, userId, email);
    User user = new User(userId, userId, null, IdGenerator.generateId(), null, "Lv0", null);
    PrivateUserData privateUserData = new PrivateUserData();
    privateUserData.setBirthday(birthday);
    privateUserData.setGender(gender);
    FirestoreWriter.addUser(user, uid, privateUserData);
    idle();
    return uid;
  }

  /** Sets a value in the Realtime Database, as the back end's server does. */
  public static void setServerValue(String path, Object value) {
    FirebaseDatabase.getInstance().getReference(path).setValue(value);
    idle();
  }

  /**
   * What the question screen finds on a device that has shown the main list: the server's user
   * total, which the drawer's account card reads, and the trending ids the main list saves.
   */
  public static void seedUserTotalAndTrending() {
    setServerValue("data/total_users", 2L);
    PhaseStore.savePhaseList(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()),
        "trending_question_uids", new ArrayList<String>());
  }

  /** A value of the Realtime Database replacement, read once. */
  public static Object rtdValue(String path) {
    Object[] value = new Object[1];
    FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot snapshot) {
        value[0] = snapshot.getValue();
      }

      @Override
      public void onCancelled(DatabaseError error) {
      }
    });
    idle();
    return value[0];
  }

  /** Stores a question as AddQuestionActivity does (FirestoreWriter.addQuestion) and returns its id. */
  public static String addQuestion(Question question) {
    String[] id = new String[1];
    FirestoreWriter.addQuestion(question, task -> id[0] = task.getResult().getId());
    idle();
    return id[0];
  }

  /** The result of a task once the main looper has run; the test fails if the task failed. */
  public static <T> T result(Task<T> task) {
    idle();
    assertTrue(String.valueOf(task.getException()), task.isSuccessful());
    return task.getResult();
  }

  /** The documents of a Firestore collection. */
  public static List<DocumentSnapshot> documents(String collection) {
    return result(FirebaseFirestore.getInstance().collection(collection).get()).getDocuments();
  }

  /** A Firestore document by its path: collection, id, then any subcollection and id. */
  public static DocumentSnapshot document(String... path) {
    DocumentReference reference = FirebaseFirestore.getInstance().collection(path[0]).document(path[1]);
    for (int i = 2; i + 1 < path.length; i += 2) {
      reference = reference.collection(path[i]).document(path[i + 1]);
    }
    return result(reference.get());
  }

  /** Starts an activity as Android would (created, started, resumed) and lets its first work run. */
  public static <T extends Activity> T start(Class<T> type) {
    return start(type, null);
  }

  /** Starts an activity with this intent (null: the default one) and lets its first work run. */
  public static <T extends Activity> T start(Class<T> type, Intent intent) {
    T activity = Robolectric.buildActivity(type, intent).setup().get();
    idle();
    return activity;
  }

  /** The class name of the next activity this one started (null when it started none). */
  public static String started(Activity activity) {
    Intent next = shadowOf(activity).getNextStartedActivity();
    return next == null ? null : next.getComponent().getClassName();
  }

  /** The text of the view with this id on the activity's screen. */
  public static String text(Activity activity, int id) {
    return text(activity.getWindow().getDecorView(), id);
  }

  /** The text of the view with this id under root. */
  public static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /** The text of the view with this id in each row the list shows, top down. */
  public static List<String> rowTexts(RecyclerView list, int id) {
    List<String> texts = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      texts.add(text(list.getChildAt(i), id));
    }
    return texts;
  }

  /**
   * Calls the layout's refresh listener, as SwipeRefreshLayout does when its spinner's animation
   * ends (which is not drawn here), and lets the reload run.
   */
  public static void refresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    idle();
  }

  /** The message of the dialog shown last (null when none was shown). */
  public static String dialogMessage() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString();
  }

  /** Presses a button of the dialog shown last. */
  public static void clickDialog(int buttonId) {
    ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    idle();
  }

  /** A mail app on the device: an activity that takes SENDTO intents for mailto: addresses. */
  public static void addMailApp() {
    PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
    ComponentName composer = new ComponentName("mail.example", "mail.example.Compose");
    shadowOf(packageManager).addActivityIfNotPresent(composer);
    IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
    mailto.addCategory(Intent.CATEGORY_DEFAULT);
    mailto.addDataScheme("mailto");
    shadowOf(packageManager).addIntentFilterForActivity(composer, mailto);
  }
}
