package com.melvenex.repository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.viewmodel.CreatedPageLoader;

import java.util.List;

public class ChatViewModel extends FetchViewModel<CreatedPageLoader> {

    public ChatViewModel(@NonNull Application application) {
        // The repository comes from CreatedPageLoader.getInstance and is reset when this ViewModel is
        // cleared.
        super(application, CreatedPageLoader.getInstance(application));
    }

    /**
     * Refreshes the repository for the given query and returns its items.
     * @return LiveData wrapped List of documents.
     */
    public LiveData<List<DocumentSnapshot>> loadChat(@NonNull String query) {
        // refresh runs before getItems is returned.
        repository.refresh(query);
        return repository.getItems();
    }
}
