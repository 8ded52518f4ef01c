/*
 * Record of feed granted to a user, with reward_type as free text; Firestore builds it through the
 * empty constructor and setters, reads it through the getters, and names each field after its
 * getter.
 */
package com.melvenex.data.model.money;

import androidx.annotation.Keep;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.ServerTimestamp;

@Keep
public final class FeedReward {
    /**
     * A null here at write time makes Firestore store the server's time.
     */
    private @ServerTimestamp Timestamp reward_date;
    private int feed_amount;            // 結び目数
    private String reward_type;
    private String user_id;             // ユーザのID

    public FeedReward(){}

    public FeedReward(Timestamp reward_date, int feed_amount, String reward_type, String user_id) {
        this.reward_date = reward_date;
        this.feed_amount = feed_amount;
        this.reward_type = reward_type;
        this.user_id = user_id;
    }
    public final int getFeed_amount() {
        return feed_amount;
    }
    public final Timestamp getReward_date() {
        return reward_date;
    }

    public final String getReward_type() {
        return reward_type;
    }

    public final String getUser_id() {
        return user_id;
    }

    public final void setFeed_amount(int feed_amount) {
        this.feed_amount = feed_amount;
    }

    public final void setReward_date(Timestamp reward_date) {
        this.reward_date = reward_date;
    }

    public final void setReward_type(String reward_type) {
        this.reward_type = reward_type;
    }

    public final void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
