/*
 * Compares Firebase Timestamps with the current time and formats them as relative text.
 */
package com.melvenex.ui.util;

import android.text.format.DateUtils;

import com.google.firebase.Timestamp;

import kotlin.jvm.internal.Intrinsics;

public final class TimeHelper {
    public static final TimeHelper INSTANCE = new TimeHelper();

    private TimeHelper() {
    }

    public final boolean isPast(Timestamp time) {
        Intrinsics.checkNotNullParameter(time, "time");
        // True only when the timestamp is strictly earlier than now; equal times give false.
        return Timestamp.now().compareTo(time) > 0;
    }

    public final String getRelativeTimeSpan(Timestamp time) {
        Intrinsics.checkNotNullParameter(time, "time");
        // Gives relative text such as "5 minutes ago"; Long.MIN_VALUE as the minimum resolution
        // forces no coarser unit.
        return DateUtils.getRelativeTimeSpanString(time.toDate().getTime(), Timestamp.now().toDate().getTime(), Long.MIN_VALUE).toString();
    }
}
