/*
 * One user's posted message with their vote, name and picture, mapped by Firestore through the
 * empty constructor and the get/set pairs.
 */
package com.melvenex.data.model.question;

import androidx.annotation.Keep;

@Keep
public final class Message {
    private String content;             // 内容
    /**
     * A plain long rather than a Timestamp, so nothing fills it on the server; the caller supplies
     * the stored value, and 0 remains if none is set.
     */
    private long created;               // 投稿した日付
    private String picture_uri;         // ユーザ画像
    private String user_uid;            // 投稿者のユーザID
    private String username;
    /**
     * Firestore reads the getVote getter as the stored property vote.
     */
    private boolean vote;               // 投票結果

    public Message(){}

    /**
     * Arguments run user_uid, username, picture_uri, content, created, vote, not the field order,
     * so positional calls must match it.
     */
    public Message(String user_uid,
                   String username,
                   String picture_uri,
                   String content,
                   long created,
                   boolean vote){
        this.user_uid = user_uid;
        this.username = username;
        this.picture_uri = picture_uri;
        this.content = content;
        this.created = created;
        this.vote = vote;
    }

    public final String getContent() {
        return content;
    }

    public final long getCreated() {
        return created;
    }

    public final String getPicture_uri() {
        return picture_uri;
    }

    public final String getUser_uid() {
        return user_uid;
    }

    public final String getUsername() {
        return username;
    }

    public final boolean getVote() {
        return vote;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setCreated(long created) {
        this.created = created;
    }

    public final void setPicture_uri(String picture_uri) {
        this.picture_uri = picture_uri;
    }

    public final void setUser_uid(String user_uid) {
        this.user_uid = user_uid;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final void setVote(boolean vote) {
        this.vote = vote;
    }
}
