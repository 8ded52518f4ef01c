/*
 * Extends CounterViewModel with a second counter type under its own path and follows the same
 * pattern. secondaryListener feeds snapshots of U into secondaryCounter. observeSecondaryCounter
 * records the subclass's listener under secondaryPath in valueListeners, so flushPending can
 * unregister it alongside the primary listeners.
 */
package com.melvenex.repository;

import android.app.Application;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.ValueEventListener;
import com.melvenex.data.model.counters.Counters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SecondaryCounterViewModel<T extends Counters,
                                                U extends Counters> extends CounterViewModel<T> {

    private String secondaryPath;
    private Class<U> secondaryClass;

    /**
     * Shared by every listener from secondaryListener, so all observed ids write to this one
     * value.
     */
    private MutableLiveData<U> secondaryCounter = new MutableLiveData<>();
    private MutableLiveData<List<U>> secondaryCounterList = new MutableLiveData<>();
    private Map<String, U> secondaryCountersById = new HashMap<>();

    SecondaryCounterViewModel(@NonNull Application application,
                              @NonNull Class<T> counterClass, @NonNull String path,
                              @NonNull Class<U> secondaryClass, @NonNull String secondaryPath) {
        super(application, counterClass, path);
        this.secondaryClass = secondaryClass;
        this.secondaryPath = secondaryPath;
    }

    ValueEventListener secondaryListener() {
        return createCounterListener(secondaryClass, secondaryCounter);
    }

    abstract ValueEventListener secondaryListenerFor(String id);

    public LiveData<U> observeSecondaryCounter(String id) {
        // Each call appends a new entry, even for a repeated id.
        valueListeners.add(new Pair<>(secondaryPath, new Pair<>(id,
                secondaryListenerFor(id))));
        return secondaryCounter;
    }

}
