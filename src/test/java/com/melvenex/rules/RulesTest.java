/*
 * Checks stand-alone helper rules under Robolectric without the Backend double. These are
 * whole-word matching of text against the bad-word and harassing-phrase lists, age from a
 * birthday, level weights and the score for a list, and the phase read from the app's resources.
 */
package com.melvenex.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvenex.filter.BadWordFilter;
import com.melvenex.image.LevelRules;
import com.melvenex.image.PhaseStore;
import com.melvenex.image.ScoreMath;
import com.melvenex.ui.util.BirthdayUtils;
import com.melvenex.ui.util.WordUtils;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

  @Test
  public void badWordsAndHarassingPhrasesAreFoundInWholeWordsOnly() throws Exception {
    String[] dirty = WordUtils.INSTANCE.splitWords("What a BASTARD, right?");
    String[] clean = WordUtils.INSTANCE.splitWords("Is a bass guitar better than a cello?");
    // A sentence that shares letters with a listed word, but not the whole word, gives no match.
    assertTrue(WordUtils.INSTANCE.containsAnyWordOrPhrase(dirty, BadWordFilter.badWords));
    assertFalse(WordUtils.INSTANCE.containsAnyWordOrPhrase(clean, BadWordFilter.badWords));
    // A phrase list is matched against the run of split words, so several consecutive words can
    // form one hit.
    assertTrue(WordUtils.INSTANCE.containsAnyWordOrPhrase(
        WordUtils.INSTANCE.splitWords("I will kill you tomorrow"), BadWordFilter.harassingPhrases));
  }

  @Test
  public void ageCountsWholeYearsFromTheStoredBirthday() throws Exception {
    // The birthday is one day short of 17 years ago, so the age must be 16. Subtracting the years
    // alone would give 17.
    Calendar birthday = Calendar.getInstance();
    birthday.add(Calendar.YEAR, -17);
    birthday.add(Calendar.DAY_OF_YEAR, 1);
    assertEquals(16, BirthdayUtils.INSTANCE.calculateAge(birthday.getTime()));
    // Date.getYear counts from 1900, so 95 means the "Jun 15 1995" string parsed to year 1995.
    assertEquals(1995 - 1900, BirthdayUtils.parseBirthday("Jun 15 1995").getYear());
  }

  @Test
  public void levelsAndCategoriesWeighTheScore() {
    // Worked values: Lv0 gives 0.5, Lv2 gives 0.6, Master gives 1.0, and a null level gives 0.0
    // without throwing.
    assertEquals(0.5, LevelRules.checks.levelWeight("Lv0"), 1e-9);
    assertEquals(0.6, LevelRules.checks.levelWeight("Lv2"), 1e-9);
    assertEquals(1.0, LevelRules.checks.levelWeight("Master"), 1e-9);
    assertEquals(0.0, LevelRules.checks.levelWeight(null), 1e-9);
    // A level string with a " V" suffix counts as advanced, while the bare "Lv4" does not.
    assertTrue(LevelRules.checks.isAdvancedLevel("Lv4 V"));
    assertFalse(LevelRules.checks.isAdvancedLevel("Lv4"));
    // A three-entry list scores 0.15; only this list size is checked.
    assertEquals(0.15, ScoreMath.scorer.scoreFor(Arrays.asList("a", "b", "c")), 1e-9);
  }

  @Test
  public void phaseComesFromTheAppResources() {
    // The test app's resources give phase "1", and that phase's threshold is 10000.
    assertEquals("1", PhaseStore.getPhaseLabel(RuntimeEnvironment.getApplication()));
    assertEquals(10000L, PhaseStore.phaseThreshold("1"));
  }
}
