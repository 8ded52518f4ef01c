package com.melvenex.data.firestore;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.e0;
import com.google.firebase.firestore.k0;
import com.google.firebase.firestore.m;
import com.google.firebase.o;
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

import d.f.a.c.k.f_2;
import d.f.a.c.k.l_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirestoreWriter {

    private FirestoreWriter() {
    }

    public static final FirestoreWriter INSTANCE = new FirestoreWriter();

    public static final void addQuestion(Question question, f_2<m> listener) {
        l_2 task = FirestoreRefs.questions.D(question)
                .j(FirestoreListeners.instance.successLogger("addQuestion"))
                .g(FirestoreListeners.instance.failureLogger("addQuestion"));
        task.d(listener);
    }

    public static final void addPromotedVote(String voter_id, String question_uid, String option, String is_promoted_string,
                                       boolean is_promoted, String vote_text, int write_to_answer_amount, PrivateUserData privateUserData, o server_timestamp, o client_timestamp, f_2<m> listener) {
        Vote vote = new Vote(is_promoted_string, null, client_timestamp, voter_id, question_uid, option, null,
                is_promoted, vote_text, privateUserData.getLocation(), privateUserData.getCity(), privateUserData.getBirthday(),
                privateUserData.getGender(), privateUserData.getEducation(), privateUserData.getEmployment(), privateUserData.getIncome(),
                privateUserData.getIndustry(), privateUserData.getJob_title(), privateUserData.getDepartment(), privateUserData.getPolitical(),
                privateUserData.getReligion(), privateUserData.getRace(), privateUserData.getTech_device(), privateUserData.getCar(),
                privateUserData.getIntent_product(), privateUserData.getMarital(), privateUserData.getChildren(), privateUserData.getHousing(),
                privateUserData.getGrocery(), privateUserData.getPets(), privateUserData.getHealth_issues(), privateUserData.getFilm_title(),
                privateUserData.getMusic_genre(), privateUserData.getSport(), privateUserData.getFood(), privateUserData.getSocial_media(),
                privateUserData.getInternet(), server_timestamp);

        int amount = write_to_answer_amount * -1;
        RealtimeDatabaseWriter.INSTANCE.incrementCounter("feed_remaining", voter_id, amount);

        l_2 task = FirestoreRefs.promotedVotes.D(vote)
                .j(FirestoreListeners.instance.successLogger("addPromotedVote"))
                .g(FirestoreListeners.instance.failureLogger("addPromotedVote"));
        task.d(listener);
    }

    public static final void addVote(String voter_id, String question_uid, String option, String is_promoted_string,
                               boolean is_promoted, String vote_text, String parent_vote_id, PrivateUserData privateUserData, o timestamp, f_2<m> listener) {
        Vote vote = new Vote(is_promoted_string, null, null, voter_id, question_uid, option, parent_vote_id,
                is_promoted, vote_text, privateUserData.getLocation(), privateUserData.getCity(), privateUserData.getBirthday(),
                privateUserData.getGender(), privateUserData.getEducation(), privateUserData.getEmployment(), privateUserData.getIncome(),
                privateUserData.getIndustry(), privateUserData.getJob_title(), privateUserData.getDepartment(), privateUserData.getPolitical(),
                privateUserData.getReligion(), privateUserData.getRace(), privateUserData.getTech_device(), privateUserData.getCar(),
                privateUserData.getIntent_product(), privateUserData.getMarital(), privateUserData.getChildren(), privateUserData.getHousing(),
                privateUserData.getGrocery(), privateUserData.getPets(), privateUserData.getHealth_issues(), privateUserData.getFilm_title(),
                privateUserData.getMusic_genre(), privateUserData.getSport(), privateUserData.getFood(), privateUserData.getSocial_media(),
                privateUserData.getInternet(), timestamp);

        l_2 task = FirestoreRefs.votes.D(vote)
                .j(FirestoreListeners.instance.successLogger("addVote"))
                .g(FirestoreListeners.instance.failureLogger("addVote"));
        task.d(listener);
    }

    public static final void inviteUser(boolean is_invited, String parent_user_uid, User parent_user, String target_user_uid,
                                        User target_user, f_2<Void> listener) {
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

        k0 batch = FirebaseFirestore.f().a();

        // Each user's invite entry about the other holds the other user's fields
        m ref;
        ref = FirestoreRefs.users.F(parent_user_uid)
                .f("promo_code_invites").F(target_user_uid);
        batch.b(ref, targetFields, e0.c());

        ref = FirestoreRefs.users.F(target_user_uid)
                .f("promo_code_invites").F(parent_user_uid);
        batch.b(ref, parentFields, e0.c());

        l_2 task = batch.a()
                .j(FirestoreListeners.instance.successLogger("inviteUser"))
                .g(FirestoreListeners.instance.failureLogger("inviteUser"));
        task.d(listener);
    }

    public static final void favorQuestion(String user_uid, String question_uid, Question question, boolean is_favored,
                                           f_2<Void> listener) {
        Map map = new HashMap();
        map.put("created", question.getCreated());
        map.put("question_uid", question_uid);
        map.put("author_uid", question.getAuthor_uid());
        map.put("content", question.getContent());
        map.put("category", question.getCategory());
        map.put("type", question.getType());
        map.put("option_A", question.getOption_A());
        map.put("option_B", question.getOption_B());
        map.put("is_favored", is_favored);

        k0 batch = FirebaseFirestore.f().a();
        m ref = FirestoreRefs.users.F(user_uid)
                .f("favorites")
                .F(question_uid);
        batch.b(ref, map, e0.c());

        l_2 task = batch.a()
                .j(FirestoreListeners.instance.successLogger("favored"))
                .g(FirestoreListeners.instance.failureLogger("favored"));
        task.d(listener);
    }

    public static final void followUser(String parent_user_uid, User parent_user, String target_user_uid, User target_user,
                                        f_2<Void> listener) {
        INSTANCE.setFollowState(true, parent_user_uid, parent_user, target_user_uid, target_user, listener);
    }

    public static final void unfollowUser(String parent_user_uid, String target_user_uid, f_2<Void> listener) {
        INSTANCE.setFollowState(false, parent_user_uid, null, target_user_uid, null, listener);
    }

    private final void setFollowState(boolean is_following, String parent_user_uid, User parent_user, String target_user_uid,
                                      User target_user, f_2<Void> listener) {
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

        k0 batch = FirebaseFirestore.f().a();

        // Each user's follows entry about the other holds the other user's fields
        m ref;
        ref = FirestoreRefs.users.F(parent_user_uid)
                .f("follows")
                .F(target_user_uid);
        batch.b(ref, targetFields, e0.c());

        ref = FirestoreRefs.users.F(target_user_uid)
                .f("follows")
                .F(parent_user_uid);
        batch.b(ref, parentFields, e0.c());

        l_2 task = batch.a()
                .j(FirestoreListeners.instance.successLogger("followUser"))
                .g(FirestoreListeners.instance.failureLogger("followUser"));
        task.d(listener);
    }

    /* QUESTION RATINGS */

    public static final void addRating(Rating rating, f_2<Void> listener) {
        RealtimeDatabaseWriter.INSTANCE.incrementCounter("rate_sum", rating.getQuestion_id(), rating.getRating());
        RealtimeDatabaseWriter.INSTANCE.incrementCounter("rating_count", rating.getQuestion_id(), 1);

        k0 batch = FirebaseFirestore.f().a();
        m ref = FirestoreRefs.questions.F(rating.getQuestion_id())
                .f("rating").F(rating.getUser_id());
        batch.b(ref, rating, e0.c());

        l_2 task = batch.a()
                .j(FirestoreListeners.instance.successLogger("addRating"))
                .g(FirestoreListeners.instance.failureLogger("addRating"));
        task.d(listener);
    }

    public static final void updatePromotedQuestionImage(String promo_question_uid, String image_uri) {
        FirestoreRefs.promotedQuestions.F(promo_question_uid).y("image_uri", image_uri);
    }

    public static final void updatePrivateUserData(PrivateUserData privateUserData, String user_uid) {
        FirestoreRefs.users.F(user_uid)
                .f("private_user_data")
                .F(user_uid)
                .v(privateUserData)
                .j(FirestoreListeners.instance.successLogger("updatePrivateUserData/PrivateUserData"))
                .g(FirestoreListeners.instance.failureLogger("updatePrivateUserData/PrivateUserData"));
    }

    public static final void updateUser(User user, String user_uid) {
        FirestoreRefs.users.F(user_uid)
                .v(user)
                .j(FirestoreListeners.instance.successLogger("updateUser/user"))
                .g(FirestoreListeners.instance.failureLogger("updateUser/user"));
    }

    // Generates the document id first so it can be returned to the caller
    public final String addPromotedQuestion(PromotedQuestion promotedQuestion) {
        String promo_question_uid = FirestoreRefs.promotedQuestions.E().l();
        FirestoreRefs.promotedQuestions.F(promo_question_uid).v(promotedQuestion)
                .j(FirestoreListeners.instance.successLogger("promoClicked"))
                .g(FirestoreListeners.instance.failureLogger("promoClicked"));
        return promo_question_uid;
    }

    public static final void addQuestionVideoUids(String question_uid, List<String> video_uids) {
        FirestoreRefs.questions.F(question_uid).y("video_uids", video_uids)
                .j(FirestoreListeners.instance.successLogger("addQuestionVideoUid"))
                .g(FirestoreListeners.instance.failureLogger("addQuestionVideoUid"));
    }

    public static final void linkVideoToQuestion(String video_uid, String question_uid, f_2<Void> listener) {
        l_2 task = FirestoreRefs.videos.F(video_uid).y("question_uid", question_uid)
            .j(FirestoreListeners.instance.successLogger("addQuestionVideoUid"))
            .g(FirestoreListeners.instance.failureLogger("addQuestionVideoUid"));
            task.d(listener);
    }

    public static final void addVideo(Video video, f_2<m> listener) {
        l_2 task = FirestoreRefs.videos.D(video)
                .j(FirestoreListeners.instance.successLogger("addVideo"))
                .g(FirestoreListeners.instance.failureLogger("addVideo"));
        task.d(listener);
    }

    public final void addPromoClick(String promoted_uid, String promoter_id, String clicker_id, f_2<m> listener) {
        PromoClick click = new PromoClick(promoted_uid, null, promoter_id, clicker_id);

        l_2 task = FirestoreRefs.promotedClicks.D(click)
                .j(FirestoreListeners.instance.successLogger("addPromoClick"))
                .g(FirestoreListeners.instance.failureLogger("addPromoClick"));
        task.d(listener);
    }

    public static final void addLinkClick(String user_uid, String question_uid, String link_uid, f_2<m> listener) {
        LinkClick click = new LinkClick(null, user_uid, question_uid, link_uid);

        l_2 task = FirestoreRefs.linkClicks.D(click)
                .j(FirestoreListeners.instance.successLogger("addLinkClick"))
                .g(FirestoreListeners.instance.failureLogger("addLinkClick"));
        task.d(listener);
    }

    public static final void addFeedReward(String user_uid, int amount, String type, f_2<m> listener) {
        o timestamp = o.h();
        FeedReward reward = new FeedReward(timestamp, amount, type, user_uid);

        l_2 task = FirestoreRefs.feedRewards.D(reward)
                .j(FirestoreListeners.instance.successLogger("addFeedReward"))
                .g(FirestoreListeners.instance.failureLogger("addFeedReward"));
        task.d(listener);
    }

    public static final void addPurchase(FeedPurchase purchase) {
        FirestoreRefs.feedPurchases.D(purchase)
                .j(FirestoreListeners.instance.successLogger("addPurchase"))
                .g(FirestoreListeners.instance.failureLogger("addPurchase"));
    }

    public static final void addPayout(Payout payout) {
        FirestoreRefs.payouts.D(payout)
                .j(FirestoreListeners.instance.successLogger("addPayout"))
                .g(FirestoreListeners.instance.failureLogger("addPayout"));
    }

    public static final void addTrade(Trade trade, f_2<m> listener) {
        l_2 task = FirestoreRefs.trades.D(trade)
                .j(FirestoreListeners.instance.successLogger("addTrade"))
                .g(FirestoreListeners.instance.failureLogger("addTrade"));
        task.d(listener);
    }

    public static final void addUser(User user, String user_uid, PrivateUserData privateUserData) {
        FirestoreRefs.users
                .F(user_uid)
                .v(user)
                .j(FirestoreListeners.instance.successLogger("addUser/user"))
                .g(FirestoreListeners.instance.failureLogger("addUser/user"));

        FirestoreRefs.users.F(user_uid).f("private_user_data").F(user_uid)
                .v(privateUserData)
                .j(FirestoreListeners.instance.successLogger("addUser/privateUser"))
                .g(FirestoreListeners.instance.failureLogger("addUser/privateUser"));
    }
}
