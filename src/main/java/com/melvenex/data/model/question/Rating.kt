/*
 * Holds one user's numeric rating of a question; Firestore sets created to the server time when it
 * is written while null.
 */
package com.melvenex.data.model.question

import androidx.annotation.Keep
import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp

@Keep
data class Rating(
        @ServerTimestamp var created: Timestamp? = null,
        var user_id: String = "",
        var question_id: String = "",
        var rating: Int = 0
)
