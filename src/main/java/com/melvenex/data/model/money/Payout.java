/*
 * Firestore-mapped record of one payout to a user, holding the amount, a free-text status and both
 * the user's id and email; the mapper uses the empty constructor with the setters to read a
 * document and the getters to write one.
 */
package com.melvenex.data.model.money;

import androidx.annotation.Keep;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.ServerTimestamp;

@Keep
public final class Payout {
    /**
     * Written as the server's time when left null.
     */
    private @ServerTimestamp Timestamp payout_time;
    private double payout_amount;       // 送金金額
    private String user_email;
    private String status;
    private String user_id;             // ユーザのFirebase ID

    public Payout(){}

    /**
     * Arguments come as time, amount, status, user_id, user_email, an order unlike the field list,
     * so positional calls must follow it.
     */
    public Payout(Timestamp payout_time, double payout_amount, String status, String user_id, String user_email){
        this.payout_time = payout_time;
        this.payout_amount = payout_amount;
        this.status = status;
        this.user_id = user_id;
        this.user_email = user_email;
    }

    public final double getPayout_amount() {
        return payout_amount;
    }

    public final Timestamp getPayout_time() {
        return payout_time;
    }

    public final String getStatus() {
        return status;
    }

    public final String getUser_email() {
        return user_email;
    }

    public final String getUser_id() {
        return user_id;
    }

    public final void setPayout_amount(double payout_amount) {
        this.payout_amount = payout_amount;
    }

    public final void setPayout_time(Timestamp payout_time) {
        this.payout_time = payout_time;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public final void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
