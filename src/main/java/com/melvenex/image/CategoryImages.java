/*
 * Maps a post category string to its drawable and shows either that image or a fixed local one in
 * an ImageView. categoryImageRes is the single lookup, and loadCategoryImage either skips it for
 * the placeholder or hands its result to Glide.
 */
package com.melvenex.image;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.melvenex.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CategoryImages {
   public static final CategoryImages instance = new CategoryImages();

   private CategoryImages() {
   }

   @DrawableRes
   public static final int categoryImageRes(@Nullable String category) {
      // Null and any string not listed fall through to update_poyo, so callers always get a usable
      // drawable id.
      if (category != null) {
         // Matching is exact and case-sensitive: "SPORTS" gives sports_poyo, while "sports" or "
         // SPORTS" gives update_poyo.
         switch(category) {
         case "ARTS__DESIGN":
            return R.drawable.arts_design_poyo;
         case "SCHOOL":
            return R.drawable.school_poyo;
         case "SPORTS":
            return R.drawable.sports_poyo;
         case "LIFESTYLE":
            return R.drawable.lifestyle_poyo;
         case "SCIENCE":
            return R.drawable.science_poyo;
         case "GENERAL_KNOWLEDGE":
            return R.drawable.general_knowledge_poyo;
         case "TECHNOLOGY":
            return R.drawable.tech_poyo;
         case "RELATIONSHIPS":
            return R.drawable.relationships_poyo;
         case "ENTERTAINMENT":
            return R.drawable.entertainment_poyo;
         case "PHILOSOPHY":
            return R.drawable.philosophy_poyo;
         case "FINANCE":
            return R.drawable.finance_poyo;
         case "FOOD":
            return R.drawable.food_poyo;
         case "QOOP":
            return R.drawable.qoop_poyo;
         case "WORK":
            return R.drawable.work_poyo;
         case "FUNNY":
            return R.drawable.funny_poyo;
         case "GAMES":
            return R.drawable.games_poyo;
         case "HEALTH__FITNESS":
            return R.drawable.health_fitness_poyo;
         case "POLITICS":
            return R.drawable.politics_poyo;
         case "RELIGION__ETHICS":
            return R.drawable.religion_ethics_poyo;
         case "HISTORY":
            return R.drawable.history_poyo;
         case "BEAUTY__FASHION":
            return R.drawable.beauty_fashion_poyo;
         }
      }

      return R.drawable.update_poyo;
   }

   public static final void loadCategoryImage(@NotNull ImageView imageView, boolean useLocalPlaceholder, @Nullable String currentCategory) {
      Intrinsics.checkNotNullParameter(imageView, "imageView");
      // The placeholder path sets feed_small directly and never looks at currentCategory.
      if (useLocalPlaceholder) {
         imageView.setImageResource(R.drawable.feed_small);
      } else {
         // Glide loads the resource id into the view; an unknown category still shows update_poyo,
         // so the view is not left empty.
         Glide.with(imageView).load(categoryImageRes(currentCategory)).into(imageView);
      }
   }
}
