/*
 * Records one user's click on a question, together with the question's author. Firestore fills the
 * null created field with the server time on write.
 */
package com.melvenex.data.model.click

import androidx.annotation.Keep
import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp

@Keep
data class LinkClick(
    @ServerTimestamp var created: Timestamp? = null,
    var user_uid: String? = null,
    var question_uid: String? = null,
    var question_author_uid: String? = null) {
    constructor() : this(
        null,
        null,
        null,
        null
    )
}
