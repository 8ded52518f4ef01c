/*
 * Returns the Kotlin runtime version string, or null when the Kotlin standard library classes
 * cannot be loaded.
 */
package com.google.firebase.platform;

import androidx.annotation.Nullable;

public final class KotlinDetector {
    @Nullable
    public static String detectVersion() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
