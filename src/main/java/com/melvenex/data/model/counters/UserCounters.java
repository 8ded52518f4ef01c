/*
 * Per-user int tallies of questions, votes, followers, following and num_poyo_sold. A mapper reads
 * and writes them through the no-arg constructor and the get/set pairs.
 */
package com.melvenex.data.model.counters;

import androidx.annotation.Keep;

/**
 * Data class for keeping counters for a user, including number of questions and following.
 */
@Keep
public final class UserCounters extends Counters {

	/**
	 * All five start at 0 with the empty constructor, and a field missing from the source data is
	 * left at 0.
	 */
	private int num_questions;
	private int num_votes;
	private int num_followers;
	private int num_following;
	private int num_poyo_sold;

	public UserCounters() {}

	/**
	 * Order is questions, votes, followers, following, then num_poyo_sold; since all are int,
	 * swapping followers and following, for example, compiles without error.
	 */
	public UserCounters(int num_questions, int num_votes, int num_followers, int num_following, int num_poyo_sold) {
		this.num_questions = num_questions;
		this.num_votes = num_votes;
		this.num_followers = num_followers;
		this.num_following = num_following;
		this.num_poyo_sold = num_poyo_sold;
	}

	public final int getNum_followers() {
		return this.num_followers;
	}

	public final int getNum_following() {
		return this.num_following;
	}

	public final int getNum_poyo_sold() {
		return this.num_poyo_sold;
	}

	public final int getNum_questions() {
		return this.num_questions;
	}

	public final int getNum_votes() {
		return this.num_votes;
	}


	public final void setNum_followers(int num_followers) {
		this.num_followers = num_followers;
	}

	public final void setNum_following(int num_following) {
		this.num_following = num_following;
	}

	public final void setNum_poyo_sold(int num_poyo_sold) {
		this.num_poyo_sold = num_poyo_sold;
	}

	public final void setNum_questions(int num_questions) {
		this.num_questions = num_questions;
	}
	public final void setNum_votes(int num_votes) {
		this.num_votes = num_votes;
	}
}
