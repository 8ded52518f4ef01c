package com.melvenex.ui.util

import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Utility class for interacting with Strings as words and list of words.
 */
object WordUtils {
    /**
     * Checks that the list of words contains any of the words or phrases in the word list.
     * This checks all single word matches, two-word matches, three-word matches, and four-word
     * matches.
     *
     * @param words The list of words
     * @param wordList The list of words and phrases to match
     * @return true if any matches are found, else false
     */
    fun containsAnyWordOrPhrase(words: Array<String>, wordList: Set<String>): Boolean {
        val wordsComb2 = Pattern.compile("^[a-z0-9]+\\s[a-z0-9]+$")
        val wordsComb3 = Pattern.compile("^[a-z0-9]+\\s[a-z0-9]+\\s[a-z0-9]+$")
        val wordsComb4 = Pattern.compile("^[a-z0-9]+\\s[a-z0-9]+\\s[a-z0-9]+\\s[a-z0-9]+$")

        // The matchers keep their value from earlier iterations once set
        var threeWordsMatcher: Matcher? = null
        var fourWordsMatcher: Matcher? = null
        var twoWordsMatcher: Matcher? = null
        // At index i the phrases start at word i: for ["a", "b", "c"], i = 0 checks "a", "a b" and
        // "a b c".
        for (i in 0 until words.size) {
            val wordOne = words[i]

            var twoWords = ""
            if (i <= words.size - 2) {
                val wordTwo = words[i + 1]
                twoWords = "$wordOne $wordTwo"
            }

            var threeWords = ""
            if (i <= words.size - 3) {
                val wordThree = words[i + 2]
                // Built on twoWords, which is always set here because three remaining words imply
                // two.
                threeWords = "$twoWords $wordThree"
                threeWordsMatcher = wordsComb3.matcher(threeWords)
            }

            var fourWords = ""
            if (i <= words.size - 4) {
                val wordFour = words[i + 3]
                fourWords = "$threeWords $wordFour"
                fourWordsMatcher = wordsComb4.matcher(fourWords)
            }

            if (i <= words.size - 2) {
                twoWordsMatcher = wordsComb2.matcher(twoWords)
            }

            // The matchers gate each lookup only by being non-null; no pattern is ever run, so a
            // phrase counts whatever characters it holds.
            if (wordList.contains(wordOne)
                || fourWordsMatcher != null && wordList.contains(fourWords)
                || threeWordsMatcher != null && wordList.contains(threeWords)
                || twoWordsMatcher != null && wordList.contains(twoWords)
            ) {
                return true
            }
        }

        return false
    }

    /**
     * Checks if the word list contains a given word.
     *
     * @param words The list of words
     * @param stem The word to find
     * @return true if the word is found, else false
     */
    fun containsWord(words: Array<String>, stem: String?): Boolean {
        // Only stem is lowercased, so entries in words match only if already lowercase, as
        // splitWords returns them; a null stem never matches.
        return HashSet(words.asList()).contains(stem?.lowercase(Locale.getDefault()))
    }

    /**
     * Splits a string into a word list. All casing is changed to lowercase, punctuation removed,
     * and words split.
     *
     * @param str The string to convert to word list.
     * @return The string as a word list.
     */
    fun splitWords(str: String?): Array<String> {
        val strToUse = str?.lowercase(Locale.getDefault())?.trim { it <= ' ' }
            ?.replace("[-.,?!@#$%^&*(){}\\/`~_=+]".toRegex(), "")
            ?.replace(" +".toRegex(), " ")

        // A null input throws here; an empty one yields [""]. Trimming runs before stripping, so
        // "hi !" yields ["hi", ""].
        return strToUse?.split("\\s".toRegex())?.toTypedArray()!!
    }
}
