package com.melvenex.repository;

import android.app.Application;
import android.util.Pair;

import androidx.lifecycle.AndroidViewModel;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.ValueEventListener;
import com.melvenex.data.counter.RtdListeners;

import java.util.ArrayList;
import java.util.List;

public abstract class PendingWriteViewModel extends AndroidViewModel {
    /**
     * Each entry is (path, (id, ValueEventListener)), passed in that order to RtdListeners.removeValueListener when
     * flushed.
     */
    public List<Pair<String, Pair<String, ValueEventListener>>> valueListeners;
    /**
     * Each entry is (path, (id, ChildEventListener)), passed in that order to RtdListeners.removeChildListener when
     * flushed.
     */
    public List<Pair<String, Pair<String, ChildEventListener>>> childListeners;

    public PendingWriteViewModel(Application application) {
        super(application);
        valueListeners = new ArrayList<>();
        childListeners = new ArrayList<>();
    }

    /**
     * Unregisters every realtime database listener collected so far.
     */
    public final void flushPending() {
        // Drains from the head. An entry is dropped only after its call returns, so one whose call
        // throws stays first in its list for the next flush.
        while (valueListeners.size() > 0) {
            Pair<String, Pair<String, ValueEventListener>> pair = valueListeners.get(0);
            RtdListeners.removeValueListener(pair.first, pair.second.first, pair.second.second);
            valueListeners.remove(0);
        }
        while (childListeners.size() > 0) {
            Pair<String, Pair<String, ChildEventListener>> pair = childListeners.get(0);
            RtdListeners.removeChildListener(pair.first, pair.second.first, pair.second.second);
            childListeners.remove(0);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Empties both lists so no registered entry outlives this ViewModel.
        flushPending();
    }
}
