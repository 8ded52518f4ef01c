/*
 * Supplies pages to a FragmentPagerAdapter from a list the caller passes in: a null list means
 * zero pages, and otherwise page i is element i of the list.
 */
package com.melvenex.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The caller's list is stored as it is, not copied.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return null != fragments ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return null != fragments ? fragments.get(position) : null;
    }


}
