/*
 * PrivateDataFilter must admit a promoted question only when the user's age lies in its age range,
 * its gender matches or is All, and its place covers the user's city. A user with no birthday or
 * city gets no question whose gender and place are null.
 */
package com.melvenex.image

import com.melvenex.data.model.question.PromotedQuestion
import com.melvenex.data.model.user.PrivateUserData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PrivateDataFilterTest {

    /**
     * Builds a promoted question with only its age, gender and place targeting set.
     */
    private fun question(age: String?, gender: String?, place: String?) =
        PromotedQuestion().apply { this.age = age; this.gender = gender; this.place = place }

    @Test
    fun promotedQuestionsReachOnlyTheTargetedAgeGenderAndRegion() = runBlocking {
        // A 30-year-old woman in a French city: 30 lies in 25 - 34 and 13 - 100 but not in 18 -
        // 24, and Europe and France cover the city while Asia does not.
        val birthday = Calendar.getInstance().apply { add(Calendar.YEAR, -30) }.time
        val user = PrivateUserData().apply {
            this.birthday = birthday; gender = "Female"; city = "Lyon_Auvergne-Rhône-Alpes_France"
        }
        val filter = PrivateDataFilter(user)

        assertTrue(filter.isPromotedQuestionAllowed(question("25 - 34", "Female", "Europe")))
        assertTrue(filter.isPromotedQuestionAllowed(question("13 - 100", "All", "France")))
        assertFalse(filter.isPromotedQuestionAllowed(question("18 - 24", "Female", "Europe")))
        assertFalse(filter.isPromotedQuestionAllowed(question("25 - 34", "Male", "Europe")))
        assertFalse(filter.isPromotedQuestionAllowed(question("25 - 34", "Female", "Asia")))
        assertFalse(PrivateDataFilter(PrivateUserData().apply { gender = "Female" })
            .isPromotedQuestionAllowed(question("25 - 34", null, null)))
    }
}
