/*
 * Writes user records, question messages, clicks and numeric counters to the Firebase Realtime
 * Database through node references from RtdNodes. Every write is asynchronous: results go to
 * logging listeners or to the caller's OnCompleteListener, and nothing is returned. addClick first
 * reads the user's earlier clicks and only then writes and calls incrementCounter.
 * incrementCounter maps a counter name to its parent node and changes the value inside a
 * transaction, so concurrent increments are not lost.
 */
package com.melvenex.data.counter

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.installations.InstallationTokenResult
import com.melvenex.data.counter.RtdListeners.resultLogger
import com.melvenex.data.counter.RtdWriter.readClick
import com.melvenex.data.model.question.Message
import java.util.Date
import java.util.concurrent.TimeUnit
import timber.log.Timber

object RealtimeDatabaseWriter {

    @JvmStatic
    fun createAuthUser(user_uid: String, username: String, email: String) {
        // Forces a token refresh, then writes username, email and the token under
        // auth_user/<user_uid>; if the token request fails, the user is not written at all.
        FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener { task: Task<InstallationTokenResult?> ->
            if (!task.isSuccessful) {
                Timber.e(task.exception, "addAuthUser: Error getting instance id. Writing user to rtd failed.")
                return@addOnCompleteListener
            }
            val token = task.result!!.token
            val completionListener = resultLogger<Void>("addAuthUser", "User added: " + user_uid)
            val mAuthUsersRef = RtdNodes.getReference("auth_user")
            val userRef = mAuthUsersRef.child(user_uid)
            val map: MutableMap<String?, Any?> = HashMap()
            map["username"] = username
            map["email"] = email
            map["instanceId"] = token
            // setValue replaces the whole user node, so any other children already stored there
            // are removed.
            userRef.setValue(map).addOnCompleteListener(completionListener)
        }
    }

    @JvmStatic
    fun addMessage(question_uid: String, message: Message?, isPromotedMessage: Boolean) {
        val completionListener = resultLogger<Void>("addMessage", "Question id: " + question_uid)
        // Promoted and ordinary questions keep their messages under separate top-level nodes, both
        // keyed by question id.
        val mMessagesRef = RtdNodes.getReference(if (isPromotedMessage) "promoted_messages" else "messages")
        val questionRef = mMessagesRef.child(question_uid)
        // push() generates a unique, time-ordered key on the client, so no server round trip is
        // needed; a null key skips both writes.
        val messageKey = questionRef.push().key
        if (messageKey != null) {
            questionRef.child(messageKey).setValue(message).addOnCompleteListener(completionListener)
            // The negated time makes newer messages smaller, so ascending ordering on created
            // lists the newest first; it is written as a separate set after the message itself.
            questionRef.child(messageKey).child("created").setValue(-1 * Date().time)
        }
    }

    @JvmStatic
    fun addClick(question_uid: String?, user_uid: String?) {
        // Allows at most one click per user per question in each day. The stored click times are
        // read, and the click is dropped unless now is strictly later than the last click plus 24
        // hours.
        readClick(question_uid, user_uid, object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                var clickTimes: MutableList<Long?> = ArrayList()
                for (snap in dataSnapshot.children) {
                    clickTimes = snap.value as MutableList<Long?>
                    // Example: a last click at 1,000,000 ms allows the next one only after
                    // 87,400,000 ms; a click at exactly that time is still rejected.
                    val lastClick: Long = clickTimes.get(clickTimes.size - 1)!!
                    val nextAllowedClickTime = lastClick + TimeUnit.DAYS.toMillis(1)
                    val now = Date()
                    if (!now.after(Date(nextAllowedClickTime))) {
                        Timber.d("Click not added. Already exists.")
                        return
                    }
                }
                // clickTimes holds the last child's list, or an empty list when nothing was
                // stored; the new time is appended and the whole list is rewritten.
                val mClicksRef = RtdNodes.getReference("clicks")
                val questionRef = mClicksRef.child(question_uid!!).child(user_uid!!)
                val clickEntry: MutableMap<String?, Any?> = HashMap()
                clickTimes.add(Date().time)
                clickEntry["timestamp"] = clickTimes
                questionRef.setValue(clickEntry)
                // The counter is changed only for accepted clicks, so rejected clicks never touch
                // clicks_count.
                incrementCounter("clicks_count", question_uid, 1)
                Timber.d("Click added!")
            }

            override fun onCancelled(databaseError: DatabaseError) {
                // Do nothing
            }
        })
    }

    @JvmStatic
    fun updateUsernameAndSudo(user_uid: String?, username: String, prev_username: String, listener: OnCompleteListener<Void>) {
        // updateChildren changes only the listed keys and keeps the rest of the user node; the old
        // name is kept in sudo_username.
        val userRef = RtdNodes.getReference("auth_user").child(user_uid!!)
        val data: MutableMap<String?, Any?> = HashMap()
        data["sudo_username"] = prev_username
        data["username"] = username
        userRef.updateChildren(data).addOnCompleteListener(listener)
    }

    @JvmStatic
    fun updateEmail(user_uid: String?, email: String, listener: OnCompleteListener<Void>) {
        val userRef = RtdNodes.getReference("auth_user").child(user_uid!!)
        val data: MutableMap<String?, Any?> = HashMap()
        data["email"] = email
        userRef.updateChildren(data).addOnCompleteListener(listener)
    }

    @JvmStatic
    fun updateUsername(user_uid: String?, username: String, listener: OnCompleteListener<Void>) {
        val userRef = RtdNodes.getReference("auth_user").child(user_uid!!)
        val data: MutableMap<String?, Any?> = HashMap()
        data["username"] = username
        userRef.updateChildren(data).addOnCompleteListener(listener)
    }

    @JvmStatic
    fun updateInstanceId(user_uid: String?, instanceId: String) {
        val userRef = RtdNodes.getReference("auth_user").child(user_uid!!)
        val data: MutableMap<String?, Any?> = HashMap()
        data["instanceId"] = instanceId
        // Uses the completion-callback form, so the outcome is only logged and is not passed back
        // to the caller.
        userRef.updateChildren(data) { databaseError: DatabaseError?, databaseReference: DatabaseReference ->
            if (databaseError != null) {
                Timber.e(databaseError.toException(), "Error updating user instance id for %s", databaseReference.key)
            } else {
                Timber.i("firebase/rtd/%s: %s. %s", "updateUserInstanceToken", "Updated user instance id for " + databaseReference.key, "SUCCESS")
            }
        }
    }

    /**
     * @param counterType The type of count being updated, usually the name of its path in the database.
     * @param uid The id of the item whose counter is updated.
     */
    fun incrementCounter(counterType: String, uid: String?, amount: Int) {
        // Tag prefixed to every log line of this update.
        val SET_COUNTER = String.format("firebase/rtd/updateCounter: %s", counterType)
        var mCounterPath = counterType
        // Picks the parent node for each counter type. The promoted vote types are stored under
        // the plain vote field names beneath the promoted questions node, and an unknown type
        // throws before anything is written.
        val mRef: DatabaseReference = when(counterType) {
            "num_followers" -> RtdNodes.users
            "num_following" -> RtdNodes.users
            "num_questions" -> RtdNodes.users
            "num_votes" -> RtdNodes.users
            "feed" -> RtdNodes.users

            "clicks_count" -> RtdNodes.clicks

            "votes_A_count" -> RtdNodes.questions
            "votes_B_count" -> RtdNodes.questions
            "rate_sum" -> RtdNodes.questions
            "rating_count" -> RtdNodes.questions

            "promoted_votes_A_count" -> { mCounterPath = "votes_A_count"; RtdNodes.promotedQuestions }
            "promoted_votes_B_count" -> { mCounterPath = "votes_B_count"; RtdNodes.promotedQuestions }
            "feed_remaining" -> RtdNodes.promotedQuestions

            else -> throw IllegalArgumentException("Unknown counterType passed: " + counterType)
        }

        RtdNodes.monitorConnection()
        Timber.d("%s. Increment: %s", SET_COUNTER, amount)
        // The transaction can run several times when writes conflict, so it only reads the current
        // value and writes current + amount; for example, 5 with amount -1 becomes 4.
        mRef.child(uid!!).child(mCounterPath).runTransaction(object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                val current = mutableData.value as Long?
                if (current == null) {
                    mutableData.value = amount
                    return Transaction.success(mutableData)
                }

                mutableData.value = current + amount
                return Transaction.success(mutableData)
            }

            override fun onComplete(databaseError: DatabaseError?, commited: Boolean, dataSnapshot: DataSnapshot?) {
                // Only the error, which is null on success, is logged; the committed flag is
                // ignored.
                Timber.d("%s. Complete: %s", SET_COUNTER, databaseError)
            }
        })
    }
}
