/*
 * Receives Firebase Cloud Messaging callbacks. Data messages marked as notifications are routed by
 * their channel key to NotificationHelper, and a refreshed token is written through
 * RealtimeDatabaseWriter for the signed-in user. Both callbacks are invoked by the messaging
 * library and share no state.
 */
package com.melvenex.data.firebase.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melvenex.auth.AuthManager;
import com.melvenex.data.counter.RealtimeDatabaseWriter;
import com.melvenex.ui.notification.NotificationHelper;

import java.util.Map;

import timber.log.Timber;

public final class QoopFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
		// Messages whose data map is empty, such as display-only notifications, are dropped here
		// and build no notification.
		if (!remoteMessage.getData().isEmpty()) {
			Map<String, String> data = remoteMessage.getData();

			String type = data.get("type");
			if (type == null) {
				type = "";
			}

			if (!"notification".equals(type)) {
				return;
			}

			String channel = data.get("channel");
			// A missing channel becomes the empty string because a switch on a null String throws
			// NullPointerException; the empty string then reaches default and does nothing.
			if (channel == null) {
				channel = "";
			}

			switch (channel) {
				case "ch_tama":
					String previousTamaValue = data.get("previous_tama_value");
					// A value is parsed only if it is present, but a present non-numeric string
					// makes parseDouble throw NumberFormatException out of onMessageReceived.
					@Nullable Double previousTama = previousTamaValue == null
							? null
							: Double.parseDouble(previousTamaValue);

					@Nullable Double currentTama;
					String currentTamaValue = data.get("current_tama_value");
					if (currentTamaValue == null) {
						currentTama = null;
					} else {
						currentTama = Double.parseDouble(currentTamaValue);
					}

					// The level notification needs both numbers, for example previous 3.0 and
					// current 4.5; if either key is absent, nothing is shown.
					if (currentTama != null && previousTama != null) {
						NotificationHelper.INSTANCE.notifyTamaLevel(this, currentTama, previousTama);
					}
					return;
				case "ch_followers":
					String followerName = data.get("follower_name");
					String followerUid = data.get("follower_uid");
					NotificationHelper.INSTANCE.notifyNewFollower(this, followerName, followerUid);
					return;
				case "ch_new_message":
					String messageUser = data.get("message_user");
					String messageContent = data.get("message_content");
					String questionId = data.get("question_id");
					// Unlike the tama case, these values are passed on even when null, and
					// questionId goes before messageContent in this call.
					NotificationHelper.INSTANCE.notifyNewMessage(this, messageUser, questionId, messageContent);
					return;
				case "ch_promo_code":
					String inviteeName = data.get("invitee_name");
					String inviteeUid = data.get("invitee_uid");
					NotificationHelper.INSTANCE.notifyPromoCodeReward(this, inviteeName, inviteeUid);
				default:
			}
		}
	}

	@Override
	public void onNewToken(@NonNull String token) {
		try {
			// If no user is signed in, the new token is only passed to Timber.e and is not stored.
			RealtimeDatabaseWriter.updateInstanceId(AuthManager.getUserId(), token);
		} catch (AuthManager.NoUserException e) {
			Timber.e(e, "Error updating instance id");
		}
	}

}
