package com.google.firebase.y;

import androidx.annotation.Nullable;

public final class f_2 {
    @Nullable
    public static String a() {
        // Returns null when the referenced class is missing at runtime, instead of letting the
        // error propagate.
        try {
            return g.g_2.r.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
