/*
 * Abstract holder for a question's per-choice vote tallies: ten lettered choices, A to J, plus one
 * bucket for other votes. QuestionCounters and PromotedQuestionCounters both extend it and pass
 * all eleven counts to the full constructor in letter order. A mapper uses the no-arg constructor
 * and setters instead. Every accessor is final, so subclasses can add fields but cannot change how
 * these are read or written.
 */
package com.melvenex.data.model.counters;

import androidx.annotation.Keep;

@Keep
public abstract class BaseQuestionCounters extends Counters {

	/**
	 * Counts are plain ints with no bounds check, and any count not supplied stays 0. A
	 * reflection-based mapper matches fields by accessor name, so renaming an accessor changes the
	 * key it maps to.
	 */
	private int votes_A_count;
	private int votes_B_count;
	private int votes_C_count;
	private int votes_D_count;
	private int votes_E_count;
	private int votes_F_count;
	private int votes_G_count;
	private int votes_H_count;
	private int votes_I_count;
	private int votes_J_count;
	private int votes_other_count;

	public BaseQuestionCounters() {}

	/**
	 * All parameters are positional ints, so swapping two letters still compiles; for example, (5,
	 * 2, 0, ...) sets A to 5 and B to 2.
	 */
	public BaseQuestionCounters(int votes_A_count, int votes_B_count, int votes_C_count, int votes_D_count, int votes_E_count, int votes_F_count, int votes_G_count, int votes_H_count, int votes_I_count, int votes_J_count, int votes_other_count) {
		this.votes_A_count = votes_A_count;
		this.votes_B_count = votes_B_count;
		this.votes_C_count = votes_C_count;
		this.votes_D_count = votes_D_count;
		this.votes_E_count = votes_E_count;
		this.votes_F_count = votes_F_count;
		this.votes_G_count = votes_G_count;
		this.votes_H_count = votes_H_count;
		this.votes_I_count = votes_I_count;
		this.votes_J_count = votes_J_count;
		this.votes_other_count = votes_other_count;
	}

	public final int getVotes_A_count() {
		return this.votes_A_count;
	}

	public final int getVotes_B_count() {
		return this.votes_B_count;
	}

	public final int getVotes_C_count() {
		return this.votes_C_count;
	}

	public final int getVotes_D_count() {
		return this.votes_D_count;
	}

	public final int getVotes_E_count() {
		return this.votes_E_count;
	}

	public final int getVotes_F_count() {
		return this.votes_F_count;
	}

	public final int getVotes_G_count() {
		return this.votes_G_count;
	}

	public final int getVotes_H_count() {
		return this.votes_H_count;
	}

	public final int getVotes_I_count() {
		return this.votes_I_count;
	}

	public final int getVotes_J_count() {
		return this.votes_J_count;
	}

	/**
	 * The other bucket is kept apart from the lettered counts and is not summed with them anywhere
	 * in this class.
	 */
	public final int getVotes_other_count() {
		return this.votes_other_count;
	}


	public final void setVotes_A_count(int votes_A_count) {
		this.votes_A_count = votes_A_count;
	}

	public final void setVotes_B_count(int votes_B_count) {
		this.votes_B_count = votes_B_count;
	}

	public final void setVotes_C_count(int votes_C_count) {
		this.votes_C_count = votes_C_count;
	}

	public final void setVotes_D_count(int votes_D_count) {
		this.votes_D_count = votes_D_count;
	}

	public final void setVotes_E_count(int votes_E_count) {
		this.votes_E_count = votes_E_count;
	}

	public final void setVotes_F_count(int votes_F_count) {
		this.votes_F_count = votes_F_count;
	}

	public final void setVotes_G_count(int votes_G_count) {
		this.votes_G_count = votes_G_count;
	}

	public final void setVotes_H_count(int votes_H_count) {
		this.votes_H_count = votes_H_count;
	}

	public final void setVotes_I_count(int votes_I_count) {
		this.votes_I_count = votes_I_count;
	}

	public final void setVotes_J_count(int votes_J_count) {
		this.votes_J_count = votes_J_count;
	}

	public final void setVotes_other_count(int votes_other_count) {
		this.votes_other_count = votes_other_count;
	}
}
