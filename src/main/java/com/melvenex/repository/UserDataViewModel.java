/*
 * Supplies user counters from the realtime database and delegates user profile reads and writes to
 * its own UserRepository. Both counter kinds, UserCounters and PrivateUserCounters, are built by
 * UserRepository.createUserListener around the parent's counterListener or secondaryListener.
 * Their snapshots therefore land in the parent's LiveData, and the listeners are recorded for
 * removal on clear.
 */
package com.melvenex.repository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.google.firebase.database.ValueEventListener;
import com.melvenex.data.model.counters.PrivateUserCounters;
import com.melvenex.data.model.counters.UserCounters;
import com.melvenex.data.model.user.PrivateUserData;
import com.melvenex.data.model.user.User;
import com.melvenex.viewmodel.UserRepository;
import timber.log.Timber;

public class UserDataViewModel
        extends SecondaryCounterViewModel<UserCounters, PrivateUserCounters> {

    private UserRepository userRepository;

    public UserDataViewModel(@NonNull Application application) {
        // Both counter types use the path "users", so recorded entries for the same id differ only
        // in their listener.
        super(application, UserCounters.class, "users", PrivateUserCounters.class, "users");
        userRepository = new UserRepository();
        Timber.tag(UserDataViewModel.class.getSimpleName());
    }

    @Override
    ValueEventListener listenerFor(String id) {
        // Wraps the parent's counterListener, so primary snapshots reach the LiveData returned by
        // observeCounter.
        return UserRepository.createUserListener(id, counterListener());
    }

    @Override
    ValueEventListener secondaryListenerFor(String id) {
        return UserRepository.createUserListener(id, secondaryListener());
    }

    public PrivateUserData getPrivateUserData() {
        return userRepository.getPrivateUserData();
    }

    public User getUser() {
        return userRepository.getUser();
    }

    public LiveData<PrivateUserData> getUserLive(String uid) {
        return userRepository.observePrivateUserData(uid);
    }

    public LiveData<User> getUserLiveFirst(String uid) {
        // Differs from getUserLiveSecond only in the true flag passed to observeUser.
        return userRepository.observeUser(uid, true);
    }

    public LiveData<User> getUserLiveSecond(String uid) {
        return userRepository.observeUser(uid, false);
    }

    public void savePrivateUserData(PrivateUserData data, String uid) {
        userRepository.savePrivateUserData(data, uid);
    }

    public void saveUser(User user, String uid) {
        userRepository.saveUser(user, uid);
    }

}
