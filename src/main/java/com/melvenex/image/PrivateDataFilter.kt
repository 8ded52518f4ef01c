/*
 * Decides whether a question may be shown to the current user, using the user's private profile
 * data and, for promoted questions, their earlier votes. The checks run in order and the first
 * failing one returns false: NSFW tags for minors, then place, gender and age range, where "All"
 * and "13 - 100" mean no restriction. Promoted questions that list target answers are then allowed
 * only if the user voted for at least one of them. The age used by the range check is computed as
 * a side effect of isMinor, which each check evaluates first.
 */
package com.melvenex.image

import com.google.firebase.firestore.QuerySnapshot
import com.melvenex.data.filter.RegionCountries
import com.melvenex.auth.AuthManager
import com.melvenex.data.firestore.FirestoreQueries
import com.melvenex.data.firestore.FirestoreRefs
import com.melvenex.data.model.answer.TargetAnswer
import com.melvenex.data.model.question.ModerationReason
import com.melvenex.data.model.question.PromotedQuestion
import com.melvenex.data.model.question.Question
import com.melvenex.data.model.user.PrivateUserData
import com.melvenex.ui.util.BirthdayUtils

/**
 * Filters QUESTIONS and TARGET_OPTIONS that aren't a match for the user based on profile data or vote history.
 * Questions: place, gender, age, target answer, nsfw
 */
class PrivateDataFilter(private val privateUserData: PrivateUserData) {

    suspend fun isPromotedQuestionAllowed(question: PromotedQuestion): Boolean {
        // Evaluating isMinor here also stores the user's age for isAgeInRange below.
        if (isMinor && question.tags != null && question.tags!!.contains(ModerationReason.NSFW.toString())) return false

        if (question.place?.takeIf { it != "All" } != null && !matchesPlace(question.place)) return false
        if (question.gender?.takeIf { it != "All" } != null && !matchesGender(question.gender)) return false
        if (question.age?.takeIf { it != "13 - 100" } != null && !isAgeInRange(question.age)) return false
        // When targets exist, their result decides the outcome, and no further checks follow.
        if (question.target_answer != null && question.target_answer!!.isNotEmpty()) return filterTargetAnswers(question.target_answer!!)

        return true
    }

    fun isQuestionAllowed(question: Question): Boolean {
        if (isMinor && question.tags != null && question.tags!!.contains(ModerationReason.NSFW.toString())) return false

        if (question.place?.takeIf { it != "All" } != null && !matchesPlace(question.place)) return false
        if (question.gender?.takeIf { it != "All" } != null && !matchesGender(question.gender)) return false
        if (question.age?.takeIf { it != "13 - 100" } != null && !isAgeInRange(question.age)) return false

        return true
    }

    private fun matchesPlace(questionCity: String?): Boolean {
        // Compares only the country, the part after the last underscore, or the whole city if there
        // is none. A null city matches no place.
        val userCitySplitString = privateUserData.city?.substringAfterLast("_")

        // Regions match any of their countries, anything else must match exactly
        return when (questionCity) {
            "South America" -> RegionCountries.SOUTH_AMERICA.contains(userCitySplitString)
            "Asia" -> RegionCountries.ASIA.contains(userCitySplitString)
            "Oceania" -> RegionCountries.OCEANIA.contains(userCitySplitString)
            "North America" -> RegionCountries.NORTH_AMERICA.contains(userCitySplitString)
            "Africa" -> RegionCountries.AFRICA.contains(userCitySplitString)
            "Europe" -> RegionCountries.EUROPE.contains(userCitySplitString)
            else -> userCitySplitString.equals(questionCity)
        }
    }

    private fun matchesGender(questionGender: String?): Boolean {
        // Exact, case-sensitive string comparison with the profile gender.
        return privateUserData.gender.equals(questionGender)
    }

    private fun isAgeInRange(questionAge: String?): Boolean {
        // Example: "18 - 25" gives minAge 18 and maxAge 25, so an age of 20 passes; both bounds
        // are inclusive, and a non-numeric part throws NumberFormatException.
        val minAge = questionAge?.substringBefore("-")?.replace(Regex("\\s"), "")?.toInt()
        val maxAge = questionAge?.substringAfter("-")?.replace(Regex("\\s"), "")?.toInt()
        return age >= minAge!! && age <= maxAge!!
    }

    private suspend fun filterTargetAnswers(targetAnswers: List<TargetAnswer>?): Boolean {
        var isTarget = false
        val userId = AuthManager.getUserId()

        // An absent list never matches.
        if(targetAnswers == null) return isTarget

        for (target in targetAnswers) {
            val votesReference = getVotesReference(target.type)

            // Each target is awaited in turn; the user is a target if any one query returns votes,
            // and a null result also counts as a match.
            FirestoreQueries.instance.awaitVote(target.key, userId, target.optionText, votesReference) { task ->
                val result: QuerySnapshot? = task.result
                if (result?.isEmpty != true) {
                    isTarget = true
                }
            }
        }

        return isTarget
    }

    private val isMinor: Boolean
        get() {
            // With no birthday, the user counts as a minor and age is left unchanged.
            if (privateUserData.birthday == null) return true
            age = BirthdayUtils.INSTANCE.calculateAge(privateUserData.birthday!!)
            // Displaying NSFW only for users above and including 17 years of age.
            return age < 17
        }

    private var age = 0

    /**
     * Null or unrecognised types fall back to the ordinary votes collection.
     */
    private fun getVotesReference(type: String?) = when (type) {
        "PROMOTED_QUESTION" -> FirestoreRefs.promotedVotes
        "USER_QUESTION" -> FirestoreRefs.votes
        else -> FirestoreRefs.votes
    }

    companion object
}
