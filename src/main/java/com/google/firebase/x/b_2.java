package com.google.firebase.x;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;

/**
 * Holds a single token, which may be null.
 */
public class b_2 {
    @Nullable
    private String a;

    public b_2(@Nullable String token) {
        this.a = token;
    }

    @Nullable
    public String a() {
        return a;
    }

    /**
     * Equality and hashing both use only the token, so the two stay consistent.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        // This also rejects null.
        if (!(other instanceof b_2)) {
            return false;
        }
        b_2 that = (b_2) other;
        return Objects.equal(this.a, that.a);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(a);
    }

    @NonNull
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("token", a)
                .toString();
    }
}
