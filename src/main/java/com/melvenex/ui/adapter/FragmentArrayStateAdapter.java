/*
 * Feeds pages to a ViewPager2 from a list that addFragment fills. The page count is the list size,
 * and the page at each position is the fragment added at that index, so the order of addFragment
 * calls sets the page order.
 */
package com.melvenex.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public final class FragmentArrayStateAdapter extends FragmentStateAdapter {
   /**
    * Fragments are only added to this list, never removed.
    */
   private final ArrayList<Fragment> fragments = new ArrayList<>();
   public final void addFragment(Fragment fragment) {
      this.fragments.add(fragment);
   }
   @Override
   public Fragment createFragment(int position) {
      // Each position returns the fragment added at that place. An empty list throws
      // IndexOutOfBoundsException.
      if (position != 0) {
         if (position == 1) {
            return this.fragments.get(1);
         } else {
            if (position == 2) {
               return this.fragments.get(2);
            } else {
               return this.fragments.get(position);
            }
         }
      } else {
         return this.fragments.get(0);
      }
   }
   @Override
   public int getItemCount() {
      // Zero until the first addFragment, then one more for each call.
      return this.fragments.size();
   }
   public FragmentArrayStateAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
      super(fragmentManager, lifecycle);
   }
}
