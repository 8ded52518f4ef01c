/*
 * Posts the app's system notifications for new followers, chat messages, promo-code rewards and
 * tama level changes. Each public method except the promo-code one first checks a preference
 * toggle that defaults to on, builds a PendingIntent to the target screen and passes it to
 * showNotification, which creates the channel on Android O and later and posts the notification.
 * Message notifications take an extra asynchronous step: notifyNewMessage asks
 * FirestoreQueries.fetchVote for the user's vote, and showMessageNotification runs in its callback
 * to turn the result into extras for the question detail screen. Notification ids and request
 * codes are fixed per type (0 follower, 1 tama, 2 promo, 3 message), so a new notification of one
 * type replaces the previous one.
 */
package com.melvenex.ui.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.TaskStackBuilder
import androidx.preference.PreferenceManager
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.QuerySnapshot
import com.melvenex.R
import com.melvenex.auth.AuthManager
import com.melvenex.data.firestore.FirestoreQueries
import com.melvenex.data.model.vote.Vote
import com.melvenex.ui.dialogbox.NotificationSettingDialogBox
import com.melvenex.ui.main.activity.AuthorInfoActivity
import com.melvenex.ui.main.activity.MainListActivity
import com.melvenex.ui.main.activity.QuestionDetailActivity
import timber.log.Timber

object NotificationHelper {

    private fun showMessageNotification(context: Context, uid: String?, userName: String?, messageText: String?, task: Task<QuerySnapshot?>) {
        if (task.isSuccessful) {
            // A successful task is assumed to carry a non-null result.
            val docs = task.result!!.documents
            // 0 when the stored vote is true, 1 when it is false, -1 when there is no vote
            val voted = if (docs.size > 0) {
                if (docs[0]["vote"] as Boolean) {
                    0
                } else {
                    1
                }
            } else {
                -1
            }
            val notificationIntent = Intent(context, QuestionDetailActivity::class.java)
            notificationIntent.putExtra(QuestionDetailActivity.EXTRA_QUESTION_UID, uid)
            notificationIntent.putExtra(QuestionDetailActivity.EXTRA_PROMOTED, false)
            notificationIntent.putExtra(QuestionDetailActivity.EXTRA_VOTED, voted)
            // voted above -1 means at least one vote document exists, so docs[0] is present; with
            // no vote the question-content extra is left out.
            if (voted > -1) {
                val vote = docs[0].toObject(Vote::class.java)!!
                notificationIntent.putExtra(QuestionDetailActivity.EXTRA_QUESTION_CONTENT, vote.question_content)
            }

            // Request code 3 together with FLAG_UPDATE_CURRENT reuses one PendingIntent for all
            // message notifications and overwrites its extras with the latest ones. FLAG_IMMUTABLE
            // satisfies the mutability flag that Android 12 requires.
            val contentIntent = PendingIntent.getActivity(context,
                    3,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            // A null userName is formatted as the text "null".
            val notificationText = String.format("Message sent by %s", userName)
            showNotification(context, "New message on your Poyo",
                    notificationText, messageText, contentIntent,
                    "ch_new_message",
                    "New message notifications",
                    3)
        } else {
            Timber.e(task.exception, "Failed to get votes")
        }
    }

    /**
     * PRIORITY_HIGH governs heads-up behaviour before Android O, and the channel importance
     * governs it from O on. Creating a channel whose id already exists does not change its
     * importance, so editing IMPORTANCE_HIGH here does not affect channels already on a device.
     */
    private fun showNotification(context: Context, contentTitle: String, subtext: String,
                                 contentText: String?, contentIntent: PendingIntent?,
                                 channelId: String, channelName: String, notificationRequestCode: Int) {
        val builder = Notification.Builder(context)
                .setContentTitle(contentTitle)
                .setSubText(subtext)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setCategory(Notification.CATEGORY_SOCIAL)
                .setShowWhen(true)
                .setSmallIcon(R.drawable.default_poyo)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(channel)
            builder.setChannelId(channelId)
        }

        // notificationRequestCode doubles as the notification id, so posting the same code again
        // replaces the earlier notification.
        notificationManager.notify(notificationRequestCode, builder.build())
    }

    /**
     * The task stack puts MainListActivity beneath AuthorInfoActivity, so pressing back from the
     * opened profile lands on the main list rather than leaving the app.
     */
    fun notifyNewFollower(context: Context, followerName: String?, authorId: String?) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val followsEnabled = sharedPref.getBoolean(NotificationSettingDialogBox.followsEnabledKey, true)
        if (followsEnabled) {
            val notificationIntent = Intent(context, AuthorInfoActivity::class.java)
            notificationIntent.putExtra(QuestionDetailActivity.EXTRA_AUTHOR_UID, authorId)

            val stackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addNextIntent(Intent(context, MainListActivity::class.java))
            stackBuilder.addNextIntent(notificationIntent)

            val requestCode = 0
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            val contentIntent = stackBuilder.getPendingIntent(requestCode, flags)
            val notificationText = String.format("%s started following you!", followerName)

            showNotification(context, "You have a new follower!",
                    "Followers", notificationText,
                    contentIntent, "ch_followers", "Follower notifications",
                    0)
        }
    }

    fun notifyNewMessage(context: Context, userName: String?, uid: String?, messageText: String?) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val chatEnabled = sharedPref.getBoolean(NotificationSettingDialogBox.chatEnabledKey, true)
        if (chatEnabled) {
            // No query runs when chat notifications are turned off. When they are on, the
            // notification appears only after the vote fetch completes and is skipped, with only a
            // log entry, if the fetch fails.
            FirestoreQueries.fetchVote(false,
                    uid,
                    AuthManager.getUserId()) { task -> showMessageNotification(context, uid, userName, messageText, task) }
        }
    }

    /**
     * Unlike the other notify methods, this one reads no preference and posts every time it is
     * called.
     */
    fun notifyPromoCodeReward(context: Context, promoCodeOwner: String?, authorId: String?) {
        val notificationIntent = Intent(context, AuthorInfoActivity::class.java)
        notificationIntent.putExtra(QuestionDetailActivity.EXTRA_AUTHOR_UID, authorId)

        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(Intent(context, MainListActivity::class.java))
        stackBuilder.addNextIntent(notificationIntent)

        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val contentIntent = stackBuilder.getPendingIntent(2, flags)
        val notificationText = String.format("%s 's promo code accepted. Invite more friends and get MORE!", promoCodeOwner)

        showNotification(context, "HURRAY! You just got 30 Feed!!",
                "Reward for promo code", notificationText,
                contentIntent, "ch_promo_code", "Promo code notifications",
                2)
    }

    /**
     * Only a strictly higher rating counts as an increase: 4.0 after 3.5 gives "Your tama level
     * increased!", while 3.5 after 3.5 or after 4.0 gives the "sold" title. The rating is
     * formatted with %s, so 3.5 shows as "3.5".
     */
    fun notifyTamaLevel(context: Context, tamaRating: Double, prevRating: Double) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val tamaEnabled = sharedPref.getBoolean(NotificationSettingDialogBox.tamaEnabledKey, true)
        if (tamaEnabled) {
            val notificationIntent = Intent(context, MainListActivity::class.java)
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            val contentIntent = PendingIntent.getActivity(context,
                    1,
                    notificationIntent,
                    flags)
            val notificationTitle = if (tamaRating > prevRating) {
                "Your tama level increased!"
            } else {
                "You have sold your Poyo."
            }
            val notificationText = String.format("Your tama level is now %s", tamaRating)
            showNotification(context, notificationTitle, "Tama update",
                    notificationText, contentIntent, "ch_tama",
                    "Tama notifications", 1)
        }
    }
}
