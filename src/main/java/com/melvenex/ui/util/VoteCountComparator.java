/*
 * Orders answers by vote count from highest to lowest.
 */
package com.melvenex.ui.util;

import com.melvenex.data.model.answer.Answer;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class VoteCountComparator implements Comparator<Answer> {
    @Override
    public int compare(Answer answer, Answer other) {
        Intrinsics.checkNotNullParameter(answer, "answer");
        Intrinsics.checkNotNullParameter(other, "t1");
        // The arguments are swapped for descending order: with 5 and 3 votes, compare(3, 5) is
        // negative, so the 5-vote answer comes first.
        return Intrinsics.compare(other.getVote_count(), answer.getVote_count());
    }
}
