/*
 * Holds one answer's content, key, option, option text and type as nullable strings.
 */
package com.melvenex.data.model.answer

import androidx.annotation.Keep

@Keep
data class TargetAnswer(
    var content: String? = null,
    var key: String?=  null,
    var option: String? = null,
    var optionText: String?  =null,
    var type: String? = null,
) {
    /**
     * Builds an instance with every field null.
     */
    constructor () : this( null, null, null, null, null)
}
