package com.melvenex.data.firestore;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.j_2;

public final class FirestoreRefs {

    private FirestoreRefs() {
    }

    public static j_2 questions, promotedQuestions, videos, votes, promotedVotes, users, promotedClicks,
            linkClicks, feedRewards, feedPurchases, payouts, trades;

    public static final FirestoreRefs INSTANCE = new FirestoreRefs();

    static {
        questions = FirebaseFirestore.f().b("questions");
        promotedQuestions = FirebaseFirestore.f().b("promoted_questions");
        users = FirebaseFirestore.f().b("users");
        votes = FirebaseFirestore.f().b("votes");
        videos = FirebaseFirestore.f().b("videos");
        promotedVotes = FirebaseFirestore.f().b("promoted_votes");
        promotedClicks = FirebaseFirestore.f().b("promoted_clicks");
        linkClicks = FirebaseFirestore.f().b("link_clicks");
        feedRewards = FirebaseFirestore.f().b("feed_rewards");
        feedPurchases = FirebaseFirestore.f().b("feed_purchase");
        payouts = FirebaseFirestore.f().b("payout");
        trades = FirebaseFirestore.f().b("trade");
    }
}
