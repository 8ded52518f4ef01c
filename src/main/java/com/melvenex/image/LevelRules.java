/*
 * Answers two questions about a level string: whether it is one of the E or V variants of Lv3 to
 * Lv5, and what weight between 0 and 1 it carries. Both methods live on the LevelChecks object
 * held in checks, and both give the neutral answer, false or 0, for null or any unlisted string.
 */
package com.melvenex.image;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LevelRules {
   @NotNull
   public static final LevelRules.LevelChecks checks = new LevelRules.LevelChecks();

   public static final class LevelChecks {
      private LevelChecks() {
      }

      public final boolean isAdvancedLevel(@Nullable String level) {
         if (level != null) {
            switch(level) {
            // Only the suffixed forms count: "Lv4 V" is advanced, while plain "Lv4", "Lv2 E" or
            // "Master" are not.
            case "Lv3 E":
            case "Lv3 V":
            case "Lv4 E":
            case "Lv4 V":
            case "Lv5 E":
            case "Lv5 V":
               return true;
            default:
               return false;
            }
         }

         return false;
      }

      public final double levelWeight(@Nullable String level) {
         byte none = 0;
         double weight;
         if (level != null) {
            // Each case label is the hash of one level string, and the equals check inside each
            // case confirms the match, because a different string with the same hash would
            // otherwise get that weight.
            switch(level.hashCode()) {
            default:
               weight = (double)none;
               break;
            case -1997400446:
               if (level.equals("Master")) {
                  weight = 1.0D;
               } else {
                  weight = (double)none;
               }
               break;
            // Lv0 and Lv1 share 0.5, each level after that adds 0.1 up to 0.9 for Lv5, and Master
            // alone weighs 1.0.
            case 76742:
               if (level.equals("Lv0")) {
                  weight = 0.5D;
               } else {
                  weight = (double)none;
               }
               break;
            case 76743:
               if (level.equals("Lv1")) {
                  weight = 0.5D;
               } else {
                  weight = (double)none;
               }
               break;
            case 76744:
               if (level.equals("Lv2")) {
                  weight = 0.6D;
               } else {
                  weight = (double)none;
               }
               break;
            case 76745:
               if (level.equals("Lv3")) {
                  weight = 0.7D;
               } else {
                  weight = (double)none;
               }
               break;
            case 76746:
               if (level.equals("Lv4")) {
                  weight = 0.8D;
               } else {
                  weight = (double)none;
               }
               break;
            case 76747:
               if (level.equals("Lv5")) {
                  weight = 0.9D;
               } else {
                  weight = (double)none;
               }
               break;
            // The E and V variants weigh the same as their base level, so "Lv3 E", "Lv3 V" and
            // "Lv3" all give 0.7.
            case 73753006:
               if (level.equals("Lv3 E")) {
                  weight = 0.7D;
               } else {
                  weight = (double)none;
               }
               break;
            case 73753023:
               if (level.equals("Lv3 V")) {
                  weight = 0.7D;
               } else {
                  weight = (double)none;
               }
               break;
            case 73753967:
               if (level.equals("Lv4 E")) {
                  weight = 0.8D;
               } else {
                  weight = (double)none;
               }
               break;
            case 73753984:
               if (level.equals("Lv4 V")) {
                  weight = 0.8D;
               } else {
                  weight = (double)none;
               }
               break;
            case 73754928:
               if (!level.equals("Lv5 E")) {
                  weight = (double)none;
               } else {
                  weight = 0.9D;
               }
               break;
            case 73754945:
               if (level.equals("Lv5 V")) {
                  weight = 0.9D;
               } else {
                  weight = (double)none;
               }
            }
         } else {
            // Null, and through the default branch any unlisted string such as "lv3" or "Lv6",
            // weighs 0.
            weight = (double)none;
         }

         return weight;
      }
   }
}
