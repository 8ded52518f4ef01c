package com.melvenex.ui.onboarding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.a;

import com.melvenex.R;

public final class CityFragment_ViewBinding implements Unbinder {
    private CityFragment target;

    @UiThread
    public CityFragment_ViewBinding(CityFragment target, View source) {
        this.target = target;
        target.mButtonA = a.b(source, R.id.button_a, "field 'mButtonA'", Button.class);
        target.mButtonB = a.b(source, R.id.button_b, "field 'mButtonB'", Button.class);
    }
}
