/*
 * Tracks one question's favorite document for a user and pages through that user's favorites list.
 * Writes go through FirestoreWriter or FirestoreDeleter. Their completion triggers a fresh
 * fetchFavorite, whose result goes either to the local listener, which posts it to favorite, or to
 * the inherited getDocListener, depending on a locked or premium flag. Paging reuses
 * PaginatedListViewModel's query, page size, cursor and query listener.
 */
package com.melvenex.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.data.firestore.FirestoreDeleter;
import com.melvenex.data.firestore.FirestoreQueries;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.data.model.question.Question;

import java.util.Objects;

import timber.log.Timber;

public final class FavoriteViewModel extends PaginatedListViewModel {
    /**
     * Not final because reset swaps in a new instance. After reset, callers must call getFavorite
     * again, because the earlier LiveData no longer receives results.
     */
    private MutableLiveData<DocumentSnapshot> favorite = new MutableLiveData<>();
    private final OnCompleteListener<DocumentSnapshot> listener = task -> {
        if (!task.isSuccessful()) {
            Timber.e(task.getException(), "Failed to get single favorites");
            return;
        }
        DocumentSnapshot document = task.getResult();
        // A null result is ignored, so favorite keeps its previous value.
        if (document != null) favorite.postValue(document);
    };

    private void refreshFavorite(String user_uid, String question_uid,
                                 OnCompleteListener<DocumentSnapshot> listener) {
        Timber.d("Refreshing: user = %s", user_uid);
        FirestoreQueries.fetchFavorite(user_uid, question_uid, listener);
    }

    public void reset(String user_uid, String question_uid) {
        // The LiveData is replaced before the fetch, so the fetched document goes only to the new
        // instance.
        favorite = new MutableLiveData<>();
        FirestoreQueries.fetchFavorite(user_uid, question_uid, listener);
    }

    @Override
    public void loadItems() {
        // Filters on is_favored with the stored query and pages by question_uid. getQuery is not
        // checked for null here.
        FirestoreQueries.fetchFavoritesByUserUid(
                "is_favored", getQuery(),
                "question_uid", true,
                getPageSize(), getLastDocument(), getQueryListener()
        );
    }

    public void loadFavorite(String user_uid, String question_uid, boolean locked) {
        // Removes the favorite first and refreshes once the task completes. The callback ignores
        // task status, so the refresh runs even when the delete fails.
        FirestoreDeleter.unfavorite(
                user_uid,
                question_uid,
                task -> refreshFavorite(user_uid, question_uid, locked ? getDocListener() : listener)
        );
    }

    /*
     * Writes the favorite state of a question, then refreshes it.
     */
    public void setFavorite(String user_uid, String question_uid,
                            Question questionData, boolean favored, boolean is_premium) {
        // requireNonNull fails before any write if questionData is null. As in loadFavorite, the
        // refresh runs after both success and failure.
        FirestoreWriter.favorQuestion(
                user_uid,
                question_uid, Objects.requireNonNull(questionData), favored,
                task -> refreshFavorite(user_uid, question_uid, is_premium ? getDocListener() : listener)
        );
    }

    public LiveData<DocumentSnapshot> getFavorite() {
        return favorite;
    }
}
