/*
 * Shows the signed-in user's own questions and favorites in two swipeable tabs, with a floating
 * button that either opens AddQuestionActivity or says how many more votes are needed. A
 * lifecycle-bound observer on the user's counters calls onCountersChanged, which derives the
 * counts and stores them in fields that configureTab and onFabClicked read later, then redraws the
 * first tab title and the button. Ten votes earn one Poyo, less the questions already posted and
 * the Poyos sold. Until the first counter update arrives, every count stays at zero.
 */
package com.melvenex.ui.main.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.viewmodel.QuestionRepository.ListType;
import com.melvenex.data.model.counters.UserCounters;
import com.melvenex.ui.adapter.FragmentArrayStateAdapter;
import com.melvenex.ui.dialogbox.DialogBox;
import com.melvenex.ui.main.fragment.QuestionsFragment;
import com.melvenex.ui.util.NetworkUtils;
import com.melvenex.repository.UserDataViewModel;

import timber.log.Timber;

public final class UserQuestionsActivity
    extends AppCompatActivity
    implements DialogBox.OnDialogBoxButtonClickListener {

    public static final Companion Companion = new Companion();

    @BindView(R.id.user_questions_toolbar)
    public Toolbar toolbar;

    @BindView(R.id.user_questions_view_pager)
    public ViewPager2 mViewPager;

    @BindView(R.id.tabs)
    public TabLayout mTabLayout;

    @BindView(R.id.fab)
    public FloatingActionButton fab;

    @BindView(R.id.fab_main_vote_count)
    public TextView mFabVoteCount;

    private FragmentArrayStateAdapter pagerAdapter;
    private UserDataViewModel userViewModel;

    private String userId;

    /**
     * These four fields are written only by onCountersChanged and read by configureTab and
     * onFabClicked, so they hold zero until the first counter emission.
     */
    private int numQuestions;
    private int numPoyoSold;
    private int availablePoyos;
    private int votesToNextPoyo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_questions);
        ButterKnife.bind(this);
        // Timber.tag applies only to the next log call made on this thread, not to every later log
        // call.
        Timber.tag(UserQuestionsActivity.class.getSimpleName());

        setSupportActionBar(this.toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        userId = AuthManager.getUserId();

        this.userViewModel = new ViewModelProvider(this).get(UserDataViewModel.class);
        // The observer is tied to this activity's lifecycle, so it gets updates only while the
        // activity is started and is removed on destroy; each emission runs onCountersChanged on
        // the main thread.
        userViewModel.observeCounter(userId).observe(this,
                counters -> onCountersChanged(UserQuestionsActivity.this, counters));

        final QuestionsFragment userQuestionFragment =
                QuestionsFragment.companion.newInstance(ListType.USER, null);
        final QuestionsFragment favoritesFragment =
                QuestionsFragment.companion.newInstance(ListType.FAVORITES, null);

        // The order of addFragment matters: the user list goes to position 0 and favorites to
        // position 1, which are the positions configureTab titles.
        pagerAdapter = new FragmentArrayStateAdapter(getSupportFragmentManager(), getLifecycle());
        pagerAdapter.addFragment(userQuestionFragment);
        pagerAdapter.addFragment(favoritesFragment);

        pagerAdapter.createFragment(0);
        pagerAdapter.createFragment(1);

        this.mViewPager.setAdapter(pagerAdapter);

        // The mediator calls configureTab for each page position, so tab 0's title uses
        // numQuestions as it is at that moment; onCountersChanged rewrites that title when counts
        // change.
        new TabLayoutMediator(this.mTabLayout, this.mViewPager, true,
                (tab, position) -> configureTab(UserQuestionsActivity.this, tab, position)).attach();

        this.fab.setOnClickListener(view -> onFabClicked(UserQuestionsActivity.this, view));

    }

    //region Overrides
    @Override
    public void onDialogBoxButtonClicked(boolean positiveButtonClicked, boolean negativeButtonClicked) {
        //do nothing
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, navigates back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region Listeners

    private static void configureTab  (
            UserQuestionsActivity userQuestionsActivity,
            TabLayout.Tab tab,
            int position) {

        // Positions other than 0 and 1 keep this empty title.
        String tabTitle = "";

        switch (position) {
            case 0:

                tabTitle =  String.format(
                        "My Poyo %s",
                        userQuestionsActivity.numQuestions);
                break;

            case 1:
                tabTitle = "Favorites";
                break;
        }

        tab.setText(tabTitle);
    }

    private static void onFabClicked(
            UserQuestionsActivity activity, View view) {

        // Connectivity is checked first, so while offline only the toast shows, whatever the
        // counts are.
        if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            // If questions plus sold Poyos exceed what the votes have earned, availablePoyos is
            // negative and neither branch runs, so the tap does nothing.
            if (activity.availablePoyos == 0) {

                // With a non-negative vote count, any update sets votesToNextPoyo to a value from
                // 1 to 10, so zero here means no counters have arrived yet and the message falls
                // back to 10.
                if (activity.numQuestions == 0 && activity.votesToNextPoyo == 0) {
                    activity.votesToNextPoyo = 10;
                }
                final String message = String.format(
                        "Complete %s more votes and you'll get a Poyo!",
                        activity.votesToNextPoyo);

                // The dialog only informs; onDialogBoxButtonClicked ignores the reply.
                DialogBox box = DialogBox.FACTORY.newInstance(
                        message,
                        0,
                        false,
                        "Fine",
                        null);
                box.show(activity.getSupportFragmentManager(),
                        DialogBox.class.getSimpleName());
            } else if (activity.availablePoyos > 0) {
                activity.startActivity(new Intent(activity, AddQuestionActivity.class));
            }
        } else {
            Toast.makeText(
                    activity.getApplicationContext(),
                    "No internet...",
                    Toast.LENGTH_LONG).show();
        }
    }

    //endregion

    private static void onCountersChanged(
            UserQuestionsActivity activity,
            UserCounters userCounters) {
        activity.numQuestions = userCounters.getNum_questions();
        activity.numPoyoSold = userCounters.getNum_poyo_sold();
        // Integer division drops partial Poyos: 37 votes, 2 questions and 0 sold give 37 / 10 - 2
        // = 1 available.
        activity.availablePoyos =
                ((userCounters.getNum_votes()
                        / 10
                        - ((activity.numQuestions + activity.numPoyoSold))));

        // For 37 votes this is 10 - 7 = 3; for a multiple of ten, such as 40, it is 10 and not 0.
        activity.votesToNextPoyo =
                10 - (userCounters.getNum_votes() % 10);

        TabLayout.Tab tabLayoutTab =
                activity.mTabLayout.getTabAt(0);

        // getTabAt returns null if the mediator has not created tab 0 yet, so the title update is
        // skipped in that case.
        if (tabLayoutTab != null) {
            String tabTitle = String.format(
                    "My Poyo %s",
                    activity.numQuestions);

            tabLayoutTab.setText(tabTitle);
        }


        // This shows the progress toward the next Poyo: with 37 votes, votesToNextPoyo is 3 and
        // the text reads "7/10"; with 40 votes it reads "0/10".
        String votesString = String.valueOf(10 - activity.votesToNextPoyo) + "/10";

        // With no Poyo available, the button shows the vote progress text on the accent tint; any
        // other value, negative included, shows the Poyo icon on the primary tint and hides the
        // text.
        if (activity.availablePoyos == 0) {
            activity.fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity.getApplicationContext(), R.color.colorAccent)));

            activity.fab.setImageDrawable(null);
            activity.mFabVoteCount.setVisibility(View.VISIBLE);
            activity.mFabVoteCount.setText(votesString);
        } else {
            activity.fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(activity.getApplicationContext(), R.color.colorPrimary)));

            activity.fab.setImageDrawable(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.white_poyo));
            activity.mFabVoteCount.setVisibility(View.INVISIBLE);
        }
    }

    public static final class Companion {

        private Companion() {
        }
    }

}
