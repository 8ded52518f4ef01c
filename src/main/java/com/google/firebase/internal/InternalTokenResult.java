/*
 * Wraps one nullable token string as a value object: equality, hashCode and toString all derive
 * from that single field, so two results with the same token are interchangeable.
 */
package com.google.firebase.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;

public class InternalTokenResult {
    @Nullable
    private String token;

    public InternalTokenResult(@Nullable String token) {
        this.token = token;
    }

    @Nullable
    public String getToken() {
        return token;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (!(other instanceof InternalTokenResult)) {
            return false;
        }
        InternalTokenResult that = (InternalTokenResult) other;
        // Objects.equal treats two null tokens as equal, so two results built with null compare
        // equal and share one hashCode.
        return Objects.equal(this.token, that.token);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(token);
    }

    @NonNull
    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("token", token)
                .toString();
    }
}
