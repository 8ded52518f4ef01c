/*
 * Keeps one shared CollectionReference for each top-level Firestore collection the writers use.
 * All twelve are built once, in the static block, when the class is first loaded.
 * FirebaseFirestore.getInstance() needs the default Firebase app set up before that first use.
 */
package com.melvenex.data.firestore;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.CollectionReference;

public final class FirestoreRefs {

    private FirestoreRefs() {
    }

    /**
     * The static block below is the only place these are assigned, but they are non-final, so any
     * code can reassign them.
     */
    public static CollectionReference questions, promotedQuestions, videos, votes, promotedVotes, users, promotedClicks,
            linkClicks, feedRewards, feedPurchases, payouts, trades;

    public static final FirestoreRefs INSTANCE = new FirestoreRefs();

    static {
        questions = FirebaseFirestore.getInstance().collection("questions");
        promotedQuestions = FirebaseFirestore.getInstance().collection("promoted_questions");
        users = FirebaseFirestore.getInstance().collection("users");
        votes = FirebaseFirestore.getInstance().collection("votes");
        videos = FirebaseFirestore.getInstance().collection("videos");
        promotedVotes = FirebaseFirestore.getInstance().collection("promoted_votes");
        promotedClicks = FirebaseFirestore.getInstance().collection("promoted_clicks");
        linkClicks = FirebaseFirestore.getInstance().collection("link_clicks");
        feedRewards = FirebaseFirestore.getInstance().collection("feed_rewards");
        // Several collection names differ from their fields: feedPurchases is "feed_purchase",
        // payouts is "payout" and trades is "trade".
        feedPurchases = FirebaseFirestore.getInstance().collection("feed_purchase");
        payouts = FirebaseFirestore.getInstance().collection("payout");
        trades = FirebaseFirestore.getInstance().collection("trade");
    }
}
