package com.melvenex.ui.onboarding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.b.a;

import com.melvenex.R;

public final class FinishedFragment_ViewBinding implements Unbinder {
    private FinishedFragment target;

    @UiThread
    public FinishedFragment_ViewBinding(FinishedFragment target, View source) {
        this.target = target;
        target.viewPager = a.b(source, R.id.finished_viewpager, "field 'viewPager'", ViewPager.class);
        target.startButton = a.b(source, R.id.button_start, "field 'startButton'", Button.class);
    }
}
