/*
 * Bridges realtime database counter snapshots into LiveData for subclasses that supply a per-id
 * listener through listenerFor. createCounterListener turns snapshots of any Counters subtype into
 * values on a given MutableLiveData, and counterListener binds it to this class's counter type and
 * the shared singleCounter. observeCounter records each listener with its path and id in
 * valueListeners, so flushPending in the parent can later unregister it.
 */
package com.melvenex.repository;

import android.app.Application;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.ValueEventListener;
import com.melvenex.data.model.counters.Counters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import timber.log.Timber;

public abstract class CounterViewModel<T extends Counters> extends PendingWriteViewModel {

    private String path;
    private Class<T> counterClass;

    /**
     * Shared by every listener made by counterListener, so observing several ids through it makes
     * them all write to this one value, and the latest snapshot wins.
     */
    private MutableLiveData<T> singleCounter = new MutableLiveData<>();
    private MutableLiveData<T> counterList = new MutableLiveData<>();
    private MutableLiveData<List<T>> countersLiveList = new MutableLiveData<>();
    private Map<String, T> countersById = new HashMap<>();

    CounterViewModel(@NonNull Application application, @NonNull Class<T> counterClass, @NonNull String path) {
        super(application);
        this.counterClass = counterClass;
        this.path = path;
    }

    <K extends Counters> ValueEventListener createCounterListener(Class<K> kClass, MutableLiveData<K> counter) {
        // Each snapshot replaces the LiveData value. A null result or a DatabaseException leaves the previous
        // value in place.
        return new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Cancellation is only logged, and the LiveData keeps its last value.
                Timber.e(databaseError.toException(), "Error getting Counters");
            }

            @Override public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    K counterValue = dataSnapshot.getValue(kClass);
                    if (counterValue != null) {
                        counter.setValue(counterValue);
                    } else {
                        Timber.e("Counter added from RTD was null");
                    }
                } catch (DatabaseException e) {
                    Timber.e(e, "Counter added from RTD contained child of wrong type");
                }
            }
        };
    }

    ValueEventListener counterListener() {
        return createCounterListener(counterClass, singleCounter);
    }

    abstract ValueEventListener listenerFor(String id);

    public LiveData<T> observeCounter(String id) {
        // Every call appends a new entry, even for an id already observed; nothing here removes
        // entries before flushPending runs.
        valueListeners.add(new Pair<>(path, new Pair<>(id, listenerFor(id))));
        return singleCounter;
    }
}
