/*
 * Holds one saved question entry as a plain data record: the question id, author id, text,
 * category, QuestionMode, two option strings, a creation time and a favored flag. Firestore's
 * object mapper uses the no-arg constructor and the getter/setter pairs to read and write it. The
 * full constructor sets every field in one call. No method checks or transforms a value, so each
 * getter returns exactly what was last stored.
 */
package com.melvenex.data.model.user;

import androidx.annotation.Keep;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.ServerTimestamp;
import com.melvenex.data.model.question.QuestionMode;

@Keep
public final class Favorites {
    /**
     * If created is null when the object is written, Firestore stores the server's commit time
     * instead. A non-null value, such as one passed to the constructor, is written unchanged.
     */
    @ServerTimestamp
    private Timestamp created;

    private String question_uid;
    private String author_uid;
    private String content;
    private String category;
    private QuestionMode type;
    private String option_A;
    private String option_B;

    /**
     * is_favored is a public Boolean with no getter or setter, so callers read and assign it
     * directly. It can be null as well as true or false.
     */
    public Boolean is_favored;

    public Favorites() {
    }

    public Favorites(Timestamp created, String question_uid, String author_uid, String content, String category, QuestionMode type, String option_A, String option_B, Boolean is_favored) {
        this.created = created;
        this.question_uid = question_uid;
        this.author_uid = author_uid;
        this.content = content;
        this.category = category;
        this.type = type;
        this.option_A = option_A;
        this.option_B = option_B;
        this.is_favored = is_favored;
    }

    /**
     * Firestore names each property after its getter, dropping "get" and lowercasing the leading
     * capital, so getAuthor_uid maps to "author_uid", which matches the field.
     */
    public final String getAuthor_uid() {
        return this.author_uid;
    }

    public final String getCategory() {
        return this.category;
    }

    public final String getContent() {
        return this.content;
    }

    public final Timestamp getCreated() {
        return this.created;
    }

    public final String getOption_A() {
        return this.option_A;
    }

    public final String getOption_B() {
        return this.option_B;
    }

    public final String getQuestion_uid() {
        return this.question_uid;
    }

    public final QuestionMode getType() {
        return this.type;
    }

    public final void setAuthor_uid(String author_uid) {
        this.author_uid = author_uid;
    }

    public final void setCategory(String category) {
        this.category = category;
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

    public final void setQuestion_uid(String question_uid) {
        this.question_uid = question_uid;
    }

    public final void setType(QuestionMode type) {
        this.type = type;
    }
}
