package com.melvenex.repository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.firebase.firestore.n;
import com.melvenex.viewmodel.QuestionPageLoader;

import java.util.List;

public class ProfileViewModel extends FetchViewModel<QuestionPageLoader> {

    public ProfileViewModel(@NonNull Application application) {
        // The repository comes from QuestionPageLoader.from and is reset when this ViewModel is
        // cleared.
        super(application, QuestionPageLoader.from(application));
    }

    /**
     * Refreshes the repository for the given query and returns its items.
     * @return LiveData wrapped List of documents.
     */
    public LiveData<List<n>> loadProfile(@NonNull String query) {
        // refresh runs before getItems is returned.
        repository.refresh(query);
        return repository.getItems();
    }

}
