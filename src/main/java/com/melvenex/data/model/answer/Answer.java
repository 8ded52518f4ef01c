/*
 * Model for one answer option: its text, vote count, first listed position and ranking. The empty
 * constructor and the get/set pairs let a reflection-based mapper fill it.
 */
package com.melvenex.data.model.answer;

import androidx.annotation.Keep;

@Keep
public final class Answer {

	private String content;
	private int vote_count;
	private int initial_position;
	private int ranking;

	public Answer() {}

	public Answer(String content, int vote_count, int initial_position, int ranking) {
		this.content = content;
		this.vote_count = vote_count;
		this.initial_position = initial_position;
		this.ranking = ranking;
	}

	public final String getContent() {
		return this.content;
	}

	public final int getInitial_position() {
		return this.initial_position;
	}

	public final int getRanking() {
		return this.ranking;
	}

	public final int getVote_count() {
		return this.vote_count;
	}


	public final void setContent(String content) {
		this.content = content;
	}

	public final void setInitial_position(int initial_position) {
		this.initial_position = initial_position;
	}

	public final void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public final void setVote_count(int vote_count) {
		this.vote_count = vote_count;
	}
}
