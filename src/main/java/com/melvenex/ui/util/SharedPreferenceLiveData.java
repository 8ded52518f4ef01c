/*
 * LiveData that mirrors one SharedPreferences key while it has active observers. onActive emits
 * the current value through the subclass's readValue and then registers a change listener. The
 * listener re-reads the value only when the changed key matches, and onInactive unregisters it.
 * Subclasses supply readValue to read the key with its type and default.
 */
package com.melvenex.ui.util;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

import kotlin.jvm.internal.Intrinsics;

public abstract class SharedPreferenceLiveData<T> extends LiveData<T> {
    private final T defValue;
    private final String key;
    /**
     * Held in a field because SharedPreferences does not keep a strong reference to registered
     * listeners.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener listener;
    private final SharedPreferences sharedPrefs;

    public SharedPreferenceLiveData(SharedPreferences sharedPreferences, String key, T defValue) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPrefs");
        Intrinsics.checkNotNullParameter(key, "key");

        this.sharedPrefs = sharedPreferences;
        this.key = key;
        this.defValue = defValue;
        this.listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public final void onSharedPreferenceChanged(SharedPreferences prefs, String changedKey) {
                SharedPreferenceLiveData.onSharedPreferenceChanged(SharedPreferenceLiveData.this, prefs, changedKey);
            }
        };
    }

    private static final <T> void onSharedPreferenceChanged(SharedPreferenceLiveData<T> sharedPreferenceLiveData, SharedPreferences sharedPreferences, String changedKey) {
        Intrinsics.checkNotNullParameter(sharedPreferenceLiveData, "this$0");
        // Changes to other keys in the same preferences are ignored.
        if(Intrinsics.areEqual(changedKey, sharedPreferenceLiveData.key)) {
            Intrinsics.checkNotNullExpressionValue(changedKey, "key");
            sharedPreferenceLiveData.setValue(sharedPreferenceLiveData.readValue(changedKey, sharedPreferenceLiveData.defValue));
        }
    }

    public final SharedPreferences getSharedPrefs() {
        return this.sharedPrefs;
    }

    public abstract T readValue(String key, T defValue);

    @Override
    protected void onActive() {
        super.onActive();
        // Reading before registering gives observers the current value as they become active,
        // including changes made while this was inactive.
        setValue(readValue(this.key, this.defValue));
        this.sharedPrefs.registerOnSharedPreferenceChangeListener(this.listener);
    }

    @Override
    protected void onInactive() {
        // Unregistering here stops preference callbacks while no observer is active; onActive
        // re-reads the value when one returns.
        this.sharedPrefs.unregisterOnSharedPreferenceChangeListener(this.listener);
        super.onInactive();
    }
}
