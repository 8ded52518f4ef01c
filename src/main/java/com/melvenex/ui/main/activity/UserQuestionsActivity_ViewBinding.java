/*
 * Fills the five annotated view fields of UserQuestionsActivity from its inflated layout, and
 * clears them again on unbind, which is the binding that ButterKnife.bind runs in onCreate.
 */
package com.melvenex.ui.main.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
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


        // findRequiredViewAsType fails with an exception whose message names the quoted field if
        // the id is absent from the layout or the view is not of the given class, so a layout
        // change that drops one of these ids breaks onCreate.
        this.target.toolbar = Utils.findRequiredViewAsType(
                view,
                R.id.user_questions_toolbar,
                "field 'toolbar'",
                Toolbar.class);

        this.target.mViewPager = Utils.findRequiredViewAsType(
                view,
                R.id.user_questions_view_pager,
                "field 'mViewPager'",
                ViewPager2.class);

        this.target.mTabLayout = Utils.findRequiredViewAsType(
                view,
                R.id.tabs,
                "field 'mTabLayout'",
                TabLayout.class);

        this.target.fab = Utils.findRequiredViewAsType(
                view,
                R.id.fab,
                "field 'fab'",
                FloatingActionButton.class);


        this.target.mFabVoteCount = Utils.findRequiredViewAsType(
                view,
                R.id.fab_main_vote_count,
                "field 'mFabVoteCount'",
                TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        // unbind works once: the target reference is cleared first, so a second call throws, and
        // nulling the fields keeps the activity from holding on to its views.
        UserQuestionsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.mViewPager = null;
        target.mTabLayout = null;
        target.fab = null;
        target.mFabVoteCount = null;
    }
}
