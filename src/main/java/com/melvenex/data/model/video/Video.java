/*
 * Holds one video record tied to a question: the question id, video and thumbnail URLs, author id
 * and a creation time. Like the other models, it is a no-arg constructor plus getter/setter pairs
 * for object mapping, with no logic of its own.
 */
package com.melvenex.data.model.video;

import androidx.annotation.Keep;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.ServerTimestamp;

@Keep
public final class Video {
    /**
     * If this field is null when Firestore writes the object, it is filled with the server's
     * commit time. A non-null value is written unchanged.
     */
    @ServerTimestamp
    private Timestamp created;

    private String question_uid;
    private String video_url;
    private String thumbnail_url;
    private String author_uid;

    public Video() {
    }

    /**
     * Passing null for created lets a new record get the server time. The strings are stored as
     * given, unchecked.
     */
    public Video(Timestamp created, String question_uid, String video_url, String thumbnail_url, String author_uid) {
        this.created = created;
        this.question_uid = question_uid;
        this.video_url = video_url;
        this.thumbnail_url = thumbnail_url;
        this.author_uid = author_uid;
    }

    public final String getAuthor_uid() {
        return this.author_uid;
    }

    public final Timestamp getCreated() {
        return this.created;
    }

    public final String getQuestion_uid() {
        return this.question_uid;
    }

    public final String getThumbnail_url() {
        return this.thumbnail_url;
    }

    public final String getVideo_url() {
        return this.video_url;
    }

    public final void setAuthor_uid(String author_uid) {
        this.author_uid = author_uid;
    }

    public final void setCreated(Timestamp created) {
        this.created = created;
    }

    public final void setQuestion_uid(String question_uid) {
        this.question_uid = question_uid;
    }

    public final void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public final void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

}
