/*
 * Extends the shared vote tallies with the same four breakdown maps as PromotedQuestionCounters.
 * It also adds clicks_count, tama as a double with tama_micro as a long, and the pair rate_sum and
 * rating_count. It is built empty by a mapper or through the eighteen-argument constructor.
 */
package com.melvenex.data.model.counters;

import androidx.annotation.Keep;

import java.util.HashMap;

/**
 *	Data class for keeping counters for a question, including vote and click numbers.
 */
@Keep
public final class QuestionCounters extends BaseQuestionCounters {

	/**
	 * The maps are kept by reference without copying, so changing a returned map changes this
	 * object. They remain null unless set.
	 */
	private HashMap<String, Integer> age;
	private HashMap<String, Integer> gender;
	private HashMap<String, Integer> city;
	private HashMap<String, Integer> income;
	private int clicks_count;
	private double tama;
	private long tama_micro;
	/**
	 * Neither rate_sum nor rating_count is a parameter of the full constructor, so after that
	 * constructor both are 0 until a setter or a mapper fills them.
	 */
	private int rate_sum;
	private int rating_count;

	public QuestionCounters() {}

	/**
	 * The first eleven ints go to BaseQuestionCounters as A to J and then other; clicks_count is
	 * the twelfth argument and tama the thirteenth.
	 */
	public QuestionCounters(int votes_A_count, int votes_B_count, int votes_C_count, int votes_D_count, int votes_E_count, int votes_F_count, int votes_G_count, int votes_H_count, int votes_I_count, int votes_J_count, int votes_other_count, int clicks_count, double tama, long tama_micro, HashMap<String, Integer> age, HashMap<String, Integer> gender, HashMap<String, Integer> city, HashMap<String, Integer> income) {
		super(votes_A_count, votes_B_count, votes_C_count, votes_D_count, votes_E_count, votes_F_count, votes_G_count, votes_H_count, votes_I_count, votes_J_count, votes_other_count);
		this.clicks_count = clicks_count;
		this.tama = tama;
		this.tama_micro = tama_micro;
		this.age = age;
		this.gender = gender;
		this.city = city;
		this.income = income;
	}

	public final HashMap<String, Integer> getAge() {
		return this.age;
	}

	public final HashMap<String, Integer> getCity() {
		return this.city;
	}

	public final int getClicks_count() {
		return this.clicks_count;
	}

	public final HashMap<String, Integer> getGender() {
		return this.gender;
	}

	public final HashMap<String, Integer> getIncome() {
		return this.income;
	}

	public final int getRate_sum() {
		return this.rate_sum;
	}

	public final int getRating_count() {
		return this.rating_count;
	}

	public final double getTama() {
		return this.tama;
	}

	public final long getTama_micro() {
		return this.tama_micro;
	}





	public final void setAge(HashMap<String, Integer> age) {
		this.age = age;
	}

	public final void setCity(HashMap<String, Integer> city) {
		this.city = city;
	}

	public final void setClicks_count(int clicks_count) {
		this.clicks_count = clicks_count;
	}

	public final void setGender(HashMap<String, Integer> gender) {
		this.gender = gender;
	}

	public final void setIncome(HashMap<String, Integer> income) {
		this.income = income;
	}

	public final void setRate_sum(int rate_sum) {
		this.rate_sum = rate_sum;
	}

	public final void setRating_count(int rating_count) {
		this.rating_count = rating_count;
	}

	public final void setTama(double tama) {
		this.tama = tama;
	}

	public final void setTama_micro(long tama_micro) {
		this.tama_micro = tama_micro;
	}
}
