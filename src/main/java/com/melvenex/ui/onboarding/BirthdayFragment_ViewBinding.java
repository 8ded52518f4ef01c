/*
 * Assigns the five views that BirthdayFragment marks with BindView by looking up their ids in the
 * inflated layout, and clears them again on unbind. ButterKnife.bind in the fragment's
 * onCreateView creates it.
 */
package com.melvenex.ui.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class BirthdayFragment_ViewBinding implements Unbinder {
    private BirthdayFragment target;

    @UiThread
    public BirthdayFragment_ViewBinding(BirthdayFragment target, View source) {
        this.target = target;
        target.mButtonA = Utils.findRequiredViewAsType(source, R.id.button_start, "field 'mButtonA'", Button.class);
        target.mMonthPicker = Utils.findRequiredViewAsType(source, R.id.month_picker, "field 'mMonthPicker'", NumberPicker.class);
        target.mDayPicker = Utils.findRequiredViewAsType(source, R.id.day_picker, "field 'mDayPicker'", NumberPicker.class);
        target.mYearPicker = Utils.findRequiredViewAsType(source, R.id.year_picker, "field 'mYearPicker'", NumberPicker.class);
        target.mBirthday = Utils.findRequiredViewAsType(source, R.id.editBirthday, "field 'mBirthday'", EditText.class);
    }

    @Override
    public void unbind() {
        BirthdayFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mButtonA = null;
        target.mMonthPicker = null;
        target.mDayPicker = null;
        target.mYearPicker = null;
        target.mBirthday = null;
    }
}
