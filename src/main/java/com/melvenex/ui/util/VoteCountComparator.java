package com.melvenex.ui.util;

import com.melvenex.data.model.answer.Answer;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class VoteCountComparator implements Comparator<Answer> {
    @Override
    public int compare(Answer answer, Answer answer2) {
        Intrinsics.checkNotNullParameter(answer, "answer");
        Intrinsics.checkNotNullParameter(answer2, "t1");
        return Intrinsics.compare(answer2.getVote_count(), answer.getVote_count());
    }
}
