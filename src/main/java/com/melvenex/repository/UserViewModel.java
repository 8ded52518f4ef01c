package com.melvenex.repository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.data.model.user.User;
import com.melvenex.viewmodel.FollowViewModel;

import java.util.List;
import timber.log.Timber;

public class UserViewModel extends FetchViewModel<FollowViewModel> {

    public UserViewModel(@NonNull Application application) {
        // Each instance owns its own FollowViewModel, which FetchViewModel.onCleared resets.
        super(application, new FollowViewModel());
        Timber.tag(UserViewModel.class.getSimpleName());
    }

    /**
     * Used to load a list of users into a recyclerView.
     * @return LiveData wrapped list of documents.
     */
    public LiveData<List<DocumentSnapshot>> loadUsers(boolean shouldRefresh, @NonNull String uid) {
        // initialize runs before getItems is returned; shouldRefresh is passed as-is.
        repository.initialize(shouldRefresh, uid);
        return repository.getItems();
    }

    public void linkUsers(@NonNull String uid, @NonNull User follower,
                          @NonNull String query, @NonNull User queryUser, boolean follow) {
        // Both users are passed as id and object, with follow unchanged.
        repository.followUser(uid, follower, query, queryUser, follow);
    }

    /**
     * Fetches document data for User A's instance of User B.
     * @return LiveData wrapped document.
     */
    public LiveData<DocumentSnapshot> getUser(@NonNull String follower, @NonNull String following) {
        // loadSingleFollow runs before getSingleFollow is returned.
        repository.loadSingleFollow(follower, following);
        return repository.getSingleFollow();
    }

    public void setUserFlag(@NonNull String follower, @NonNull String following, boolean newValue) {
        repository.toggleFollow(follower, following, newValue);
    }
}
