/*
 * Turns the level strings "1" to "4" into a whole amount and a multiplier, with 0 for null or any
 * other string.
 */
package com.melvenex.image;

import org.jetbrains.annotations.Nullable;

public final class LevelValues {
   public static final LevelValues instance = new LevelValues();

   private LevelValues() {
   }

   public static final long amountFor(@Nullable String level) {
      // Adding 0.5 before the cast rounds to the nearest whole number; "2" gives 25,000,000.
      return level != null ? (long)((level.equals("1") ? 1.0E7 : (level.equals("2") ? 2.5E7 : (level.equals("3") ? 5.0E7 : (level.equals("4") ? 1.0E8 : 0.0D)))) + 0.5D) : 0L;
   }

   public static final double multiplierFor(@Nullable String level) {
      return level != null ? (level.equals("1") ? 0.001D : (level.equals("2") ? 0.01D : (level.equals("3") ? 0.1D : (level.equals("4") ? 1.0D : 0.0D)))) : 0.0D;
   }
}
