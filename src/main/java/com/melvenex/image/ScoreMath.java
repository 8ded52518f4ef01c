/*
 * Scores a list of categories by its size alone.
 */
package com.melvenex.image;

import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class ScoreMath {
   public static final ScoreMath.Scorer scorer = new ScoreMath.Scorer();

   public static final class Scorer {
      private Scorer() {
      }

      // Each scored category adds 0.05.
      public final double scoreFor(@Nullable List<String> scoredCategories) {
         double score;
         if (scoredCategories != null) {
            // Three categories give about 0.15 as a double; null gives 0 instead of throwing.
            score = scoredCategories.size() * 0.05;
         } else {
            score = 0.0D;
         }

         return score;
      }
   }
}
