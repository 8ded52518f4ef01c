/*
 * Shared Firestore shape of a two-option question: text, author, creation time, options A and B,
 * tags and video ids. Question and PromotedQuestion extend it, so these fields sit in the same
 * document as each subclass's own, and Firestore reaches them through the inherited getters and
 * setters.
 */
package com.melvenex.data.model.question;

import androidx.annotation.Keep;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.List;

@Keep
public abstract class BaseQuestion {
    private String content;
    private String author_uid;
    /**
     * Filled with the server's time when written as null.
     */
    private @ServerTimestamp Timestamp created;
    private String option_A;
    private String option_B;
    private List<String> tags;
    private List<String> video_uids;

    public BaseQuestion(){}

    /**
     * Takes video_uids before tags, the reverse of the field order; PromotedQuestion passes null
     * for tags here.
     */
    public BaseQuestion(String content,
                        String author_uid,
                        Timestamp created,
                        String option_A,
                        String option_B,
                        List<String> video_uids,
                        List<String> tags) {
        this.content = content;
        this.author_uid = author_uid;
        this.created = created;
        this.option_A = option_A;
        this.option_B = option_B;
        this.video_uids = video_uids;
        this.tags = tags;
    }

    public final String getAuthor_uid() {
        return author_uid;
    }

    public final String getContent() {
        return content;
    }

    public final Timestamp getCreated() {
        return created;
    }

    public final String getOption_A() {
        return option_A;
    }

    public final String getOption_B() {
        return option_B;
    }


    /**
     * Returns the stored list itself, not a copy, so changes through it alter this object; the
     * list setters likewise keep the caller's list.
     */
    public final List<String> getTags() {
        return tags;
    }

    public final List<String> getVideo_uids() {
        return video_uids;
    }

    public final void setAuthor_uid(String author_uid) {
        this.author_uid = author_uid;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setCreated(Timestamp created) {
        this.created = created;
    }

    public final void setOption_A(String option_A) {
        this.option_A = option_A;
    }

    public final void setOption_B(String option_B) {
        this.option_B = option_B;
    }

    public final void setTags(List<String> tags) {
        this.tags = tags;
    }

    public final void setVideo_uids(List<String> video_uids) {
        this.video_uids = video_uids;
    }
}
