/*
 * Counters for a promoted question. It inherits the eleven vote tallies and adds four
 * string-to-integer breakdown maps plus two feed figures. It has none of the click, tama or rating
 * fields that QuestionCounters carries.
 */
package com.melvenex.data.model.counters;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public final class PromotedQuestionCounters extends BaseQuestionCounters {

	/**
	 * The maps are stored and returned by reference, so a caller that edits the map from getAge
	 * changes this object. They stay null when the no-arg constructor is used and nothing sets
	 * them.
	 */
	private HashMap<String, Integer> age;
	private HashMap<String, Integer> gender;
	private HashMap<String, Integer> city;
	private HashMap<String, Integer> income;
	private int feed_remaining;
	private int feed_reward;


	public PromotedQuestionCounters() {}

	/**
	 * Takes seventeen arguments: the first eleven go to the superclass in letter order, then
	 * feed_remaining, feed_reward and the four maps, which differs from the field declaration
	 * order.
	 */
	public PromotedQuestionCounters(int votes_A_count, int votes_B_count, int votes_C_count, int votes_D_count, int votes_E_count, int votes_F_count, int votes_G_count, int votes_H_count, int votes_I_count, int votes_J_count, int votes_other_count, int feed_remaining, int feed_reward, HashMap<String, Integer> age, HashMap<String, Integer> gender, HashMap<String, Integer> city, HashMap<String, Integer> income) {
		super(votes_A_count, votes_B_count, votes_C_count, votes_D_count, votes_E_count, votes_F_count, votes_G_count, votes_H_count, votes_I_count, votes_J_count, votes_other_count);
		this.feed_remaining = feed_remaining;
		this.feed_reward = feed_reward;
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

	public final int getFeed_remaining() {
		return this.feed_remaining;
	}

	public final int getFeed_reward() {
		return this.feed_reward;
	}

	public final HashMap<String, Integer> getGender() {
		return this.gender;
	}

	public final HashMap<String, Integer> getIncome() {
		return this.income;
	}


	public final void setAge(HashMap<String, Integer> age) {
		this.age = age;
	}

	public final void setCity(HashMap<String, Integer> city) {
		this.city = city;
	}

	public final void setFeed_remaining(int feed_remaining) {
		this.feed_remaining = feed_remaining;
	}

	public final void setFeed_reward(int feed_reward) {
		this.feed_reward = feed_reward;
	}

	public final void setGender(HashMap<String, Integer> gender) {
		this.gender = gender;
	}

	public final void setIncome(HashMap<String, Integer> income) {
		this.income = income;
	}
}
