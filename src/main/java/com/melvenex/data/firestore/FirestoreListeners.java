/*
 * Opens live Firestore subscriptions and supplies the tagged callbacks that the other data classes
 * attach to their tasks. listenForDocument picks a collection reference by name, while
 * listenForQuestionVideos and listenForVotes subscribe to filtered queries. Each returns the
 * ListenerRegistration, which the caller must keep and remove to stop updates; until then the
 * listener fires on every change. successLogger and failureLogger wrap a tag into lambdas that
 * forward to Timber.d and Timber.e.
 */
package com.melvenex.data.firestore;

import static com.melvenex.data.firestore.FirestoreRefs.promotedQuestions;
import static com.melvenex.data.firestore.FirestoreRefs.promotedVotes;
import static com.melvenex.data.firestore.FirestoreRefs.questions;
import static com.melvenex.data.firestore.FirestoreRefs.trades;
import static com.melvenex.data.firestore.FirestoreRefs.users;
import static com.melvenex.data.firestore.FirestoreRefs.videos;
import static com.melvenex.data.firestore.FirestoreRefs.votes;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import timber.log.Timber;

/**
 * Operations that listen/subscribe to objects from CFS, i.e. .addSnapshotListener()
 */
public final class FirestoreListeners {

    public static final FirestoreListeners instance = new FirestoreListeners();

    private FirestoreListeners() {

    }

    /**
     * Listens for data changes in the database for the given uid.
     * @param collection Must match the CFS collection name
     * @param uid UID of the document to listen to
     * @param listener Receives the document snapshots
     * */
    public ListenerRegistration listenForDocument(
        String collection,
        String uid,
        EventListener<DocumentSnapshot> listener
    ) {
        // Switching on a null collection throws NullPointerException. An unrecognised name reaches
        // the default branch and throws IllegalArgumentException, so no subscription is opened.
        switch (collection) {
            default:
                throw new IllegalArgumentException("Unknown collection passed: " + collection);

            case "users":
                return users.document(uid)
                    .addSnapshotListener(listener);
            case "private_user_data":
                // Private data sits in a subcollection named by collection under the user's own
                // document, with a document id equal to the user id, so the path is
                // users/{uid}/private_user_data/{uid}.
                return users.document(uid).collection(collection)
                    .document(uid).addSnapshotListener(listener);

            case Fields.Question.ROOT:
                return questions.document(uid).addSnapshotListener(listener);
            case Fields.Question.ROOT_PROMOTED:
                return promotedQuestions.document(uid).addSnapshotListener(listener);

            case "videos":
                return videos.document(uid).addSnapshotListener(listener);

            case "trade":
                return trades.document(uid).addSnapshotListener(listener);
        }
    }



    public static ListenerRegistration listenForQuestionVideos(String question_uid, EventListener<QuerySnapshot> listener) {
        return videos.whereEqualTo(Fields.Video.QUESTION_UID, question_uid).addSnapshotListener(listener);
    }


    public static ListenerRegistration listenForVotes(boolean promoted, String question_uid, String user_uid, EventListener<QuerySnapshot> listener) {
        // Both equality filters must match, so snapshots hold this user's votes on this question,
        // or none. promoted selects which vote collection is watched.
        CollectionReference ref = promoted ? promotedVotes : votes;
        return ref.whereEqualTo(Fields.Vote.QUESTION_UID, question_uid)
            .whereEqualTo(Fields.Vote.USER_UID, user_uid).addSnapshotListener(listener);
    }


    public <T> OnSuccessListener<T> successLogger(String tag) {
        // The type parameter lets one logger fit tasks of any result type; the result is passed
        // on, but logSuccess ignores it and reports only the tag.
        return t -> logSuccess(tag, t);
    }

    private static void logSuccess(String tag, Object o) {
        Timber.d("firebase/firestore/%s: %s", tag, "Success");
    }

    public OnFailureListener failureLogger(String tag) {
        // The exception is forwarded to Timber.e along with the tag, unlike the success path, which
        // drops its value.
        return e -> logFailure(tag, e);
    }

    private static void logFailure(String tag, Exception e) {
        Timber.e(e, "firebase/firestore/%s: %s", tag, "Failure");
    }

}
