package com.google.firebase.y;

import androidx.annotation.Nullable;

public final class f_2 {
    @Nullable
    public static String a() {
        // Returns null when the referenced class is missing at runtime, instead of letting the
        // error propagate.
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
