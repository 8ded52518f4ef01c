/*
 * Ordinary question adding a category, a QuestionMode type, two numeric scores and three audience
 * strings to the shared question fields; Firestore maps it through the empty constructor and the
 * get/set pairs, storing type by its enum constant name.
 */
package com.melvenex.data.model.question;

import androidx.annotation.Keep;

import com.google.firebase.Timestamp;

import java.util.List;

@Keep
public final class Question extends BaseQuestion {
    private String category;
    /**
     * tama and score_trending are not set by the constructor and start at 0.0 until their setters
     * run or a stored value is read.
     */
    private double tama;
    private double score_trending;
    /**
     * Stored by Firestore as the constant's name, so a renamed QuestionMode constant no longer
     * matches names already stored.
     */
    private QuestionMode type;
    private String age;
    private String gender;
    private String place;

    public Question() {}

    public Question(String content,
                    String author_uid,
                    Timestamp created,
                    String option_A,
                    String option_B,
                    String category,
                    QuestionMode type,
                    List<String> video_uids,
                    List<String> tags) {
        // Forwards tags, unlike PromotedQuestion, which passes null; age, gender and place stay
        // null here.
        super(content, author_uid, created, option_A, option_B, video_uids, tags);
        this.category = category;
        this.type = type;
    }

    public final String getAge() {
        return age;
    }

    public final String getCategory() {
        return category;
    }

    public final String getGender() {
        return gender;
    }

    public final String getPlace() {
        return place;
    }

    public final double getScore_trending() {
        return score_trending;
    }

    public final double getTama() {
        return tama;
    }

    public final QuestionMode getType() {
        return type;
    }

    public final void setAge(String age) {
        this.age = age;
    }


    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setGender(String gender) {
        this.gender = gender;
    }

    public final void setPlace(String place) {
        this.place = place;
    }

    public final void setScore_trending(double score_trending) {
        this.score_trending = score_trending;
    }

    public final void setTama(double tama) {
        this.tama = tama;
    }

    public final void setType(QuestionMode questionMode) {
        this.type = questionMode;
    }
}
