/*
 * Reads data from Firestore without changing it. Public static methods build a document path or
 * query from the shared collection references, start one get(), and deliver the result to the
 * caller's listener asynchronously; they return nothing. Paged reads share one pattern: a private
 * helper builds a filtered, ordered base query, and the public method caps it with limit and, when
 * the previous page's last snapshot is given, continues after it. The private helpers are instance
 * methods reached through the shared instance. awaitVote is the only method that suspends a
 * coroutine rather than returning at once.
 */
package com.melvenex.data.firestore;

import static com.melvenex.data.firestore.FirestoreRefs.payouts;
import static com.melvenex.data.firestore.FirestoreRefs.promotedQuestions;
import static com.melvenex.data.firestore.FirestoreRefs.promotedVotes;
import static com.melvenex.data.firestore.FirestoreRefs.questions;
import static com.melvenex.data.firestore.FirestoreRefs.users;
import static com.melvenex.data.firestore.FirestoreRefs.videos;
import static com.melvenex.data.firestore.FirestoreRefs.votes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.melvenex.data.model.question.QuestionMode;
import com.melvenex.data.model.question.QuestionTopic;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.tasks.TasksKt;

import timber.log.Timber;

/**
 * Firestore object queries. Operations that request and return data, but not necessarily directly
 * manipulate, parse, or otherwise do anything to results.
 *
 * Includes:
 *  - *Fetch operations. Fetch operations might access for example, a user document, a question
 *  document, or voting field in a user's history.
 *  - Indexed queries, i.e. queries such as WHERE/orderBys etc. from SQL.
 */
public final class FirestoreQueries {

    /**
     * Holds the private query helpers; static methods call them through this instance, and the
     * instance-only search methods must be called on it.
     */
    public static final FirestoreQueries instance = new FirestoreQueries();

    private FirestoreQueries() {

    }


    /**
     * Retrieves the user's favorites ordered by orderByField, starting after startAfter;
     * last retrieved item in the previous iteration, and limit; maximum number of elements to
     * return in the current iteration.
     * - listener is applied asynchronously.
     */
    public static void fetchFavorites(
        String user_uid,
        String orderByField,
        boolean sortAscending,
        long limit,
        DocumentSnapshot startAfter,
        OnCompleteListener<QuerySnapshot> listener
    ) {
        Query query = instance.buildSortedQuery(Fields.User.Favorites.ROOT, user_uid, orderByField,
            sortAscending)
            .limit(limit);
        // A null startAfter means the first page. To page on, pass the last snapshot of the
        // previous result: with limit 20, the first call returns items 1–20, and passing the 20th
        // snapshot returns 21–40. The snapshot should come from the same ordering, since Firestore
        // resumes after its position in that order.
        if (startAfter != null) {
            query = query.startAfter(startAfter);
        }
        Task<QuerySnapshot> task = query.get();
        // The listener receives the whole task, so it must check whether it succeeded before
        // reading the snapshot.
        task.addOnCompleteListener(listener);
    }

    /**
     * Retrieves a list of questions by a given user.
     */
    public static void findQuestionsByUser(boolean is_promoted, String user_uid, String orderByField, boolean sortAscending, long limit, DocumentSnapshot startAfter, OnCompleteListener<QuerySnapshot> listener) {
        // is_promoted selects the promoted or regular questions collection; results are filtered
        // to this author and ordered before the page limit applies.
        Query query = instance.getQuestionsByUserUidBaseQuery(is_promoted, user_uid, orderByField, sortAscending)
                .limit(limit);
        if (startAfter != null) {
            query = query.startAfter(startAfter);
        }
        Task<QuerySnapshot> task = query.get();
        task.addOnCompleteListener(listener);
    }

    /**
     * Retrieves the users with the given promo code.
     */
    public static void searchUsersByPromoCode(String promoCode, OnCompleteListener<QuerySnapshot> listener) {
        // Exact equality match on the promo code field with no ordering or limit, so every
        // matching user is returned, and an empty snapshot means no user has that code.
        Query query = users.whereEqualTo(Fields.User.PROMO_CODE, promoCode);
        Task<QuerySnapshot> task = query.get();
        task.addOnCompleteListener(listener);
    }

    /**
     * Retrieves a list of questions by category.
     */
    public static void findQuestionsByCategory(QuestionTopic category, String orderByField, boolean sortAscending, long limit, DocumentSnapshot startAfter, OnCompleteListener<QuerySnapshot> listener) {
        // Same paging as fetchFavorites; the enum's toString value is compared with the stored
        // field, and a null category throws before any query starts.
        Query query = instance.getQuestionsByCategoryBaseQuery(category, orderByField, sortAscending)
                .limit(limit);
        if (startAfter != null) {
            query = query.startAfter(startAfter);
        }
        Task<QuerySnapshot> task = query.get();
        task.addOnCompleteListener(listener);
    }

    /**
     * Retrieves a list of questions by type.
     */
    public static void findQuestionsByType(QuestionMode type, String orderByField, boolean sortAscending, long limit, DocumentSnapshot startAfter, OnCompleteListener<QuerySnapshot> listener) {
        // Same as findQuestionsByCategory but filtered on the type field using the QuestionMode's
        // toString value.
        Query query = instance.getQuestionsByTypeBaseQuery(type, orderByField, sortAscending)
                .limit(limit);
        if (startAfter != null) {
            query = query.startAfter(startAfter);
        }
        Task<QuerySnapshot> task = query.get();
        task.addOnCompleteListener(listener);
    }

    /**
     * Builds the base query for the given collection, ordered by orderByField.
     */
    private Query buildSortedQuery(String collection, String user_uid, String orderByField, boolean sortAscending) {
        // Every branch that returns assigns query, so null never leaves this method; unknown names
        // throw instead.
        Query query = null;
        switch (collection) {
            default:
                throw new IllegalArgumentException("Unknown collection passed: " + collection);

            case Fields.User.Favorites.ROOT:
                // Only the favorites branch uses user_uid, because favorites are a per-user
                // subcollection; the other branches ignore it.
                assert(user_uid != null);
                query = users.document(user_uid)
                        .collection(Fields.User.Favorites.ROOT);
                // Firestore leaves out documents that lack orderByField, so favorites without that
                // field never appear in these pages.
                query = query.orderBy(orderByField,
                        sortAscending ? Query.Direction.ASCENDING
                                : Query.Direction.DESCENDING);
                break;

            case Fields.Question.ROOT:
                query = questions;
                query = query.orderBy(orderByField,
                        sortAscending ? Query.Direction.ASCENDING
                                : Query.Direction.DESCENDING);
                break;

            case "users":
                query = users;
                query = query.orderBy(orderByField,
                        sortAscending ? Query.Direction.ASCENDING
                                : Query.Direction.DESCENDING);
                break;

            case Fields.Question.ROOT_PROMOTED:
                query = promotedQuestions;
                query = query.orderBy(orderByField,
                            sortAscending ? Query.Direction.ASCENDING
                                    : Query.Direction.DESCENDING);
                break;
        }
        return query;
    }


    /**
     * Query for the follows of a user where the followType field
     * (is_following or is_follower) is true.
     */
    private Query getUserFollowsByUserUidBaseQuery(String followType, String user_uid, String orderByField, boolean sortAscending){
        // Only the two flag names are accepted; any other name, including null, throws before a
        // query is built.
        if (!"is_following".equals(followType) && !"is_follower".equals(followType)) {
            throw new IllegalArgumentException("Unknown followType passed: " + followType);
        }
        // String.valueOf turns a null user_uid into the text "null", so a null id addresses a
        // document with that name rather than throwing.
        Query query = users.document(String.valueOf(user_uid))
                .collection(Fields.User.Follows.ROOT);
        Timber.d("Getting query: followtype is %s", followType);
        // An equality filter on the flag plus ordering on a different field needs a matching
        // composite index in Firestore, or the query fails when run.
        query = query.whereEqualTo(followType, true)
                .orderBy(orderByField,
                sortAscending ? Query.Direction.ASCENDING
                        : Query.Direction.DESCENDING);
        return query;
    }

    /**
     * Fetches a single document from the given collection.
     */
    public static void fetchDocument(
            String collection, String uid, OnCompleteListener<DocumentSnapshot> listener
    ) {
        // Exactly one branch assigns task and the default throws first, so addOnCompleteListener
        // is never reached with null.
        Task<DocumentSnapshot> task = null;
        switch (collection) {
            default:
                throw new IllegalArgumentException("Unknown collection passed: " + collection);

            case Fields.User.Favorites.ROOT: {
                task = users.document(uid).collection(collection)
                        .document().get();
                break;
            }
            case "users": {
                task = users.document(uid).get();
                break;
            }
            case "private_user_data": {
                // Same path as in FirestoreListeners.listenForDocument: the private data document
                // shares the user's uid and sits under that user's document.
                task = users.document(uid).collection(collection)
                        .document(uid).get();
                break;
            }

            case Fields.Question.ROOT: {
                task = questions.document(uid).get();
                break;
            }
            case Fields.Question.ROOT_PROMOTED:
                // Promoted questions are stored in their own collection, so the same uid is looked
                // up in promotedQuestions, not questions.
                task = promotedQuestions.document(uid).get();
                break;

            case "videos":
                task = videos.document(uid).get();
                break;


        }
        task.addOnCompleteListener(listener);
    }




    public static void fetchFavoritesByUserUid(
            String favoriteField, String user_uid, String orderByField, boolean sortAscending, long limit, DocumentSnapshot startAfter, OnCompleteListener<QuerySnapshot> listener
    ) {
        // favoriteField names a boolean on favorite documents; only favorites where it is true are
        // paged.
        Query query = instance.getFavoritesByUserUidBaseQuery(favoriteField, user_uid, orderByField, sortAscending)
                .limit(limit);
        if (startAfter != null) {
            query = query.startAfter(startAfter);
        }
        Task<QuerySnapshot> task = query.get();
        task.addOnCompleteListener(listener);
    }

    public static void fetchQuestionsByPromoted(boolean is_promoted, String user_uid, String orderByField, boolean sortAscending, long limit, DocumentSnapshot startAfter, OnCompleteListener<QuerySnapshot> listener) {
        // user_uid is forwarded, but both question branches of buildSortedQuery ignore it, so this
        // pages over all questions in the chosen collection, not one user's.
        Query query = instance.buildSortedQuery(
            (is_promoted ? Fields.Question.ROOT_PROMOTED : Fields.Question.ROOT), user_uid,
            orderByField,
            sortAscending).limit(limit);
        if (startAfter != null) {
            query = query.startAfter(startAfter);
        }
        Task<QuerySnapshot> task = query.get();
        task.addOnCompleteListener(listener);

    }


    /**
     * Query for the user's favorites where the given field is true.
     */

    private Query getFavoritesByUserUidBaseQuery(String field, String user_uid, String orderByField, boolean sortAscending){
        // As in the follows helper, a null user_uid becomes the document id "null".
        return users.document(String.valueOf(user_uid))
                .collection(Fields.User.Favorites.ROOT).whereEqualTo(field, true).orderBy(orderByField,
                        sortAscending ? Query.Direction.ASCENDING
                                : Query.Direction.DESCENDING);
    }

    /**
     * Query for the questions of the given category.
     */
    private Query getQuestionsByCategoryBaseQuery(QuestionTopic category, String orderByField, boolean sortAscending){
        return questions.whereEqualTo(Fields.Question.CATEGORY, category.toString())
                .orderBy(orderByField,
                        sortAscending ? Query.Direction.ASCENDING
                                : Query.Direction.DESCENDING);
    }

    /**
     * Query for the questions of the given type.
     */
    private Query getQuestionsByTypeBaseQuery(QuestionMode type, String orderByField, boolean sortAscending){
        return questions.whereEqualTo(Fields.Question.TYPE, type.toString())
                .orderBy(orderByField,
                        sortAscending ? Query.Direction.ASCENDING
                                : Query.Direction.DESCENDING);
    }

    /**
     * Query for the (promoted) questions written by the given user.
     */
    private Query getQuestionsByUserUidBaseQuery(boolean promoted, String user_uid, String orderByField, boolean sortAscending){
        CollectionReference ref = promoted ? promotedQuestions : questions;
        // Filters on the author uid field so only one user's questions are returned; both
        // collections are queried through the same field name.
        return ref.whereEqualTo(Fields.Question.AUTHOR_UID, user_uid)
                .orderBy(orderByField,
                        sortAscending ? Query.Direction.ASCENDING
                                : Query.Direction.DESCENDING);
    }

    public static void fetchFavorite(String user_uid, String question_uid, OnCompleteListener<DocumentSnapshot> listener) {
        // Reads one favorite directly by id; the snapshot's exists() tells whether this user has a
        // favorite document for the question.
        Task<DocumentSnapshot> task = users.document(user_uid)
                .collection(Fields.User.Favorites.ROOT).document(question_uid)
                .get();
        task.addOnCompleteListener(listener);
    }

    public static void fetchPromotedQuestion(String question_uid, OnCompleteListener<DocumentSnapshot> listener) {
        Task<DocumentSnapshot> task = promotedQuestions
                .document(question_uid).get();
        task.addOnCompleteListener(listener);
    }
    public static void fetchQuestion(String question_uid, OnCompleteListener<DocumentSnapshot> listener) {
        Task<DocumentSnapshot> task = questions
                .document(question_uid).get();
        task.addOnCompleteListener(listener);
    }
    public static void fetchRating(String question_uid, String user_uid, OnCompleteListener<DocumentSnapshot> listener) {
        Task<DocumentSnapshot> task = questions
                .document(question_uid).collection("rating")
                .document(user_uid).get();
        task.addOnCompleteListener(listener);
    }

    public static void fetchFollow(String parent_user_uid, String target_user_uid, OnCompleteListener<DocumentSnapshot> listener) {
        // Follow documents are keyed by the target user under the parent user's follows
        // subcollection, so this reads one relation in one direction.
        Task<DocumentSnapshot> task = users.document(parent_user_uid).collection(Fields.User.Follows.ROOT)
                .document(target_user_uid).get();
        task.addOnCompleteListener(listener);
    }

    /**
     * Fetches the votes where both the question_uid and user_uid match.
     */
    public static void fetchVote(boolean is_promoted, String question_uid, String user_uid, OnCompleteListener<QuerySnapshot> listener) {
        CollectionReference ref = is_promoted ? promotedVotes : votes;
        // Matches on both fields instead of reading a known document id, so the listener gets a
        // QuerySnapshot that may hold zero or more votes.
        Task<QuerySnapshot> task = ref
            .whereEqualTo(Fields.Vote.QUESTION_UID, question_uid)
            .whereEqualTo(Fields.Vote.USER_UID, user_uid).get();

        task.addOnCompleteListener(listener);
    }

    public static void fetchUserVotes(
        String user_uid,
        String orderByField,
        boolean sortAscending,
        long limit,
        DocumentSnapshot startAfter,
        boolean is_promoted,
        OnCompleteListener<QuerySnapshot> listener
    ) {
        CollectionReference ref = is_promoted ? promotedVotes : votes;
        // Pages through every vote cast by one user in the chosen collection, using the same limit
        // and startAfter rules as fetchFavorites.
        Query query = ref
            .whereEqualTo(Fields.Vote.USER_UID, user_uid)
            .orderBy(orderByField, sortAscending ? Query.Direction.ASCENDING : Query.Direction.DESCENDING)
            .limit(limit);
        if (startAfter != null) {
            query = query.startAfter(startAfter);
        }

        Task<QuerySnapshot> task = query.get();
        task.addOnCompleteListener(listener);
    }

    public static void searchQuestionsByContent(String question, OnCompleteListener<QuerySnapshot> listener) {
        CollectionReference ref = questions; // todo: include promoted questions?
        // Matches the whole content string exactly, so partial text or a different case finds
        // nothing, and only the regular questions collection is searched.
        Query query = ref.whereEqualTo(Fields.Question.CONTENT, question);

        Task<QuerySnapshot> task = query.get();
        task.addOnCompleteListener(listener);
    }

    public static void fetchFollowsPage(
        String followType,
        String user_uid,
        String orderByField,
        boolean sortAscending,
        long limit,
        DocumentSnapshot startAfter,
        OnCompleteListener<QuerySnapshot> listener
    ) {
        // followType must be either is_following or is_follower
        Query query = instance.getUserFollowsByUserUidBaseQuery(followType, user_uid, orderByField, sortAscending)
                .limit(limit);
        if (startAfter != null) {
            query = query.startAfter(startAfter);
        }
        // An invalid followType has already thrown in the helper, so a task is only started for
        // is_following or is_follower.
        Task<QuerySnapshot> task = query.get();
        task.addOnCompleteListener(listener);
    }


    /**
     * Promo code invites of the user.
     */

    public static void fetchPromoCodeInvites(String user_uid, OnSuccessListener<QuerySnapshot> listener) {
        Query query = users.document(user_uid).collection("promo_code_invites");
        // Only a success listener is attached, so the callback runs only when the fetch succeeds,
        // and a failure produces no call.
        query.get().addOnSuccessListener(listener);
    }

    public static void fetchPromoCodeInvite(String host_user_uid, String target_user_uid, OnCompleteListener<DocumentSnapshot> listener) {
        // Invites are keyed by the invited user's uid under the host user's promo_code_invites
        // subcollection.
        Task<DocumentSnapshot> task = users.document(host_user_uid)
                .collection("promo_code_invites")
                .document(target_user_uid)
                .get();
        task.addOnCompleteListener(listener);
    }

    // Fetches a single video document
    public static void fetchVideo(String video_uid, OnCompleteListener<DocumentSnapshot> listener) {
        Task<DocumentSnapshot> task = videos.document(video_uid)
            .get();

        task.addOnCompleteListener(listener);
    }

    /**
     * Returns the users who's payouts have a field of user_email.
     */

    public void searchPayoutsByEmail(String user_email, OnCompleteListener<QuerySnapshot> listener) {
        // Searches payouts, so the listener gets payout documents whose user_email matches, not
        // documents from users; unlike the static methods, this must be called through
        // instance.
        Query query = payouts.whereEqualTo("user_email", user_email);
        Task<QuerySnapshot> task = query.get();
        task.addOnCompleteListener(listener);
    }

    public void searchPayoutsByUserId(String user_id, OnCompleteListener<QuerySnapshot> listener) {
        // Same lookup as searchPayoutsByEmail, matched on the user_id field of payout documents.
        Query query = payouts.whereEqualTo("user_id", user_id);
        Task<QuerySnapshot> task = query.get();
        task.addOnCompleteListener(listener);
    }

    /* Suspending variant: awaits the vote query. */

    public Object awaitVote(
        String question_uid,
        String user_uid,
        String vote_content,
        CollectionReference reference,
        OnCompleteListener<QuerySnapshot> listener,
        Continuation<? super Unit> continuation
    ) {
        // All three filters must match: user, question and the exact vote content. The listener is
        // attached before awaiting, so it sees the query result as well.
        Task<QuerySnapshot> task = reference
            .whereEqualTo(Fields.User.USER_UID, user_uid)
            .whereEqualTo(Fields.Question.QUESTION_UID, question_uid)
            .whereEqualTo(Fields.Vote.VOTE_CONTENT, vote_content)
            .get().addOnCompleteListener(listener);

        // TasksKt.await either finishes at once or returns the COROUTINE_SUSPENDED marker. In that
        // case the marker must be returned unchanged, so the coroutine machinery resumes this
        // caller through continuation when the query completes.
        Object result = TasksKt.await(task, (Continuation) continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        // On immediate completion the query result is discarded and Unit is returned; callers read
        // the votes through listener, not the return value. A failed task makes await throw rather
        // than return.
        return Unit.INSTANCE;
    }


}
