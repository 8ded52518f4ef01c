/*
 * Holds a user's public identity: user_id, username, sudo_username, picture URI, promo code, level
 * and a list of badge strings. The no-arg constructor and the getter/setter pairs give it the bean
 * shape a reflective mapper needs. Nothing is validated or derived.
 */
package com.melvenex.data.model.user;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public final class User {
    private String user_id;
    private String username;
    private String sudo_username;
    private String picture_uri;
    private String promo_code;
    private String user_level;
    private List<String> special_badges;

    public User() {
    }

    /**
     * The parameters put promo_code before picture_uri, unlike the field order, so positional
     * callers must pass the promo code fourth and the picture URI fifth. Both are Strings, so
     * swapping them still compiles.
     */
    public User(String user_id, String username, String sudo_username, String promo_code, String picture_uri, String user_level, List<String> special_badges) {

        this.user_id = user_id;
        this.username = username;
        this.sudo_username = sudo_username;

        this.picture_uri = picture_uri;
        this.promo_code = promo_code;
        this.user_level = user_level;
        this.special_badges = special_badges;
    }

    public final String getPicture_uri() {
        return this.picture_uri;
    }

    public final String getPromo_code() {
        return this.promo_code;
    }

    /**
     * This returns the same List reference that was stored, with no copy, so changes made through
     * it show up in this object. It is null if the list was never set.
     */
    public final List<String> getSpecial_badges() {
        return this.special_badges;
    }

    public final String getSudo_username() {
        return this.sudo_username;
    }

    public final String getUser_id() {
        return this.user_id;
    }

    public final String getUser_level() {
        return this.user_level;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setPicture_uri(String picture_uri) {
        this.picture_uri = picture_uri;
    }

    public final void setPromo_code(String promo_code) {
        this.promo_code = promo_code;
    }

    public final void setSpecial_badges(List<String> special_badges) {
        this.special_badges = special_badges;
    }

    public final void setSudo_username(String sudo_username) {
        this.sudo_username = sudo_username;
    }

    public final void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public final void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public final void setUsername(String username) {
        this.username = username;
    }
}
