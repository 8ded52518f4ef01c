/*
 * Keeps a paged list of follow documents for one user and a single follow record between two
 * users, both fetched from Firestore. initialize clears the inherited page state, records which
 * side of the relationship to list and starts the first fetch; loadMore from the base class then
 * repeats loadItems with the stored cursor. followUser and toggleFollow write first and only then
 * re-read the pair's follow document. The result goes either to the base document listener, which
 * patches the list, or to followListener, which feeds getSingleFollow.
 */
package com.melvenex.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.data.firestore.FirestoreQueries;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.data.model.user.User;

import java.util.Objects;
import timber.log.Timber;

public final class FollowViewModel extends PaginatedListViewModel {
    private MutableLiveData<DocumentSnapshot> singleFollow = new MutableLiveData<>();
    private boolean following;

    private final void refreshFollow(String parent_user_uid, String target_user_uid, OnCompleteListener<DocumentSnapshot> listener) {
        Timber.d("Refreshing: user = %s, target user = %s", parent_user_uid, target_user_uid);
        FirestoreQueries.fetchFollow(parent_user_uid, target_user_uid, listener);
    }

    /**
     * Runs the unfollow write, then re-reads the follow record once it completes. The callback
     * never checks the task, so the re-read happens even when the write failed.
     */
    public final void toggleFollow(String parent_user_uid, String target_user_uid, boolean listen) {
        FirestoreWriter.unfollowUser(parent_user_uid, target_user_uid, new OnCompleteListener<Void>() {
            @Override
            public final void onComplete(Task<Void> task) {
                FollowViewModel.this.refreshFollow(parent_user_uid, target_user_uid, listen ? getDocListener() : followListener);
            }
        });
    }

    @Override
    public void loadItems() {
        // The following flag picks the first argument, the user uid stored as the query is what is
        // matched, and the base-class page size and last document carry the paging from one call
        // to the next.
        FirestoreQueries.fetchFollowsPage(following ? "is_following" : "is_follower",
                getQuery(), "username", true,
                getPageSize(), getLastDocument(),
                getQueryListener());
    }

    public final void initialize(boolean following, String user_uid) {
        // reset drops old documents and the cursor before the flag changes, so a first page never
        // mixes with entries from the other list.
        this.reset();
        this.following = following;
        setQuery(user_uid);
        setLoadState(LoadState.LOADING_INITIAL);
        this.loadItems();
    }

    public final void followUser(String parent_user_uid, User parentUser, String target_user_uid, User targetUser, boolean listen) {
        Objects.requireNonNull(parentUser);
        Objects.requireNonNull(targetUser);
        FirestoreWriter.followUser(parent_user_uid, parentUser, target_user_uid, targetUser, new OnCompleteListener<Void>() {
            @Override
            public final void onComplete(Task<Void> task) {
                FollowViewModel.this.refreshFollow(parent_user_uid, target_user_uid, listen ? getDocListener() : followListener);
            }
        } );
    }

    public final LiveData<DocumentSnapshot> getSingleFollow() {
        return this.singleFollow;
    }

    public final void loadSingleFollow(String user_uid, String target_user_uid) {
        // A fresh holder replaces the old one, so observers must call getSingleFollow again after
        // this. followListener reads the field when its callback runs and therefore posts to the
        // new holder.
        this.singleFollow = new MutableLiveData<>();
        FirestoreQueries.fetchFollow(user_uid, target_user_uid, followListener);
    }

    private final OnCompleteListener<DocumentSnapshot> followListener = new OnCompleteListener<DocumentSnapshot>() {
        @Override
        public final void onComplete(Task<DocumentSnapshot> task ) {
            if (!task.isSuccessful()) {
                Timber.e(task.getException(), "Failed to get single follows");
                return;
            }
            DocumentSnapshot snapshot = task.getResult();
            // A document that does not exist still arrives as a non-null snapshot with exists()
            // false, and is posted as it is.
            if (snapshot != null)
                singleFollow.postValue(snapshot);
        }
    } ;
}
