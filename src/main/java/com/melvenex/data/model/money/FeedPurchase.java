/*
 * Record of one feed purchase by a user, shaped for Firestore: the public no-argument constructor
 * and the get/set pairs let the mapper build and read it, and each stored field takes its name
 * from its getter, such as feed_amount and user_id.
 */
package com.melvenex.data.model.money;

import androidx.annotation.Keep;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.ServerTimestamp;

@Keep
public final class FeedPurchase {
    /**
     * When this is left null on write, Firestore stores the server's time instead; a value set
     * here is written as given.
     */
    private @ServerTimestamp Timestamp purchased_time;
    private int feed_amount;            // 結び目数
    private double price;               // 結び目の購入費用
    private String user_id;             // ユーザのID

    public FeedPurchase() {}

    public FeedPurchase(Timestamp purchased_time, int feed_amount, double price, String user_id){
        this.purchased_time = purchased_time;
        this.feed_amount = feed_amount;
        this.price = price;
        this.user_id = user_id;
    }

    public final int getFeed_amount() {
        return feed_amount;
    }

    public final double getPrice() {
        return price;
    }

    public final Timestamp getPurchased_time() {
        return purchased_time;
    }

    public final String getUser_id() {
        return user_id;
    }

    public final void setFeed_amount(int feed_amount) {
        this.feed_amount = feed_amount;
    }

    public final void setPrice(double price) {
        this.price = price;
    }

    public final void setPurchased_time(Timestamp purchased_time) {
        this.purchased_time = purchased_time;
    }

    public final void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
