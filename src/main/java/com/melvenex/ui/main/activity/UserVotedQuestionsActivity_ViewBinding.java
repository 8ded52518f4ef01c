/*
 * Looks up the toolbar, pager and tab views of UserVotedQuestionsActivity in its inflated layout,
 * assigns them to the activity's fields for ButterKnife.bind, and clears them on unbind.
 */
package com.melvenex.ui.main.activity;

import android.view.View;

import androidx.annotation.CallSuper;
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

        // Each lookup fails with an exception naming the quoted field if its id is missing from
        // the layout or the view has a different class, so the layout must keep all three ids.
        this.target.toolbar = Utils.findRequiredViewAsType(
                view,
                R.id.user_votes_toolbar,
                "field 'toolbar'",
                Toolbar.class);

        this.target.mViewPager = Utils.findRequiredViewAsType(
                view,
                R.id.voted_questions_view_pager,
                "field 'mViewPager'",
                ViewPager2.class);

        this.target.mTabLayout = Utils.findRequiredViewAsType(
                view,
                R.id.tabs,
                "field 'mTabLayout'",
                TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserVotedQuestionsActivity target = this.target;
        // The target reference is cleared before the fields, so unbind runs once and a second call
        // throws; afterwards the activity no longer references its views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.mViewPager = null;
        target.mTabLayout = null;
    }
}
