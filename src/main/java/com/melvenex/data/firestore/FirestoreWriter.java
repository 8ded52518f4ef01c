/*
 * Writes the app's records to Firestore: questions, votes, promoted items, clicks, money records
 * and users, plus the paired per-user entries for invites, follows and favorites. Most methods
 * build a model object or a field map and start one write against a collection from FirestoreRefs.
 * Each attaches a success logger and a failure logger from FirestoreListeners, tagged with a name,
 * and adds the caller's completion listener when one is passed. Writes that must change two
 * documents together go through a WriteBatch, and addPromotedVote and addRating also adjust
 * counters through RealtimeDatabaseWriter. No method waits for a write to finish.
 */
package com.melvenex.data.firestore;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.Timestamp;
import com.melvenex.data.counter.RealtimeDatabaseWriter;
import com.melvenex.data.model.click.LinkClick;
import com.melvenex.data.model.click.PromoClick;
import com.melvenex.data.model.money.FeedPurchase;
import com.melvenex.data.model.money.FeedReward;
import com.melvenex.data.model.money.Payout;
import com.melvenex.data.model.money.Trade;
import com.melvenex.data.model.question.PromotedQuestion;
import com.melvenex.data.model.question.Question;
import com.melvenex.data.model.question.Rating;
import com.melvenex.data.model.user.PrivateUserData;
import com.melvenex.data.model.user.User;
import com.melvenex.data.model.video.Video;
import com.melvenex.data.model.vote.Vote;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirestoreWriter {

    private FirestoreWriter() {
    }

    /**
     * The static methods reach setFollowState, addPromotedQuestion and addPromoClick through this
     * object, since those three are instance members.
     */
    public static final FirestoreWriter INSTANCE = new FirestoreWriter();

    public static final void addQuestion(Question question, OnCompleteListener<DocumentReference> listener) {
        // add() lets Firestore pick a random document id, and the caller's listener receives the
        // new DocumentReference.
        Task task = FirestoreRefs.questions.add(question)
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("addQuestion"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("addQuestion"));
        task.addOnCompleteListener(listener);
    }

    public static final void addPromotedVote(String question_uid, String question_author_uid, String question_content, String user_uid,
                                       boolean is_option_a, String vote_content, int feed_reward, PrivateUserData privateUserData, Timestamp last_update, Timestamp expiration, OnCompleteListener<DocumentReference> listener) {
        // privateUserData must be non-null, since every profile field is read from it. Compared
        // with addVote, expiration fills the slot where addVote passes null, and the slot where
        // addVote passes question_category gets null.
        Vote vote = new Vote(user_uid, null, expiration, question_uid, question_author_uid, question_content, null,
                is_option_a, vote_content, privateUserData.getLocation(), privateUserData.getCity(), privateUserData.getBirthday(),
                privateUserData.getGender(), privateUserData.getEducation(), privateUserData.getEmployment(), privateUserData.getIncome(),
                privateUserData.getIndustry(), privateUserData.getJob_title(), privateUserData.getDepartment(), privateUserData.getPolitical(),
                privateUserData.getReligion(), privateUserData.getRace(), privateUserData.getTech_device(), privateUserData.getCar(),
                privateUserData.getIntent_product(), privateUserData.getMarital(), privateUserData.getChildren(), privateUserData.getHousing(),
                privateUserData.getGrocery(), privateUserData.getPets(), privateUserData.getHealth_issues(), privateUserData.getFilm_title(),
                privateUserData.getMusic_genre(), privateUserData.getSport(), privateUserData.getFood(), privateUserData.getSocial_media(),
                privateUserData.getInternet(), last_update);

        // The reward is negated so the counter goes down. A feed_reward of 5 adds -5 to the
        // question's feed_remaining counter. This change is issued before the vote add starts and
        // does not depend on that add's result.
        int amount = feed_reward * -1;
        RealtimeDatabaseWriter.INSTANCE.incrementCounter("feed_remaining", question_uid, amount);

        // Promoted votes go to their own collection, not to votes.
        Task task = FirestoreRefs.promotedVotes.add(vote)
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("addPromotedVote"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("addPromotedVote"));
        task.addOnCompleteListener(listener);
    }

    public static final void addVote(String question_uid, String question_author_uid, String question_content, String user_uid,
                               boolean is_option_a, String vote_content, String question_category, PrivateUserData privateUserData, Timestamp last_update, OnCompleteListener<DocumentReference> listener) {
        // privateUserData must be non-null here too. Both the expiration slot and the second
        // argument are null for an ordinary vote.
        Vote vote = new Vote(user_uid, null, null, question_uid, question_author_uid, question_content, question_category,
                is_option_a, vote_content, privateUserData.getLocation(), privateUserData.getCity(), privateUserData.getBirthday(),
                privateUserData.getGender(), privateUserData.getEducation(), privateUserData.getEmployment(), privateUserData.getIncome(),
                privateUserData.getIndustry(), privateUserData.getJob_title(), privateUserData.getDepartment(), privateUserData.getPolitical(),
                privateUserData.getReligion(), privateUserData.getRace(), privateUserData.getTech_device(), privateUserData.getCar(),
                privateUserData.getIntent_product(), privateUserData.getMarital(), privateUserData.getChildren(), privateUserData.getHousing(),
                privateUserData.getGrocery(), privateUserData.getPets(), privateUserData.getHealth_issues(), privateUserData.getFilm_title(),
                privateUserData.getMusic_genre(), privateUserData.getSport(), privateUserData.getFood(), privateUserData.getSocial_media(),
                privateUserData.getInternet(), last_update);

        Task task = FirestoreRefs.votes.add(vote)
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("addVote"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("addVote"));
        task.addOnCompleteListener(listener);
    }

    public static final void inviteUser(boolean is_invited, String parent_user_uid, User parent_user, String target_user_uid,
                                        User target_user, OnCompleteListener<Void> listener) {
        // When parent_user is null, no username key is written, and the merge below keeps any
        // username already stored in that entry.
        Map parentFields = new HashMap();
        if (parent_user != null) {
            parentFields.put("username", parent_user.getUsername());
        }
        parentFields.put("is_invited", is_invited);

        Map targetFields = new HashMap();
        if (target_user != null) {
            targetFields.put("username", target_user.getUsername());
        }
        targetFields.put("is_invited", is_invited);

        // A batch commits both entries or neither, so the two sides of the invite cannot disagree.
        WriteBatch batch = FirebaseFirestore.getInstance().batch();

        // Each user's invite entry about the other holds the other user's fields
        DocumentReference ref;
        // For example, when A invites B, users/A/promo_code_invites/B receives B's username, and
        // users/B/promo_code_invites/A receives A's. Both get the same is_invited value.
        ref = FirestoreRefs.users.document(parent_user_uid)
                .collection("promo_code_invites").document(target_user_uid);
        // Merging updates only the keys in the map and leaves any other fields of the entry as
        // they were.
        batch.set(ref, targetFields, SetOptions.merge());

        ref = FirestoreRefs.users.document(target_user_uid)
                .collection("promo_code_invites").document(parent_user_uid);
        batch.set(ref, parentFields, SetOptions.merge());

        Task task = batch.commit()
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("inviteUser"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("inviteUser"));
        task.addOnCompleteListener(listener);
    }

    public static final void favorQuestion(String user_uid, String question_uid, Question question, boolean is_favored,
                                           OnCompleteListener<Void> listener) {
        Map map = new HashMap();
        // question must be non-null. Its summary fields are copied into the favorite entry as they
        // are at call time.
        map.put("created", question.getCreated());
        map.put("question_uid", question_uid);
        map.put("author_uid", question.getAuthor_uid());
        map.put("content", question.getContent());
        map.put("category", question.getCategory());
        map.put("type", question.getType());
        map.put("option_A", question.getOption_A());
        map.put("option_B", question.getOption_B());
        // Unfavoring writes is_favored as false instead of deleting, so the entry and its copied
        // fields remain.
        map.put("is_favored", is_favored);

        WriteBatch batch = FirebaseFirestore.getInstance().batch();
        DocumentReference ref = FirestoreRefs.users.document(user_uid)
                .collection("favorites")
                .document(question_uid);
        // Only one write is in the batch, so the commit behaves like a single merged set on this
        // entry.
        batch.set(ref, map, SetOptions.merge());

        Task task = batch.commit()
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("favored"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("favored"));
        task.addOnCompleteListener(listener);
    }

    public static final void followUser(String parent_user_uid, User parent_user, String target_user_uid, User target_user,
                                        OnCompleteListener<Void> listener) {
        // followUser and unfollowUser differ only in the flag value and in whether user data is
        // passed.
        INSTANCE.setFollowState(true, parent_user_uid, parent_user, target_user_uid, target_user, listener);
    }

    public static final void unfollowUser(String parent_user_uid, String target_user_uid, OnCompleteListener<Void> listener) {
        // The users are passed as null, so only the flags are written. The merge keeps the
        // username and picture_uri stored when the follow began.
        INSTANCE.setFollowState(false, parent_user_uid, null, target_user_uid, null, listener);
    }

    private final void setFollowState(boolean is_following, String parent_user_uid, User parent_user, String target_user_uid,
                                      User target_user, OnCompleteListener<Void> listener) {
        // The flag keys differ by side. A entry stored under the parent carries is_following, and
        // one stored under the target carries is_follower.
        Map parentFields = new HashMap();
        if (parent_user != null) {
            parentFields.put("username", parent_user.getUsername());
            parentFields.put("picture_uri", parent_user.getPicture_uri());
        }
        parentFields.put("is_follower", is_following);

        Map targetFields = new HashMap();
        if (target_user != null) {
            targetFields.put("username", target_user.getUsername());
            targetFields.put("picture_uri", target_user.getPicture_uri());
        }
        targetFields.put("is_following", is_following);

        // The batch makes both follows entries change together or not at all.
        WriteBatch batch = FirebaseFirestore.getInstance().batch();

        // Each user's follows entry about the other holds the other user's fields
        DocumentReference ref;
        // For example, when A follows B, users/A/follows/B gets B's username, picture_uri and
        // is_following true, and users/B/follows/A gets A's username, picture_uri and is_follower
        // true.
        ref = FirestoreRefs.users.document(parent_user_uid)
                .collection("follows")
                .document(target_user_uid);
        batch.set(ref, targetFields, SetOptions.merge());

        ref = FirestoreRefs.users.document(target_user_uid)
                .collection("follows")
                .document(parent_user_uid);
        batch.set(ref, parentFields, SetOptions.merge());

        Task task = batch.commit()
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("followUser"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("followUser"));
        task.addOnCompleteListener(listener);
    }

    /* QUESTION RATINGS */

    public static final void addRating(Rating rating, OnCompleteListener<Void> listener) {
        // The user's earlier rating, if any, is replaced below, so the counters take only the
        // change and count each user once.
        FirestoreQueries.fetchRating(rating.getQuestion_id(), rating.getUser_id(), previous -> {
            // If the fetch fails, old stays null, and the rating is counted as a first one. A
            // rating of 4 then adds 4 to rate_sum and 1 to rating_count.
            Rating old = previous.isSuccessful() ? previous.getResult().toObject(Rating.class) : null;
            // For example, an earlier rating of 3 replaced by 5 adds 2 to rate_sum and 0 to
            // rating_count. The counters are issued before the batch commits and do not wait for
            // it.
            RealtimeDatabaseWriter.INSTANCE.incrementCounter("rate_sum", rating.getQuestion_id(),
                    rating.getRating() - (old == null ? 0 : old.getRating()));
            RealtimeDatabaseWriter.INSTANCE.incrementCounter("rating_count", rating.getQuestion_id(), old == null ? 1 : 0);

            WriteBatch batch = FirebaseFirestore.getInstance().batch();
            // The document id is the user's id, so a question holds at most one rating document
            // per user, and a later rating overwrites the earlier one.
            DocumentReference ref = FirestoreRefs.questions.document(rating.getQuestion_id())
                    .collection("rating").document(rating.getUser_id());
            batch.set(ref, rating, SetOptions.merge());

            Task task = batch.commit()
                    .addOnSuccessListener(FirestoreListeners.instance.successLogger("addRating"))
                    .addOnFailureListener(FirestoreListeners.instance.failureLogger("addRating"));
            task.addOnCompleteListener(listener);
        });
    }

    public static final void updatePromotedQuestionImage(String promo_question_uid, String image_uri) {
        // A Firestore update fails when the document does not exist. No logger or listener is
        // attached, so the outcome is not reported.
        FirestoreRefs.promotedQuestions.document(promo_question_uid).update("image_uri", image_uri);
    }

    public static final void updatePrivateUserData(PrivateUserData privateUserData, String user_uid) {
        // The private data sits in a subcollection of the user's document, under a document named
        // by that same user id. set() without merge replaces every field of that document.
        FirestoreRefs.users.document(user_uid)
                .collection("private_user_data")
                .document(user_uid)
                .set(privateUserData)
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("updatePrivateUserData/PrivateUserData"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("updatePrivateUserData/PrivateUserData"));
    }

    public static final void updateUser(User user, String user_uid) {
        // set() without merge replaces all fields of the user document. Subcollections such as
        // follows, favorites and private_user_data are separate documents and stay untouched.
        FirestoreRefs.users.document(user_uid)
                .set(user)
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("updateUser/user"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("updateUser/user"));
    }

    // Generates the document id first so it can be returned to the caller
    public final String addPromotedQuestion(PromotedQuestion promotedQuestion) {
        // document() creates the id locally without a network call. The id is returned before the
        // write completes, so a read made straight away may not find the document yet.
        String promo_question_uid = FirestoreRefs.promotedQuestions.document().getId();
        FirestoreRefs.promotedQuestions.document(promo_question_uid).set(promotedQuestion)
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("promoClicked"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("promoClicked"));
        return promo_question_uid;
    }

    public static final void addQuestionVideoUids(String question_uid, List<String> video_uids) {
        // The update replaces the whole video_uids array with the given list. It fails if the
        // question document does not exist.
        FirestoreRefs.questions.document(question_uid).update("video_uids", video_uids)
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("addQuestionVideoUid"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("addQuestionVideoUid"));
    }

    public static final void linkVideoToQuestion(String video_uid, String question_uid, OnCompleteListener<Void> listener) {
        // The video document must already exist, because update() does not create one.
        Task task = FirestoreRefs.videos.document(video_uid).update("question_uid", question_uid)
            .addOnSuccessListener(FirestoreListeners.instance.successLogger("addQuestionVideoUid"))
            .addOnFailureListener(FirestoreListeners.instance.failureLogger("addQuestionVideoUid"));
            task.addOnCompleteListener(listener);
    }

    public static final void addVideo(Video video, OnCompleteListener<DocumentReference> listener) {
        // The new video's generated id reaches the caller only through the listener's
        // DocumentReference.
        Task task = FirestoreRefs.videos.add(video)
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("addVideo"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("addVideo"));
        task.addOnCompleteListener(listener);
    }

    /**
     * This is an instance method, so static callers use FirestoreWriter.INSTANCE.
     */
    public final void addPromoClick(String user_uid, String question_uid, String question_author_uid, OnCompleteListener<DocumentReference> listener) {
        PromoClick click = new PromoClick(user_uid, null, question_uid, question_author_uid);

        Task task = FirestoreRefs.promotedClicks.add(click)
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("addPromoClick"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("addPromoClick"));
        task.addOnCompleteListener(listener);
    }

    public static final void addLinkClick(String user_uid, String question_uid, String question_author_uid, OnCompleteListener<DocumentReference> listener) {
        LinkClick click = new LinkClick(null, user_uid, question_uid, question_author_uid);

        Task task = FirestoreRefs.linkClicks.add(click)
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("addLinkClick"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("addLinkClick"));
        task.addOnCompleteListener(listener);
    }

    public static final void addFeedReward(String user_uid, int amount, String type, OnCompleteListener<DocumentReference> listener) {
        // The time comes from the device clock at call time, not from the server.
        Timestamp timestamp = Timestamp.now();
        FeedReward reward = new FeedReward(timestamp, amount, type, user_uid);

        Task task = FirestoreRefs.feedRewards.add(reward)
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("addFeedReward"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("addFeedReward"));
        task.addOnCompleteListener(listener);
    }

    public static final void addPurchase(FeedPurchase purchase) {
        // No completion listener is taken, so only the loggers see whether the purchase was
        // stored. addPayout below works the same way.
        FirestoreRefs.feedPurchases.add(purchase)
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("addPurchase"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("addPurchase"));
    }

    public static final void addPayout(Payout payout) {
        FirestoreRefs.payouts.add(payout)
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("addPayout"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("addPayout"));
    }

    public static final void addTrade(Trade trade, OnCompleteListener<DocumentReference> listener) {
        Task task = FirestoreRefs.trades.add(trade)
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("addTrade"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("addTrade"));
        task.addOnCompleteListener(listener);
    }

    public static final void addUser(User user, String user_uid, PrivateUserData privateUserData) {
        // The user document and the private data are two separate writes, not a batch. Either one
        // can succeed while the other fails, and each logs under its own tag.
        FirestoreRefs.users
                .document(user_uid)
                .set(user)
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("addUser/user"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("addUser/user"));

        // The private data goes to the same path that updatePrivateUserData later replaces.
        FirestoreRefs.users.document(user_uid).collection("private_user_data").document(user_uid)
                .set(privateUserData)
                .addOnSuccessListener(FirestoreListeners.instance.successLogger("addUser/privateUser"))
                .addOnFailureListener(FirestoreListeners.instance.failureLogger("addUser/privateUser"));
    }
}
