package com.melvenex.repository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.viewmodel.QuestionPageLoader;

import java.util.List;

public class ProfileViewModel extends FetchViewModel<QuestionPageLoader> {

    public ProfileViewModel(@NonNull Application application) {
        // The repository comes from QuestionPageLoader.getInstance and is reset when this ViewModel is
        // cleared.
        super(application, QuestionPageLoader.getInstance(application));
    }

    /**
     * Refreshes the repository for the given query and returns its items.
     * @return LiveData wrapped List of documents.
     */
    public LiveData<List<DocumentSnapshot>> loadProfile(@NonNull String query) {
        // refresh runs before getItems is returned.
        repository.refresh(query);
        return repository.getItems();
    }

}
