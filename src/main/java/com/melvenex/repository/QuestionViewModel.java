package com.melvenex.repository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.data.model.question.Question;
import com.melvenex.viewmodel.FavoriteViewModel;
import timber.log.Timber;

/**
 * A FetchViewModel for a user's favorite questions.
 * */
public class QuestionViewModel extends FetchViewModel<FavoriteViewModel> {

    public QuestionViewModel(@NonNull Application application) {
        // Each instance owns its own FavoriteViewModel, which FetchViewModel.onCleared resets.
        super(application, new FavoriteViewModel());
        Timber.tag(QuestionViewModel.class.getSimpleName());
    }

    /**
     * Tells the repository to save/delete a question marked as a 'favorite' by the current user.
     * @param uid User UID.
     * @param qid Question UID.
     * @param question The Question to save.
     */
    public void submitQuestion(@NonNull String uid, @NonNull String qid, Question question, boolean favorite, boolean shouldAdd) {
        // favorite and shouldAdd go to setFavorite unchanged.
        repository.setFavorite(uid, qid, question, favorite, shouldAdd);
    }

    /**
     * Asks the data repository for the Question with the appropriate ID.
     * @param uid User UID.
     * @param qid Question UID.
     * @return LiveData wrapped document.
     */
    public LiveData<DocumentSnapshot> fetchQuestion(@NonNull String uid, @NonNull String qid) {
        // The repository is reset to this uid and qid before its LiveData is handed out.
        repository.reset(uid, qid);
        return repository.getFavorite();
    }

    public void setFlag(@NonNull String uid, @NonNull String qid, boolean newValue) {
        // Goes through loadFavorite, not setFavorite.
        repository.loadFavorite(uid, qid, newValue);
    }
}
