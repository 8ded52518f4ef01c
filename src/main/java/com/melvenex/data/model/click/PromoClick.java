/*
 * Firestore model for one click that links the clicking user's uid, the question uid and the
 * question author's uid with a creation time. It is filled either through the four-argument
 * constructor or, by Firestore's mapper, through the no-arg constructor and setters.
 */
package com.melvenex.data.model.click;

import androidx.annotation.Keep;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.ServerTimestamp;

@Keep
public final class PromoClick {

	/**
	 * If created is null when the object is written, Firestore fills in the server time.
	 */
	@ServerTimestamp
	private Timestamp created;
	private String question_author_uid;
	private String user_uid;
	private String question_uid;

	public PromoClick() {}

	/**
	 * Argument order differs from field order: user uid, time, question uid, then author uid.
	 */
	public PromoClick(String user_uid, Timestamp created, String question_uid, String question_author_uid) {
		this.user_uid = user_uid;
		this.created = created;
		this.question_uid = question_uid;
		this.question_author_uid = question_author_uid;
	}

	public final Timestamp getCreated() {
		return this.created;
	}

	public final String getQuestion_author_uid() {
		return this.question_author_uid;
	}

	public final String getQuestion_uid() {
		return this.question_uid;
	}

	public final String getUser_uid() {
		return this.user_uid;
	}

	public final void setCreated(Timestamp created) {
		this.created = created;
	}

	public final void setQuestion_author_uid(String question_author_uid) {
		this.question_author_uid = question_author_uid;
	}

	public final void setQuestion_uid(String question_uid) {
		this.question_uid = question_uid;
	}

	public final void setUser_uid(String user_uid) {
		this.user_uid = user_uid;
	}
}
