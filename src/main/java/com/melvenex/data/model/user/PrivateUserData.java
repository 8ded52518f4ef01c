/*
 * Holds a user's private profile as a flat record: name parts, birthday, gender, income, a
 * geographic point and city, two yes/no flags, and a long run of free-text attributes. Firestore's
 * object mapper uses the no-arg constructor and the getter/setter pair for each field to read and
 * write it, and the full constructor sets everything in one call. No member validates, converts or
 * derives anything. Each getter returns what was last stored, and an unset field stays null.
 */
package com.melvenex.data.model.user;

import androidx.annotation.Keep;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

@Keep
public final class PrivateUserData {
    private String user_first_name;
    private String user_last_name;
    /**
     * If created is still null when the object is written, Firestore stores the server's commit
     * time instead. A value set beforehand is kept as it is.
     */
    @ServerTimestamp
    private Timestamp created;
    /**
     * Firestore writes a java.util.Date as a timestamp value and converts it back to a Date on
     * read.
     */
    private Date birthday;
    private String gender;
    /**
     * Income is an Integer rather than an int, so an unknown income is null and stays distinct
     * from an income of 0.
     */
    private Integer income;
    /**
     * The GeoPoint holds one latitude/longitude pair. City is kept separately as text, and nothing
     * here keeps the two consistent.
     */
    private GeoPoint location;
    private String city;
    /**
     * These two are Boolean objects, so each holds only true, false or null. phone_number records
     * a flag, not a number.
     */
    private Boolean user_id_exist;
    private Boolean phone_number;
    /**
     * From here on every attribute is a plain String, and this class fixes no set of allowed
     * values. Empty strings and null are both accepted.
     */
    private String education;
    private String employment;
    private String industry;
    private String job_title;
    private String department;
    private String political;
    private String religion;
    private String race;
    private String tech_device;
    private String car;
    private String intent_product;
    private String marital;
    private String children;
    private String pets;
    private String housing;
    private String grocery;
    private String health_issues;
    private String music_genre;
    private String film_title;
    private String sport;
    private String social_media;
    private String food;
    private String internet;

    /**
     * The mapper creates an empty instance through this constructor and then fills it through the
     * setters, so every field starts null.
     */
    public PrivateUserData() {
    }

    /**
     * The parameter order differs from the field order: created comes first, ahead of the two name
     * parts. Passing null for created leaves the server timestamp to be filled on write.
     */
    public PrivateUserData(Timestamp created, String user_first_name, String user_last_name, Date birthday, String gender, Integer income, GeoPoint location, String city, Boolean user_id_exist, Boolean phone_number,
                           String education, String employment, String industry, String job_title, String department,
                           String political, String religion, String race, String tech_device, String car,
                           String intent_product, String marital, String children, String pets,
                           String housing, String grocery, String health_issues, String music_genre, String film_title,
                           String sport, String social_media, String food, String internet
    ) {
        this.user_first_name = user_first_name;
        this.user_last_name = user_last_name;
        this.created = created;
        this.birthday = birthday;
        this.gender = gender;
        this.income = income;
        this.location = location;
        this.city = city;
        this.user_id_exist = user_id_exist;
        this.phone_number = phone_number;

        this.education = education;
        this.employment = employment;
        this.industry = industry;
        this.job_title = job_title;
        this.department = department;
        this.political = political;
        this.religion = religion;
        this.race = race;
        this.tech_device = tech_device;
        this.car = car;
        this.intent_product = intent_product;
        this.marital = marital;
        this.children = children;
        this.pets = pets;
        this.housing = housing;
        this.grocery = grocery;
        this.health_issues = health_issues;
        this.music_genre = music_genre;
        this.film_title = film_title;
        this.sport = sport;
        this.social_media = social_media;
        this.food = food;
        this.internet = internet;

    }

    /**
     * getBirthday maps to "birthday" and getUser_first_name to "user_first_name", because the
     * mapper strips "get" and lowercases the leading capital.
     */
    public final Date getBirthday() {
        return this.birthday;
    }

    public final String getCar() {
        return this.car;
    }

    public final String getChildren() {
        return this.children;
    }

    public final String getCity() {
        return this.city;
    }

    /**
     * This returns null on an object built locally with a null created, until the document is
     * written and read back.
     */
    public final Timestamp getCreated() {
        return this.created;
    }

    public final String getDepartment() {
        return this.department;
    }

    public final String getEducation() {
        return this.education;
    }

    public final String getEmployment() {
        return this.employment;
    }

    public final String getFilm_title() {
        return this.film_title;
    }

    public final String getFood() {
        return this.food;
    }

    public final String getGender() {
        return this.gender;
    }

    public final String getGrocery() {
        return this.grocery;
    }

    public final String getHealth_issues() {
        return this.health_issues;
    }

    public final String getHousing() {
        return this.housing;
    }

    /**
     * This may return null, and unboxing null into an int throws a NullPointerException, so
     * callers doing arithmetic must check first.
     */
    public final Integer getIncome() {
        return this.income;
    }

    public final String getIndustry() {
        return this.industry;
    }

    public final String getIntent_product() {
        return this.intent_product;
    }

    public final String getInternet() {
        return this.internet;
    }

    public final String getJob_title() {
        return this.job_title;
    }

    public final GeoPoint getLocation() {
        return this.location;
    }

    public final String getMarital() {
        return this.marital;
    }

    public final String getMusic_genre() {
        return this.music_genre;
    }

    public final String getPets() {
        return this.pets;
    }

    /**
     * The flag may be null, and unboxing it into a primitive boolean without a check throws a
     * NullPointerException.
     */
    public final Boolean getPhone_number() {
        return this.phone_number;
    }

    public final String getPolitical() {
        return this.political;
    }

    public final String getRace() {
        return this.race;
    }

    public final String getReligion() {
        return this.religion;
    }

    public final String getSocial_media() {
        return this.social_media;
    }

    public final String getSport() {
        return this.sport;
    }

    public final String getTech_device() {
        return this.tech_device;
    }

    public final String getUser_first_name() {
        return this.user_first_name;
    }

    public final Boolean getUser_id_exist() {
        return this.user_id_exist;
    }

    public final String getUser_last_name() {
        return this.user_last_name;
    }

    /**
     * Setters store their argument directly, with no validation. The mapper calls them one
     * property at a time when reading a document.
     */
    public final void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public final void setCar(String car) {
        this.car = car;
    }

    public final void setChildren(String children) {
        this.children = children;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    /**
     * Once a non-null time is assigned here, the server timestamp will not replace it on the next
     * write.
     */
    public final void setCreated(Timestamp created) {
        this.created = created;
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

    /**
     * This accepts any Integer, including null, negative values and 0, with no range check.
     */
    public final void setIncome(Integer income) {
        this.income = income;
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

    /**
     * The GeoPoint reference is stored as given. GeoPoint itself rejects a latitude outside -90 to
     * 90 or a longitude outside -180 to 180 when it is constructed.
     */
    public final void setLocation(GeoPoint location) {
        this.location = location;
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

    public final void setPhone_number(Boolean phone_number) {
        this.phone_number = phone_number;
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

    public final void setSocial_media(String social_media) {
        this.social_media = social_media;
    }

    public final void setSport(String sport) {
        this.sport = sport;
    }

    public final void setTech_device(String tech_device) {
        this.tech_device = tech_device;
    }

    public final void setUser_first_name(String user_first_name) {
        this.user_first_name = user_first_name;
    }

    public final void setUser_id_exist(Boolean user_id_exist) {
        this.user_id_exist = user_id_exist;
    }

    public final void setUser_last_name(String user_last_name) {
        this.user_last_name = user_last_name;
    }
}
