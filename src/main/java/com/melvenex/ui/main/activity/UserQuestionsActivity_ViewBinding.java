package com.melvenex.ui.main.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.melvenex.R;

public final class UserQuestionsActivity_ViewBinding implements Unbinder {

    private UserQuestionsActivity target;


    @UiThread
    public UserQuestionsActivity_ViewBinding(UserQuestionsActivity target, View view) {
        this.target = target;


        // The quoted names mirror the activity's field names and must be renamed along with them.
        this.target.toolbar = Utils.b(
                view,
                R.id.user_questions_toolbar,
                "field 'toolbar'",
                Toolbar.class);

        this.target.mViewPager = Utils.b(
                view,
                R.id.user_questions_view_pager,
                "field 'mViewPager'",
                ViewPager2.class);

        this.target.mTabLayout = Utils.b(
                view,
                R.id.tabs,
                "field 'mTabLayout'",
                TabLayout.class);

        this.target.fab = Utils.b(
                view,
                R.id.fab,
                "field 'fab'",
                FloatingActionButton.class);


        this.target.mFabVoteCount = Utils.b(
                view,
                R.id.fab_main_vote_count,
                "field 'mFabVoteCount'",
                TextView.class);

    }




}
