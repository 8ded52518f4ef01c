package com.melvenex.ui.main.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.melvenex.R;

public final class UserVotedQuestionsActivity_ViewBinding implements Unbinder {

    private UserVotedQuestionsActivity target;


    @UiThread
    public UserVotedQuestionsActivity_ViewBinding(UserVotedQuestionsActivity target, View view) {
        this.target = target;

        this.target.toolbar = Utils.b(
                view,
                R.id.user_votes_toolbar,
                "field 'toolbar'",
                Toolbar.class);

        this.target.mViewPager = Utils.b(
                view,
                R.id.voted_questions_view_pager,
                "field 'mViewPager'",
                ViewPager2.class);

        this.target.mTabLayout = Utils.b(
                view,
                R.id.tabs,
                "field 'mTabLayout'",
                TabLayout.class);
    }
}
