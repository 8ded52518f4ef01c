/*
 * Firestore model that pairs a user uid with a Timestamp. The no-arg constructor and the get/set
 * pairs let Firestore's mapper handle fields under their underscored names.
 */
package com.melvenex.data.model;

import androidx.annotation.Keep;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.ServerTimestamp;

@Keep
public final class UserTimestamp {

	/**
	 * When timestamp is null at write time, Firestore stores the server's time instead.
	 */
	@ServerTimestamp
	private Timestamp timestamp;
	private String user_uid;

	public UserTimestamp() {}

	public UserTimestamp(String user_uid, Timestamp timestamp) {
		this.user_uid = user_uid;
		this.timestamp = timestamp;
	}

	public final Timestamp getTimestamp() {
		return this.timestamp;
	}

	public final String getUser_uid() {
		return this.user_uid;
	}


	public final void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public final void setUser_uid(String user_uid) {
		this.user_uid = user_uid;
	}
}
