package com.melvenex.question;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.melvenex.Backend;
import com.melvenex.data.model.question.Question;
import com.melvenex.data.model.question.QuestionMode;
import com.melvenex.ui.main.activity.QuestionDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Helpers for the question screen's tests: users, questions, opening the screen, its views. */
final class QuestionScreens {
  private QuestionScreens() {
  }

  /** A user signed up as onboarding does it, on a device that has shown the main list. */
  static String signUp(String name, String gender) {
    Backend.seedUserTotalAndTrending();
    FirebaseAuth.getInstance().signOut();
    return Backend.signUp(name + "@example.com", "secret123", new Date(0), gender);
  }

  /** Posts a question as AddQuestionActivity does and returns its id. */
  static String postQuestion(String authorUid, List<String> videoUids) {
    return Backend.addQuestion(new Question("Cats or dogs?", authorUid, Timestamp.now(), "Cats",
        "Dogs", "Animals", QuestionMode.NORMAL, videoUids, new ArrayList<>()));
  }

  /** The intent the main list's QuestionAdapter sends for a question (voteIndex -1: not voted). */
  static Intent openFromList(String questionUid, String authorUid, int voteIndex) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class);
    intent.putExtra(QuestionDetailActivity.EXTRA_QUESTION_UID, questionUid);
    intent.putExtra(QuestionDetailActivity.EXTRA_AUTHOR_UID, authorUid);
    intent.putExtra(QuestionDetailActivity.EXTRA_PROMOTED, false);
    intent.putExtra(QuestionDetailActivity.EXTRA_VOTED, voteIndex);
    intent.putExtra(QuestionDetailActivity.EXTRA_QUESTION_CONTENT, "Cats or dogs?");
    intent.putExtra(QuestionDetailActivity.EXTRA_IS_VIDEO, false);
    return intent;
  }

  static QuestionDetailActivity open(Intent intent) {
    return Backend.start(QuestionDetailActivity.class, intent);
  }

  static View fragmentView(QuestionDetailActivity activity, String tag) {
    Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
    return fragment == null ? null : fragment.getView();
  }
}
