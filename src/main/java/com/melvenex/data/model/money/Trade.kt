/*
 * Records a trade of a question between a seller and a buyer, with a status, the question's price
 * and a tama amount.
 */
package com.melvenex.data.model.money

import androidx.annotation.Keep
import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
@Keep
data class Trade(@ServerTimestamp var created : Timestamp  = Timestamp.now(),
                 var status : String = "",
                 var question_uid : String = "",
                 var seller_uid : String = "",
                 var buyer_uid : String = "",
                 var question_price : Double = 0.toDouble(),
                 var tama : Double = 0.toDouble()
)
