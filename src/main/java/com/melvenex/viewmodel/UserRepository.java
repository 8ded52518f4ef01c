/*
 * Caches one user's public User and PrivateUserData from Firestore and exposes them through
 * LiveData. Reads go through FirestoreQueries.fetchDocument and land in setUser or
 * setPrivateUserData. Those update both the plain field returned by the getters and the
 * observable. Saves write through FirestoreWriter and update local state immediately, without
 * waiting for the write. currentUid remembers the first uid observed, so later observeUser calls
 * reuse the cached stream.
 */
package com.melvenex.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.data.counter.RtdListeners;
import com.melvenex.data.firestore.FirestoreQueries;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.data.model.user.PrivateUserData;
import com.melvenex.data.model.user.User;

import timber.log.Timber;

/**
 * A repository that handles User instances. Creates and returns a User instance based on the User uid.
 */
public final class UserRepository {
    public static final Companion Companion = new Companion();

    /**
     * Set by the first observeUser call that is not a save. It decides whether observeUser fetches
     * again.
     */
    private String currentUid;
    private final MutableLiveData<User> userLiveData = new MutableLiveData<>();
    /**
     * A separate stream for reads made after a save. Its results reach only callers that pass
     * fromSaveOperation and never replace user.
     */
    private final MutableLiveData<User> updatedUser = new MutableLiveData<>();
    private User user = new User();
    private final MutableLiveData<PrivateUserData> privateUserLiveData = new MutableLiveData<>();
    private PrivateUserData privateUserData = new PrivateUserData();

    public static ValueEventListener createUserListener(String uid, ValueEventListener listener) {
        return Companion.createUserListener(uid, listener);
    }

    public PrivateUserData getPrivateUserData() {
        return privateUserData;
    }

    public User getUser() {
        return user;
    }

    /**
     * currentUid changes here only when it is already set to a different uid, so a null currentUid
     * stays null. The fetch always runs, and the returned LiveData is filled later, when the task
     * completes.
     */
    public LiveData<PrivateUserData> observePrivateUserData(String uid) {
        if (currentUid != null && !currentUid.equals(uid)) {
            currentUid = uid;
        }

        FirestoreQueries.fetchDocument(
                "private_user_data",
                uid,
                task -> {
                    if (!task.isSuccessful()) {
                        Timber.e(task.getException(), "Error getting user from Cfs");
                        return;
                    }
                    // toObject returns null when the document does not exist, and that null is
                    // stored and published as is.
                    DocumentSnapshot doc = task.getResult();
                    setPrivateUserData(doc.toObject(PrivateUserData.class));
                }
        );
        return privateUserLiveData;
    }

    /**
     * Local state is updated without waiting for the write, so observers see the new value even if
     * the write later fails.
     */
    public void savePrivateUserData(PrivateUserData privateUserData, String user_uid) {
        FirestoreWriter.updatePrivateUserData(privateUserData, user_uid);
        setPrivateUserData(privateUserData);
    }

    private void setPrivateUserData(PrivateUserData privateUserData) {
        this.privateUserData = privateUserData;
        privateUserLiveData.setValue(privateUserData);
    }

    /*
     * Return the observable User instance. User can be directly observed by another viewmodel.
     */
    public LiveData<User> observeUser(String uid, boolean fromSaveOperation) {

        // For example, the first call with uid A sets currentUid to A and fetches. A second call
        // that is not a save returns the same userLiveData without fetching, even if it passes uid
        // B.
        if (currentUid != null && !fromSaveOperation) return userLiveData;
        if (currentUid == null && !fromSaveOperation) currentUid = uid;

        FirestoreQueries.fetchDocument(
                "users",
                uid,
                task -> {
                    if (!task.isSuccessful()) {
                        Timber.e(task.getException(), "Error getting user from Cfs");
                        return;
                    }
                    DocumentSnapshot doc = task.getResult();
                    setUser(doc.toObject(User.class), fromSaveOperation);
                }
        );
        // A save-driven read returns updatedUser and leaves userLiveData and user untouched.
        return !fromSaveOperation ? userLiveData : updatedUser;
    }

    /*
     * Save a User instance and set it to the observable User variable.
     */
    public void saveUser(User user, String user_uid) {
        FirestoreWriter.updateUser(user, user_uid);
        // Passing false makes the saved object the cached user and publishes it on the main
        // stream.
        setUser(user, false);
    }

    private void setUser(User user, boolean fromSaveOperation) {
        if (fromSaveOperation) {
            updatedUser.setValue(user);
        } else {
            this.user = user;
            // setValue must run on the main thread, unlike the postValue used in VideoRepository.
            userLiveData.setValue(user);
        }
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Returns the attached listener so the caller can later pass it to
         * RtdListeners.removeValueListener with "users" and the same uid.
         */
        public ValueEventListener createUserListener(String uid, ValueEventListener listener) {
            return RtdListeners.addValueListener(
                    "users",
                    uid, listener
            );
        }
    }
}
