/*
 * String version of SharedPreferenceLiveData that reads its key with getString, falling back to
 * the given default.
 */
package com.melvenex.ui.util;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class StringPreferenceLiveData extends SharedPreferenceLiveData<String> {
    public StringPreferenceLiveData(SharedPreferences sharedPreferences, String key, String defValue) {
        super(sharedPreferences, key, defValue);
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPrefs");
        Intrinsics.checkNotNullParameter(key, "key");
        // A null default is rejected here, after the superclass has already stored it.
        Intrinsics.checkNotNullParameter(defValue, "defValue");
    }

    @Override
    public String readValue(String key, String defValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defValue, "defValue");
        // String.valueOf makes the result a non-null String even if getString returns null.
        return String.valueOf(getSharedPrefs().getString(key, defValue));
    }
}
