package com.melvenex.ui.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.a;

import com.melvenex.R;

public final class BirthdayFragment_ViewBinding implements Unbinder {
    private BirthdayFragment target;

    @UiThread
    public BirthdayFragment_ViewBinding(BirthdayFragment target, View source) {
        this.target = target;
        target.mButtonA = a.b(source, R.id.button_start, "field 'mButtonA'", Button.class);
        target.mMonthPicker = a.b(source, R.id.month_picker, "field 'mMonthPicker'", NumberPicker.class);
        target.mDayPicker = a.b(source, R.id.day_picker, "field 'mDayPicker'", NumberPicker.class);
        target.mYearPicker = a.b(source, R.id.year_picker, "field 'mYearPicker'", NumberPicker.class);
        target.mBirthday = a.b(source, R.id.editBirthday, "field 'mBirthday'", EditText.class);
    }
}
