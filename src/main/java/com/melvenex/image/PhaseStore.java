/*
 * Maps the phase strings "1" to "4" to an icon, a display name and a threshold, and stores lists
 * as JSON in SharedPreferences. The lookups compare with a null-safe equality, so null or any
 * other string gets 0, an empty name or 0L. savePhaseList and loadPhaseList pair up through the
 * same key, and each serialization or parse uses a new Gson.
 */
package com.melvenex.image;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.DrawableRes;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenex.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class PhaseStore {
   @NotNull
   public static final PhaseStore instance = new PhaseStore();

   private PhaseStore() {
   }

   private final <T> String toJson(List<? extends T> list) {
      String json = (new Gson()).toJson(list);
      Intrinsics.checkNotNullExpressionValue(json, "gson.toJson(list)");
      return json;
   }

   @DrawableRes
   public static final int phaseIconRes(@Nullable String phase) {
      return Intrinsics.areEqual(phase, "1") ? R.drawable.phase_one_house_icon : (Intrinsics.areEqual(phase, "2") ? R.drawable.phase_two_farm_icon : (Intrinsics.areEqual(phase, "3") ? R.drawable.phase_three_factory_icon : (Intrinsics.areEqual(phase, "4") ? R.drawable.phase_four_corporation_icon : 0)));
   }

   @NotNull
   public static final String phaseName(@Nullable String phase) {
      return Intrinsics.areEqual(phase, "1") ? "Garage" : (Intrinsics.areEqual(phase, "2") ? "Farm" : (Intrinsics.areEqual(phase, "3") ? "Factory" : (Intrinsics.areEqual(phase, "4") ? "Corporation" : "")));
   }

   @NotNull
   public static final String getPhaseLabel(@NotNull Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      String label = context.getString(R.string.qoop_phase);
      Intrinsics.checkNotNullExpressionValue(label, "context.getString(R.string.qoop_phase)");
      return label;
   }

   public static final <T> void savePhaseList(@NotNull SharedPreferences sp, @NotNull String key, @NotNull List<? extends T> list) {
      Intrinsics.checkNotNullParameter(sp, "sp");
      Intrinsics.checkNotNullParameter(key, "key");
      Intrinsics.checkNotNullParameter(list, "list");
      String json = instance.toJson(list);
      // apply() writes to disk in the background and returns at once; a later read through the
      // same SharedPreferences already sees the new value.
      sp.edit().putString(key, json).apply();
   }

   public static final long phaseThreshold(@Nullable String phase) {
      // Example: phase "3" gives 5,000,000; from one phase to the next the threshold grows by
      // factors of 25, 20 and 20.
      return Intrinsics.areEqual(phase, "1") ? 10000L : (Intrinsics.areEqual(phase, "2") ? 250000L : (Intrinsics.areEqual(phase, "3") ? 5000000L : (Intrinsics.areEqual(phase, "4") ? 100000000L : 0L)));
   }

   public final <T> List<T> parseList(String json) {
      // The type token is List<Object>, so T plays no part in parsing: JSON objects come back as
      // Gson's generic maps and numbers as Double, and the caller has to convert them.
      Object parsed = (new Gson()).fromJson(json, (new PhaseStore.PhaseListType()).getType());
      return (List)parsed;
   }

   public final <T> List<T> loadPhaseList(@NotNull SharedPreferences sp, @NotNull String key) {
      Intrinsics.checkNotNullParameter(sp, "sp");
      Intrinsics.checkNotNullParameter(key, "key");
      return this.parseList(sp.getString(key, ""));
   }

   public static final class PhaseListType extends TypeToken<List<Object>> {
      PhaseListType() {
      }
   }
}
