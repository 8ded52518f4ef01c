package com.melvenex.ui.util;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

import kotlin.jvm.internal.Intrinsics;

/**
 * Publishes one preference key while active. The value is re-read on activation, so changes made
 * while inactive are not missed.
 */
public abstract class SharedPreferenceLiveData<T> extends LiveData<T> {
    private final T defValue;
    private final String key;
    private final SharedPreferences.OnSharedPreferenceChangeListener listener;
    private final SharedPreferences sharedPrefs;

    public SharedPreferenceLiveData(SharedPreferences sharedPreferences, String str, T defValue) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPrefs");
        Intrinsics.checkNotNullParameter(str, "key");

        this.sharedPrefs = sharedPreferences;
        this.key = str;
        this.defValue = defValue;
        final SharedPreferenceLiveData<T> sharedPreferenceLiveData = this;
        // Kept in a field because SharedPreferences holds listeners weakly. Unregistering also
        // needs this same instance.
        this.listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences1, String s) {
                SharedPreferenceLiveData.onSharedPreferenceChanged(sharedPreferenceLiveData, sharedPreferences1, s);
            }
        };
    }

    private static final <T> void onSharedPreferenceChanged(SharedPreferenceLiveData<T> sharedPreferenceLiveData, SharedPreferences sharedPreferences, String str) {
        Intrinsics.checkNotNullParameter(sharedPreferenceLiveData, "this$0");
        // Other keys are ignored. areEqual accepts a null key, which never matches.
        if(Intrinsics.areEqual(str, sharedPreferenceLiveData.key)) {
            Intrinsics.checkNotNullExpressionValue(str, "key");
            sharedPreferenceLiveData.setValue(sharedPreferenceLiveData.readValue(str, sharedPreferenceLiveData.defValue));
        }
    }

    public final SharedPreferences getSharedPrefs() {
        return this.sharedPrefs;
    }

    /**
     * Must return defValue when the key is absent.
     */
    public abstract T readValue(String str, T defValue);

    @Override
    protected void onActive() {
        super.onActive();
        // The value is read before registering, so observers see the current value before any
        // change.
        setValue(readValue(this.key, this.defValue));
        this.sharedPrefs.registerOnSharedPreferenceChangeListener(this.listener);
    }

    @Override
    protected void onInactive() {
        this.sharedPrefs.unregisterOnSharedPreferenceChangeListener(this.listener);
        super.onInactive();
    }
}
