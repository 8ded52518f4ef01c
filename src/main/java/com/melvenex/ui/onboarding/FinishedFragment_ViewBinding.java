/*
 * Assigns FinishedFragment's pager and start button by id from the inflated layout, and clears
 * both on unbind.
 */
package com.melvenex.ui.onboarding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class FinishedFragment_ViewBinding implements Unbinder {
    private FinishedFragment target;

    @UiThread
    public FinishedFragment_ViewBinding(FinishedFragment target, View source) {
        this.target = target;
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.finished_viewpager, "field 'viewPager'", ViewPager.class);
        target.startButton = Utils.findRequiredViewAsType(source, R.id.button_start, "field 'startButton'", Button.class);
    }

    @Override
    public void unbind() {
        FinishedFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.viewPager = null;
        target.startButton = null;
    }
}
