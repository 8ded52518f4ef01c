/*
 * Question variant that carries a feed reward and audience targeting on top of the shared question
 * fields. The constructor fills the content and reward side and leaves every targeting field,
 * expiration, target_answer and video_uid null for later setters. Firestore instead builds it
 * through the empty constructor and setters and writes it through the getters, so the stored
 * document holds the inherited fields plus these. Each targeting field is one String, not a list.
 */
package com.melvenex.data.model.question;

import androidx.annotation.Keep;

import com.google.firebase.Timestamp;
import com.melvenex.data.model.answer.TargetAnswer;

import java.util.List;

@Keep
public final class PromotedQuestion extends BaseQuestion {
    // PromotedQuestion specific
    private String type;
    private String site_url;
    /**
     * No check here ties feed_reward to feed_max; either may be any int, and a missing stored
     * field leaves 0.
     */
    private int feed_reward;
    private int feed_max;
    private String image_uri;

    private Timestamp expiration;

    /**
     * Holds TargetAnswer entries as given; the constructor never sets it, so it is null until
     * setTarget_answer.
     */
    private List<TargetAnswer> target_answer;
    /**
     * A separate property from the inherited video_uids: the constructor fills video_uids in the
     * base class, while this one is written only through setVideo_uid, and Firestore stores the
     * two under distinct names.
     */
    private List<String> video_uid;

    /**
     * Targeting values from here down are each one nullable String with no parsing or validation;
     * they are set only through their setters and are null on a freshly constructed object.
     */
    private String gender;
    private String race;
    /**
     * age is kept as text, so any range or format is up to whoever writes it.
     */
    private String age;
    private String income_range;
    /**
     * 子供数 children
     */
    private String children;
    /**
     * 結婚状況 marital
     */
    private String marital;
    /**
     * 教育レベル education
     */
    private String education;
    /**
     * 業種 industry
     */
    private String industry;
    /**
     * 就業状態 employment
     */
    private String employment;

    /**
     * Further targeting attributes under the same rules: plain Strings, null until set.
     */
    private String place;
    private String religion;
    private String department;
    private String job_title;
    private String intent_product;
    private String political;

    private String car;
    private String pets;
    private String music_genre;
    private String film_title;
    private String sport;

    private String health_issues;
    private String food;
    private String grocery;

    private String internet;
    private String social_media;
    private String tech_device;

    private String housing;

    /**
     * Needed by Firestore, which calls it and then applies each stored field through the matching
     * setter.
     */
    public PromotedQuestion() {}

    /**
     * Takes type and site_url first and image_uri last; content, author, time, options and
     * video_uids go to the base constructor.
     */
    public PromotedQuestion(String type,
                            String site_url,
                            String content,
                            String author_uid,
                            Timestamp created,
                            String option_A,
                            String option_B,
                            int feed_reward,
                            int feed_max,
                            String image_uri,
                            List<String> video_uids
                            ) {
        // Passes null for tags, so a promoted question built this way has no tags unless setTags
        // runs later; created may be null to let Firestore stamp the server time.
        super(content, author_uid, created, option_A, option_B, video_uids, null);
        this.type = type;
        this.site_url = site_url;
        this.feed_reward = feed_reward;
        this.feed_max = feed_max;
        this.image_uri = image_uri;
    }

    public final String getAge() {
        return age;
    }

    public final String getCar() {
        return car;
    }

    public final String getChildren() {
        return children;
    }

    public final String getDepartment() {
        return department;
    }

    public final String getEducation() {
        return education;
    }

    public final String getEmployment() {
        return employment;
    }

    /**
     * Returns null when no expiration was set or stored.
     */
    public final Timestamp getExpiration() {
        return expiration;
    }

    public final int getFeed_max() {
        return feed_max;
    }

    public final int getFeed_reward() {
        return feed_reward;
    }

    public final String getFilm_title() {
        return film_title;
    }

    public final String getFood() {
        return food;
    }

    public final String getGender() {
        return gender;
    }

    public final String getGrocery() {
        return grocery;
    }

    public final String getHealth_issues() {
        return health_issues;
    }

    public final String getHousing() {
        return housing;
    }

    public final String getImage_uri() {
        return image_uri;
    }

    public final String getIncome_range() {
        return income_range;
    }

    public final String getIndustry() {
        return industry;
    }

    public final String getIntent_product() {
        return intent_product;
    }

    public final String getInternet() {
        return internet;
    }

    public final String getJob_title() {
        return job_title;
    }

    public final String getMarital() {
        return marital;
    }

    public final String getMusic_genre() {
        return music_genre;
    }

    public final String getPets() {
        return pets;
    }

    public final String getPlace() {
        return place;
    }

    public final String getPolitical() {
        return political;
    }

    public final String getRace() {
        return race;
    }

    public final String getReligion() {
        return religion;
    }

    public final String getSite_url() {
        return site_url;
    }

    public final String getSocial_media() {
        return social_media;
    }

    public final String getSport() {
        return sport;
    }

    /**
     * Gives back the list itself, so edits through it change this object.
     */
    public final List<TargetAnswer> getTarget_answer() {
        return target_answer;
    }

    public final String getTech_device() {
        return tech_device;
    }

    public final String getType() {
        return type;
    }

    /**
     * Reads this class's own video_uid list, not getVideo_uids from the base.
     */
    public final List<String> getVideo_uid() {
        return video_uid;
    }


    public final void setAge(String age) {
        this.age = age;
    }

    public final void setCar(String car) {
        this.car = car;
    }

    public final void setChildren(String children) {
        this.children = children;
    }

    public final void setDepartment(String department) {
        this.department = department;
    }

    public final void setEducation(String education) {
        this.education = education;
    }

    public final void setEmployment(String employment) {
        this.employment = employment;
    }

    /**
     * Callers set the end time explicitly; Firestore will not fill it.
     */
    public final void setExpiration(Timestamp expiration) {
        this.expiration = expiration;
    }

    /**
     * Accepts any int, including negatives or values below feed_reward.
     */
    public final void setFeed_max(int feed_max) {
        this.feed_max = feed_max;
    }

    public final void setFeed_reward(int feed_reward) {
        this.feed_reward = feed_reward;
    }

    public final void setFilm_title(String film_title) {
        this.film_title = film_title;
    }

    public final void setFood(String food) {
        this.food = food;
    }

    public final void setGender(String gender) {
        this.gender = gender;
    }

    public final void setGrocery(String grocery) {
        this.grocery = grocery;
    }

    public final void setHealth_issues(String health_issues) {
        this.health_issues = health_issues;
    }

    public final void setHousing(String housing) {
        this.housing = housing;
    }

    public final void setImage_uri(String image_uri) {
        this.image_uri = image_uri;
    }

    public final void setIncome_range(String income_range) {
        this.income_range = income_range;
    }

    public final void setIndustry(String industry) {
        this.industry = industry;
    }

    public final void setIntent_product(String intent_product) {
        this.intent_product = intent_product;
    }

    public final void setInternet(String internet) {
        this.internet = internet;
    }

    public final void setJob_title(String job_title) {
        this.job_title = job_title;
    }

    public final void setMarital(String marital) {
        this.marital = marital;
    }

    public final void setMusic_genre(String music_genre) {
        this.music_genre = music_genre;
    }

    public final void setPets(String pets) {
        this.pets = pets;
    }

    public final void setPlace(String place) {
        this.place = place;
    }

    public final void setPolitical(String political) {
        this.political = political;
    }

    public final void setRace(String race) {
        this.race = race;
    }

    public final void setReligion(String religion) {
        this.religion = religion;
    }

    public final void setSite_url(String site_url) {
        this.site_url = site_url;
    }

    public final void setSocial_media(String social_media) {
        this.social_media = social_media;
    }

    public final void setSport(String sport) {
        this.sport = sport;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public final void setTarget_answer(List<TargetAnswer> target_answer) {
        this.target_answer = target_answer;
    }

    public final void setTech_device(String tech_device) {
        this.tech_device = tech_device;
    }

    public final void setType(String type) {
        this.type = type;
    }

    /**
     * Writes only video_uid; the inherited video_uids is untouched.
     */
    public final void setVideo_uid(List<String> video_uid) {
        this.video_uid = video_uid;
    }
}
