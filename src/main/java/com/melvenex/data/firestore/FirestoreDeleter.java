/*
 * Removes data from Firestore. Each static method builds a document reference from the shared
 * collection references and starts one write. It attaches the tagged callbacks from
 * FirestoreListeners, then hands that same task to the caller's listener, which runs on completion
 * whether the write succeeded or failed.
 */
package com.melvenex.data.firestore;

import static com.melvenex.data.firestore.FirestoreRefs.questions;
import static com.melvenex.data.firestore.FirestoreRefs.users;
import static com.melvenex.data.firestore.FirestoreRefs.videos;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FieldValue;

/**
 * Operations that delete objects from CFS.
 */
public final class FirestoreDeleter {

    public static final FirestoreDeleter instance = new FirestoreDeleter();

    private FirestoreDeleter() {
    }

    // TODO look into pagination for deletes for bulk operations
    // such as clearing all favorites from a user.
    public static void unfavorite(
        String user_uid,
        String question_uid,
        OnCompleteListener<Void> listener
    ) {
        // Favorites are a subcollection under each user, one document per question, so
        // unfavoriting deletes the document named question_uid there.
        CollectionReference ref =
            users.document(user_uid).collection(Fields.User.Favorites.ROOT);
        Task<Void> task = ref.document(question_uid)
            .delete()
            .addOnSuccessListener(FirestoreListeners.instance.successLogger("unfavored"))
            .addOnFailureListener(FirestoreListeners.instance.failureLogger("unfavored"));
        // addOnSuccessListener and addOnFailureListener return the delete task itself, so this
        // listener observes that same delete.
        task.addOnCompleteListener(listener);
    }

    public static void deleteVideo(String video_uid, OnCompleteListener<Void> listener) {
        Task<Void> task = videos.document(video_uid)
                .delete()
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("videoDelete"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("videoDelete"));
        task.addOnCompleteListener(listener);
    }

    public static void deleteQuestionVideo(String uid, OnCompleteListener<Void> listener) {
        // Only the video_uids field of the question is written, with the value FieldValue.delete()
        // returns. Firestore's update fails when the question document is missing, and the
        // listener then sees an unsuccessful task.
        Task<Void> task = questions.document(uid).update("video_uids", FieldValue.delete())
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("deleteQuestionVideoUid"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("deleteQuestionVideoUid"));

        task.addOnCompleteListener(listener);
    }


}
