/*
 * Looks up the three views that MainListViewpagerFragment declares, by id in an inflated layout,
 * assigns them to its public fields, and nulls them in unbind.
 */
package com.melvenex.ui.main.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class MainListViewpagerFragment_ViewBinding implements Unbinder {

    private MainListViewpagerFragment target;

    @UiThread
    public MainListViewpagerFragment_ViewBinding(MainListViewpagerFragment target,
                                                 View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is absent or the view has a
        // different type.
        target.layout = Utils.findRequiredViewAsType(source, R.id.touch_scroll_To_Top, "field 'layout'", ConstraintLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.main_list_viewpager, "field 'viewPager'", ViewPager.class);
        target.mainTitle = Utils.findRequiredViewAsType(source, R.id.main_list_fragment_title, "field 'mainTitle'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MainListViewpagerFragment target = this.target;

        // Clearing target first means a second unbind call throws on the null local.
        this.target = null;

        target.layout = null;
        target.viewPager = null;
        target.mainTitle = null;
    }
}
