/*
 * Holds one user's answer to a question together with a snapshot of that user's profile traits,
 * laid out as a Firestore document. Firestore builds it through the empty constructor and the
 * setters, and it writes the object back by reading the getters. The name of each getter after its
 * get prefix becomes the stored key, so getUser_uid becomes user_uid. The long constructor fills
 * every field in one call for code that builds a vote locally, and the setters let a vote be
 * changed after it is read.
 */
package com.melvenex.data.model.vote;

import androidx.annotation.Keep;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;

@Keep
public final class Vote {

  /**
   * The field names keep their underscores to match the getter and setter names, which set the
   * document keys. Renaming an accessor changes the key that is stored and read.
   */
  private String user_uid;
  private String question_author_uid;
  private String question_uid;
  private String question_content;
  private String question_category;
  private String vote_content;
  /**
   * A primitive boolean, so a document without this key reads as false rather than null, and a new
   * Vote holds false until it is set.
   */
  private boolean vote;
  /**
   * Firestore stores a GeoPoint as a native latitude and longitude value, not as a map.
   */
  private GeoPoint location; //geolocation vals
  private String city;
  /**
   * A java.util.Date is written to Firestore as a timestamp and read back as a Date.
   */
  private Date birthday;
  private String gender;
  private String race;
  private String education;
  private String employment;
  private String job_title;
  private String health_issues;
  private String housing;
  private String car;
  /**
   * A boxed Integer, unlike vote, so a missing or unset income stays null instead of 0. Callers
   * that unbox it must check for null first.
   */
  private Integer income;
  private String industry;
  private String internet;
  private String tech_device;
  private String music_genre;
  private String sport;
  private String food;
  private String grocery;
  private String film_title;
  private String marital;
  private String children;
  private String pets;
  private String political;
  private String religion;
  private String social_media;
  private String department;
  private String intent_product;

  @ServerTimestamp
  private Timestamp created;
  /**
   * Unlike created, last_update and expiration have no annotation, so they are written exactly as
   * set and stay null if never set.
   */
  private Timestamp last_update;
  private Timestamp expiration;

  /**
   * Firestore needs this public no-argument constructor to create the object before it calls the
   * setters, and toObject fails at run time without it.
   */
  public Vote() {}

  /**
   * The parameters come in a different order from the field declarations, and most of them are
   * Strings. Swapping two String arguments still compiles but stores each value under the other
   * key, so match callers to this parameter list, not to the field list.
   */
  public Vote(String user_uid, Timestamp created, Timestamp expiration, String question_uid,
      String question_author_uid, String question_content, String question_category,
      boolean vote, String vote_content, GeoPoint location, String city, Date birthday, String gender,
      String education, String employment, Integer income, String industry, String job_title,
      String department, String political, String religion, String race, String tech_device,
      String car, String intent_product, String marital, String children, String housing,
      String grocery, String pets, String health_issues, String film_title, String music_genre,
      String sport, String food, String social_media, String internet, Timestamp last_update) {
    this.user_uid = user_uid;
    this.created = created;
    this.expiration = expiration;
    this.question_uid = question_uid;
    this.question_author_uid = question_author_uid;
    this.question_content = question_content;
    this.question_category = question_category;
    this.vote = vote;
    this.vote_content = vote_content;
    this.birthday = birthday;
    this.location = location;
    this.city = city;
    this.gender = gender;
    this.race = race;
    this.education = education;
    this.employment = employment;
    this.job_title = job_title;
    this.health_issues = health_issues;
    this.housing = housing;
    this.car = car;
    this.income = income;
    this.industry = industry;
    this.internet = internet;
    this.tech_device = tech_device;
    this.music_genre = music_genre;
    this.sport = sport;
    this.food = food;
    this.grocery = grocery;
    this.film_title = film_title;
    this.marital = marital;
    this.children = children;
    this.pets = pets;
    this.political = political;
    this.religion = religion;
    this.social_media = social_media;
    this.department = department;
    this.intent_product = intent_product;
    this.last_update = last_update;
  }

  public Date getBirthday() {
    return birthday;
  }

  public String getCar() {
    return car;
  }

  public String getChildren() {
    return children;
  }

  public String getCity() {
    return city;
  }

  public Timestamp getCreated() {
    return created;
  }

  public String getDepartment() {
    return department;
  }

  public String getEducation() {
    return education;
  }

  public String getEmployment() {
    return employment;
  }

  public Timestamp getExpiration() {
    return expiration;
  }

  public String getFilm_title() {
    return film_title;
  }

  public String getFood() {
    return food;
  }

  public String getGender() {
    return gender;
  }

  public String getGrocery() {
    return grocery;
  }

  public String getHealth_issues() {
    return health_issues;
  }

  public String getHousing() {
    return housing;
  }

  public Integer getIncome() {
    return income;
  }

  public String getIndustry() {
    return industry;
  }

  public String getIntent_product() {
    return intent_product;
  }

  public String getInternet() {
    return internet;
  }

  public String getJob_title() {
    return job_title;
  }

  public Timestamp getLast_update() {
    return last_update;
  }

  public GeoPoint getLocation() {
    return location;
  }

  public String getMarital() {
    return marital;
  }

  public String getMusic_genre() {
    return music_genre;
  }

  public String getPets() {
    return pets;
  }

  public String getPolitical() {
    return political;
  }

  public String getQuestion_author_uid() {
    return question_author_uid;
  }

  public String getQuestion_category() {
    return question_category;
  }

  public String getQuestion_content() {
    return question_content;
  }

  public String getQuestion_uid() {
    return question_uid;
  }

  public String getRace() {
    return race;
  }

  public String getReligion() {
    return religion;
  }

  public String getSocial_media() {
    return social_media;
  }

  public String getSport() {
    return sport;
  }

  public String getTech_device() {
    return tech_device;
  }

  public String getUser_uid() {
    return user_uid;
  }

  /**
   * Uses the get prefix rather than is, and the Firestore mapper accepts both for booleans, so the
   * stored key is vote.
   */
  public boolean getVote() {
    return vote;
  }

  public String getVote_content() {
    return vote_content;
  }

  public void setBirthday(Date birthday) {
    this.birthday = birthday;
  }

  public void setCar(String car) {
    this.car = car;
  }

  public void setChildren(String children) {
    this.children = children;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setCreated(Timestamp created) {
    this.created = created;
  }

  public void setDepartment(String department) {
    this.department = department;
  }

  public void setEducation(String education) {
    this.education = education;
  }

  public void setEmployment(String employment) {
    this.employment = employment;
  }

  public void setExpiration(Timestamp expiration) {
    this.expiration = expiration;
  }

  public void setFilm_title(String film_title) {
    this.film_title = film_title;
  }

  public void setFood(String food) {
    this.food = food;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public void setGrocery(String grocery) {
    this.grocery = grocery;
  }

  public void setHealth_issues(String health_issues) {
    this.health_issues = health_issues;
  }

  public void setHousing(String housing) {
    this.housing = housing;
  }

  public void setIncome(Integer income) {
    this.income = income;
  }

  public void setIndustry(String industry) {
    this.industry = industry;
  }

  public void setIntent_product(String intent_product) {
    this.intent_product = intent_product;
  }

  public void setInternet(String internet) {
    this.internet = internet;
  }

  public void setJob_title(String job_title) {
    this.job_title = job_title;
  }

  public void setLast_update(Timestamp last_update) {
    this.last_update = last_update;
  }

  public void setLocation(GeoPoint location) {
    this.location = location;
  }

  public void setMarital(String marital) {
    this.marital = marital;
  }

  public void setMusic_genre(String music_genre) {
    this.music_genre = music_genre;
  }

  public void setPets(String pets) {
    this.pets = pets;
  }

  public void setPolitical(String political) {
    this.political = political;
  }

  public void setQuestion_author_uid(String question_author_uid) {
    this.question_author_uid = question_author_uid;
  }

  public void setQuestion_category(String question_category) {
    this.question_category = question_category;
  }

  public void setQuestion_content(String question_content) {
    this.question_content = question_content;
  }

  public void setQuestion_uid(String question_uid) {
    this.question_uid = question_uid;
  }

  public void setRace(String race) {
    this.race = race;
  }

  public void setReligion(String religion) {
    this.religion = religion;
  }

  public void setSocial_media(String social_media) {
    this.social_media = social_media;
  }

  public void setSport(String sport) {
    this.sport = sport;
  }

  public void setTech_device(String tech_device) {
    this.tech_device = tech_device;
  }

  public void setUser_uid(String user_uid) {
    this.user_uid = user_uid;
  }

  public void setVote(boolean vote) {
    this.vote = vote;
  }

  public void setVote_content(String vote_content) {
    this.vote_content = vote_content;
  }

}
