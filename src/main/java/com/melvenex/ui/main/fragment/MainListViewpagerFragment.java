/*
 * Hosts a three-page ViewPager of question lists and keeps a title and a tap target in step with
 * the selected page. onCreateView binds the views and builds the three QuestionsFragment pages
 * through createFragments, which also stores each page in its own field. It then hands the pages
 * to a FragmentListPagerAdapter on the child fragment manager. PageChangeListener reacts to each
 * page change by setting the title text. For the second and third pages it also installs a click
 * listener on layout that smooth-scrolls that page's list back to its first item.
 */
package com.melvenex.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvenex.R;
import com.melvenex.viewmodel.QuestionRepository;
import com.melvenex.ui.adapter.FragmentListPagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class MainListViewpagerFragment extends Fragment {
    @BindView(R.id.main_list_viewpager)

    public ViewPager viewPager;

    @BindView(R.id.touch_scroll_To_Top)

    public ConstraintLayout layout;

    @BindView(R.id.main_list_fragment_title)

    public TextView mainTitle;


    private FragmentListPagerAdapter adapter;

    private QuestionsFragment trendingFragment;


    private QuestionsFragment recentFragment;

    private QuestionsFragment mostValuableFragment;

    /**
     * Last position passed to onPageSelected; starts at 0.
     */
    private int currentPage;


    /**
     * The order of the adds fixes the page positions: 0 trending, 1 main (titled most recent), 2
     * most valuable. onPageSelected relies on this order.
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        trendingFragment = QuestionsFragment.companion.newInstance(QuestionRepository.ListType.TRENDING, null);
        recentFragment = QuestionsFragment.companion.newInstance(QuestionRepository.ListType.MAIN, null);
        mostValuableFragment = QuestionsFragment.companion.newInstance(QuestionRepository.ListType.MOST_VALUABLE, null);
        fragmentList.add(trendingFragment);
        fragmentList.add(recentFragment);
        fragmentList.add(mostValuableFragment);
        return fragmentList;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.viewpager_main_list, container, false);
        ButterKnife.bind(this, view);

        // The child fragment manager scopes the pages to this fragment. createFragments runs here,
        // so the three page fields are set before any page can be selected.
        adapter = new FragmentListPagerAdapter(getChildFragmentManager(), createFragments());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new PageChangeListener());

        return view;
    }

    private final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        PageChangeListener() {
        }



        /**
         * Requires recentFragment, which createFragments sets. The list scrolls only once that
         * page's mRv has been bound, so a tap before then does nothing.
         */
        private static final void scrollRecentToTop(MainListViewpagerFragment parent, View view) {

            QuestionsFragment fragment = parent.recentFragment;
            Intrinsics.checkNotNull(fragment);
            if (fragment.mRv != null) {
                fragment.mRv.smoothScrollToPosition(0);
            }
        }

        private static final void scrollMostValuableToTop(MainListViewpagerFragment parent, View view) {


            if (Objects.requireNonNull(parent.mostValuableFragment).mRv != null) {
                parent.mostValuableFragment.mRv.smoothScrollToPosition(0);
            }
        }

        @Override
        public void onPageSelected(int position) {

            currentPage = position;
            switch (currentPage) {
                case 0: {
                    mainTitle.setText(getString(R.string.top_trending));
                    break;
                }
                case 1: {
                    mainTitle.setText(getString(R.string.most_recent));
                    // The lambda reads recentFragment from this fragment when the tap happens, not
                    // when the listener is set.
                    layout.setOnClickListener((view) -> {
                        MainListViewpagerFragment.PageChangeListener.scrollRecentToTop(MainListViewpagerFragment.this, view);
                    });
                    break;
                }
                case 2: {
                    mainTitle.setText(getString(R.string.most_valuable));
                    layout.setOnClickListener((view) -> {
                        MainListViewpagerFragment.PageChangeListener.scrollMostValuableToTop(MainListViewpagerFragment.this, view);
                    });
                    break;
                }
            }
        }
    }

}
