/*
 * Shows the user's votes and promo votes in two swipeable tabs under a toolbar with an up arrow. A
 * lifecycle-bound observer on the user's counters builds the first tab's title from the vote count
 * and stores it in tabTitle, which configureTab also reads when the mediator sets up the tabs.
 * tabTitle is null until the first counter update, so tab 0 can start with no text.
 */
package com.melvenex.ui.main.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.data.model.counters.UserCounters;
import com.melvenex.ui.adapter.FragmentArrayStateAdapter;
import com.melvenex.ui.main.fragment.PromoVotedQuestionsFragment;
import com.melvenex.ui.main.fragment.UserVotedQuestionsFragment;
import com.melvenex.repository.UserDataViewModel;

import timber.log.Timber;

public final class UserVotedQuestionsActivity extends AppCompatActivity {

    @BindView(R.id.user_votes_toolbar)
    public Toolbar toolbar;

    @BindView(R.id.voted_questions_view_pager)
    public ViewPager2 mViewPager;

    @BindView(R.id.tabs)
    public TabLayout mTabLayout;

    private FragmentArrayStateAdapter questionsAdapter;

    /**
     * Holds the text for tab 0; it is set only from onCountersChanged and stays null before the
     * first emission.
     */
    private String tabTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_voted_questions);
        ButterKnife.bind(this);
        Timber.tag(UserVotedQuestionsActivity.class.getSimpleName());

        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        String userId = AuthManager.getUserId();
        UserDataViewModel votesViewModel = new ViewModelProvider(this).get(
                UserDataViewModel.class);
        // Each counter emission rebuilds the tab 0 title; updates stop when this activity is
        // destroyed.
        votesViewModel.observeCounter(userId).observe(this,
                counters -> onCountersChanged(UserVotedQuestionsActivity.this, counters));

        UserVotedQuestionsFragment userVotesFragment = UserVotedQuestionsFragment.companion.newInstance();
        PromoVotedQuestionsFragment promoVotesFragment = PromoVotedQuestionsFragment.Companion.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();

        this.questionsAdapter = new FragmentArrayStateAdapter(
                fragmentManager,
                getLifecycle());
        // Adding order fixes the positions: user votes at 0 and promo votes at 1, which match the
        // cases in configureTab.
        questionsAdapter
                .addFragment(userVotesFragment);
        questionsAdapter
                .addFragment(promoVotesFragment);

        questionsAdapter.createFragment(0);
        questionsAdapter.createFragment(1);

        this.mViewPager.setAdapter(questionsAdapter);

        // configureTab runs per position when the mediator attaches, so tab 0 shows whatever
        // tabTitle holds at that moment; later counter updates rewrite it directly.
        new TabLayoutMediator(
                this.mTabLayout,
                this.mViewPager,
                true,
                (tab, position) -> configureTab(UserVotedQuestionsActivity.this, tab, position)).attach();
    }

    //region Overrides
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, navigates back.
        this.onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    //endregion

    // region Listeners

    private static void configureTab(
            UserVotedQuestionsActivity activity,
            TabLayout.Tab tab,
            int position) {

        // Positions other than 0 and 1 keep this empty title.
        String tabTitle = "";

        switch (position) {
            case 0:
                tabTitle = activity.getTabTitle();
                break;

            case 1:
                tabTitle = "Promo Votes";
                break;
        }

        tab.setText(tabTitle);
    }

    private static void onCountersChanged(
            UserVotedQuestionsActivity activity,
            UserCounters userCounters) {
        // For a count of 12 votes the stored title is "Votes 12"; it is stored first so
        // configureTab sees it if the tabs are rebuilt later.
        activity.setTabTitle("Votes " +  userCounters.getNum_votes());

        TabLayout.Tab tabLayoutTab =
                activity.mTabLayout.getTabAt(0);

        // Tab 0 may not exist yet when an early emission arrives; the stored title is then applied
        // by configureTab instead.
        if (tabLayoutTab != null) {
            tabLayoutTab.setText(activity.getTabTitle());
        }
    }

    //endregion

    //region Getters and Setters

    public final void setTabTitle(String title) {
        this.tabTitle = title;
    }

    public final String getTabTitle() {
        return this.tabTitle;
    }

    //endregion
}
