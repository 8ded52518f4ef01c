/*
 * Checks the Firestore writers, queries, deleters and listeners against an emptied store, mostly
 * by reading back what a writer has just stored. Calls that report a Task hand it to tasks::add.
 * lastResult then waits, asserts that the newest task succeeded and returns its result cast to
 * whatever the caller expects, so each query is followed by one lastResult. View models and the
 * page loader are checked through their LiveData after idle(). The question, user and vote
 * factories fix the fields a test does not care about, such as the question author.
 */
package com.melvenex.data.firestore;

import static com.melvenex.Backend.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.melvenex.Backend;
import com.melvenex.data.model.question.Question;
import com.melvenex.data.model.question.QuestionMode;
import com.melvenex.data.model.question.QuestionTopic;
import com.melvenex.data.model.question.Rating;
import com.melvenex.data.model.user.Favorites;
import com.melvenex.data.model.user.PrivateUserData;
import com.melvenex.data.model.user.User;
import com.melvenex.data.model.vote.Vote;
import com.melvenex.viewmodel.FavoriteViewModel;
import com.melvenex.viewmodel.FollowViewModel;
import com.melvenex.viewmodel.LoadState;
import com.melvenex.viewmodel.QuestionPageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirestoreDataTest {

  /**
   * Every Task handed back by the code under test, in call order; lastResult reads only the last
   * one, so it needs at least one entry.
   */
  private final List<Task<?>> tasks = new ArrayList<>();

  @Before
  public void emptyStore() {
    FirebaseFirestore.resetForTests();
  }

  @SuppressWarnings("unchecked")
  private <T> T lastResult() {
    idle();
    Task<?> task = tasks.get(tasks.size() - 1);
    // The exception text becomes the failure message, so a failed write or query shows its cause
    // instead of a bare assertion error.
    assertTrue(String.valueOf(task.getException()), task.isSuccessful());
    // Unchecked: the caller's expected type must match the task's result, for example
    // QuerySnapshot for a query or DocumentReference for an added document, or the cast fails
    // where the value is used.
    return (T) task.getResult();
  }

  private static Question question(String content, String category, int createdSeconds) {
    // Every question gets the same author, Yes and No as its options and NORMAL mode;
    // createdSeconds sets the timestamp's seconds with zero nanoseconds, and the category query
    // sorts on that value.
    return new Question(content, "author1", new Timestamp(createdSeconds, 0), "Yes", "No", category,
        QuestionMode.NORMAL, null, null);
  }

  /** Argument order as QuestionRepository.voteOnQuestion passes it. */
  private void vote(String questionUid, String content, String voter, boolean option, String optionText,
                    String category) {
    FirestoreWriter.addVote(questionUid, "author1", content, voter, option, optionText, category,
        new PrivateUserData(), null, tasks::add);
  }

  private static User user(String name) {
    return new User(name + "_id", name, null, "PROMO" + name, "file:///" + name, "Lv1", null);
  }

  @Test
  public void aVoteIsReadBackByQuestionAndVoter() {
    vote("q1", "Cats or dogs?", "voter1", true, "Cats", "ANIMALS");
    vote("q1", "Cats or dogs?", "voter2", false, "Dogs", "ANIMALS");
    idle();

    // Of the two votes on q1, only voter1's must come back.
    FirestoreQueries.fetchVote(false, "q1", "voter1", tasks::add);
    QuerySnapshot votes = lastResult();

    assertEquals(1, votes.size());
    Vote vote = votes.getDocuments().get(0).toObject(Vote.class);
    assertEquals("Cats", vote.getVote_content());
    assertTrue(vote.getVote());
    assertEquals("author1", vote.getQuestion_author_uid());
    assertNotNull("the server fills created", vote.getCreated());
  }

  @Test
  public void aProfileListsOnlyItsOwnersVotesAndStopsAtTheEnd() {
    vote("q1", "Cats or dogs?", "voter1", true, "Cats", "ANIMALS");
    vote("q2", "Tea or coffee?", "voter1", false, "Coffee", "FOOD");
    vote("q1", "Cats or dogs?", "voter2", false, "Dogs", "ANIMALS");
    idle();

    QuestionPageLoader loader = QuestionPageLoader.getInstance(RuntimeEnvironment.getApplication());
    // voter2's vote on q1 must not appear among voter1's items.
    loader.refresh("voter1");
    idle();

    List<String> questions = new ArrayList<>();
    for (DocumentSnapshot vote : loader.getItems().getValue()) questions.add((String) vote.get("question_uid"));
    // Sorted so that the check does not depend on the order the loader returns.
    Collections.sort(questions);
    assertEquals(Arrays.asList("q1", "q2"), questions);
    assertEquals(LoadState.FINISHED, loader.getLoadState().getValue());
  }

  @Test
  public void questionsOfACategoryComeInPagesNewestFirst() {
    String food = QuestionTopic.FOOD.toString();
    FirestoreWriter.addQuestion(question("Pizza or pasta?", food, 100), tasks::add);
    FirestoreWriter.addQuestion(question("Tea or coffee?", food, 300), tasks::add);
    // The SPORTS question is the newest, at 400 seconds, but the category filter must leave it
    // out.
    FirestoreWriter.addQuestion(question("Football or tennis?", "SPORTS", 400), tasks::add);
    FirestoreWriter.addQuestion(question("Rice or bread?", food, 200), tasks::add);
    idle();

    // Limit 2 on the FOOD questions sorted by created, newest first: of 300, 200 and 100, the
    // first page is 300 and 200.
    FirestoreQueries.findQuestionsByCategory(QuestionTopic.FOOD, "created", false, 2, null, tasks::add);
    QuerySnapshot first = lastResult();
    assertEquals(Arrays.asList("Tea or coffee?", "Rice or bread?"), contents(first));

    // The cursor is the first page's last document, created at 200, so the next page starts after
    // it and holds only the question at 100, one short of the limit.
    FirestoreQueries.findQuestionsByCategory(QuestionTopic.FOOD, "created", false, 2,
        first.getDocuments().get(1), tasks::add);
    QuerySnapshot second = lastResult();
    assertEquals(Arrays.asList("Pizza or pasta?"), contents(second));
  }

  private static List<String> contents(QuerySnapshot snapshot) {
    // Keeps the snapshot's document order, so the assertions also check the sort.
    List<String> contents = new ArrayList<>();
    for (DocumentSnapshot document : snapshot.getDocuments()) {
      contents.add(document.toObject(Question.class).getContent());
    }
    return contents;
  }

  @Test
  public void followThenUnfollowShowsOnBothUsers() {
    FollowViewModel follows = new FollowViewModel();
    follows.followUser("ann", user("Ann"), "bob", user("Bob"), false);
    idle();
    assertTrue(follows.getSingleFollow().getValue().exists());

    follows.initialize(true, "ann");
    idle();
    // initialize(true, …) lists whom the first user follows, and initialize(false, …) lists who
    // follows the second; each list shows the other user's username.
    assertEquals("Bob", follows.getItems().getValue().get(0).get("username"));
    follows.initialize(false, "bob");
    idle();
    assertEquals("Ann", follows.getItems().getValue().get(0).get("username"));

    follows.toggleFollow("ann", "bob", false);
    idle();
    // After unfollowing, the follow document remains but with is_following false, and both lists
    // must come back empty.
    assertEquals(false, follows.getSingleFollow().getValue().get("is_following"));
    follows.initialize(true, "ann");
    idle();
    assertTrue(follows.getItems().getValue().isEmpty());
    follows.initialize(false, "bob");
    idle();
    assertTrue(follows.getItems().getValue().isEmpty());
  }

  @Test
  public void aFavoriteIsSavedListedAndRemoved() {
    FavoriteViewModel favorites = new FavoriteViewModel();
    favorites.setFavorite("ann", "q1", question("Tea or coffee?", "FOOD", 100), true, false);
    idle();
    // The favorite stores the question's content and mode along with the is_favored flag.
    Favorites saved = favorites.getFavorite().getValue().toObject(Favorites.class);
    assertEquals("Tea or coffee?", saved.getContent());
    assertEquals(QuestionMode.NORMAL, saved.getType());
    assertTrue(saved.is_favored);

    favorites.setQuery("ann");
    favorites.loadItems();
    idle();
    assertEquals("q1", favorites.getItems().getValue().get(0).getId());

    // After loadFavorite with false, the favorite document reads as absent; after loadFavorite
    // with true, the list is empty.
    favorites.loadFavorite("ann", "q1", false);
    idle();
    assertFalse(favorites.getFavorite().getValue().exists());
    favorites.loadFavorite("ann", "q1", true);
    idle();
    assertTrue(favorites.getItems().getValue().isEmpty());
  }

  private void rate(int stars) {
    Rating rating = new Rating();
    rating.setUser_id("ann");
    rating.setQuestion_id("rated-question");
    rating.setRating(stars);
    FirestoreWriter.addRating(rating, tasks::add);
    // Waits for each rating, so the second write starts only after the first has finished.
    lastResult();
  }

  @Test
  public void ratingAgainReplacesTheUsersStarsInTheCounters() {
    rate(4);
    // Two ratings from one user: replacing gives a sum of 2 and a count of 1, where adding both
    // would give 6 and 2.
    rate(2);
    assertEquals(2L, Backend.rtdValue("app/questions/rated-question/rate_sum"));
    assertEquals(1L, Backend.rtdValue("app/questions/rated-question/rating_count"));
  }

  @Test
  public void aPromoCodeInviteWritesBothUsersDocuments() {
    FirestoreWriter.inviteUser(true, "host", user("Hana"), "guest", user("Gil"), tasks::add);
    idle();

    FirestoreQueries.fetchPromoCodeInvite("host", "guest", tasks::add);
    // Each side's document is looked up by its owner and then the other uid, and it holds the
    // other user's username, so the host side shows the guest's name.
    DocumentSnapshot hostSide = lastResult();
    FirestoreQueries.fetchPromoCodeInvite("guest", "host", tasks::add);
    DocumentSnapshot guestSide = lastResult();

    assertEquals("Gil", hostSide.get("username"));
    assertEquals(true, hostSide.get("is_invited"));
    assertEquals("Hana", guestSide.get("username"));
    assertEquals(true, guestSide.get("is_invited"));
  }

  @Test
  public void aDocumentListenerSeesALaterUpdateUntilRemoved() {
    List<String> names = new ArrayList<>();
    ListenerRegistration registration = FirestoreListeners.instance.listenForDocument("users", "ann",
        (snapshot, error) -> names.add(snapshot.exists() ? snapshot.toObject(User.class).getUsername() : null));
    FirestoreWriter.addUser(user("Ann"), "ann", new PrivateUserData());
    idle();
    FirestoreWriter.updateUser(user("Annie"), "ann");
    idle();
    registration.remove();
    FirestoreWriter.updateUser(user("Anna"), "ann");
    idle();

    // The first event arrives before the user is written, hence the leading null; the update made
    // after remove() never reaches the list.
    assertEquals(Arrays.asList(null, "Ann", "Annie"), names);
  }

  @Test
  public void removingAQuestionsVideosClearsItsVideoUidsAndFailsForAMissingQuestion() {
    Question question = question("Tea or coffee?", "FOOD", 100);
    question.setVideo_uids(Arrays.asList("v1"));
    FirestoreWriter.addQuestion(question, tasks::add);
    // The add task's result is the new DocumentReference, whose id addresses the question for the
    // delete and the fetch.
    String questionUid = this.<DocumentReference>lastResult().getId();

    FirestoreDeleter.deleteQuestionVideo(questionUid, tasks::add);
    lastResult();
    FirestoreQueries.fetchQuestion(questionUid, tasks::add);
    DocumentSnapshot stored = lastResult();
    assertNull(stored.toObject(Question.class).getVideo_uids());

    FirestoreDeleter.deleteQuestionVideo("missing", tasks::add);
    // Uses idle() rather than lastResult, which would fail the test on the expected unsuccessful
    // task.
    idle();
    assertFalse(tasks.get(tasks.size() - 1).isSuccessful());
  }
}
