/*
 * Holds one follow-list entry: a username, a picture URI and two public flags, one for each
 * direction of the follow relation. The getters and setters only store and return values.
 */
package com.melvenex.data.model.user;

import androidx.annotation.Keep;

@Keep
public final class Follows {

    private String username;
    private String picture_uri;

    /**
     * These are primitive booleans, so the no-arg constructor leaves both false rather than null.
     */
    public boolean is_following;
    public boolean is_follower;

    public Follows() {
    }

    public Follows(String username, String picture_uri, boolean is_following, boolean is_follower) {
        this.username = username;
        this.picture_uri = picture_uri;

        this.is_following = is_following;
        this.is_follower = is_follower;
    }

    public final String getPicture_uri() {
        return this.picture_uri;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setPicture_uri(String picture_uri) {
        this.picture_uri = picture_uri;
    }

    public final void setUsername(String username) {
        this.username = username;
    }
}
