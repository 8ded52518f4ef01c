/*
 * Drives three NumberPickers for month, day and year and mirrors the chosen date into an EditText
 * as text like "Jun 15 1995", the form BirthdayUtils.parseBirthday reads. setup must run first: it
 * stores the pickers and the text field, sets ranges and defaults, and attaches one listener per
 * picker. Each listener routes to a static handler that copies the new value back to its picker
 * and rewrites the text through updateText. The month handler also resets the day maximum.
 */
package com.melvenex.ui.util;

import android.widget.EditText;
import android.widget.NumberPicker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DatePickerHelper {
    public static final Companion COMPANION = new Companion(null);
    /**
     * Index i here matches month picker value i, both for the displayed labels and for the text
     * written by updateText.
     */
    private static final String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private NumberPicker dayPicker;
    private EditText dateText;
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;

    /**
     * The switch maps the month index to its day count: 31 for Jan, Mar, May, Jul, Aug, Oct and
     * Dec, 28 for Feb, and 30 for the rest. For example, choosing index 1 sets the day maximum to
     * 28.
     */
    private static final void onMonthChanged(DatePickerHelper datePickerHelper, NumberPicker numberPicker, int oldVal, int newVal) {
        Intrinsics.checkNotNullParameter(datePickerHelper, "this$0");
        Intrinsics.checkNotNullParameter(numberPicker, "numberPicker");

        switch (numberPicker.getValue()){
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                Intrinsics.checkNotNull(datePickerHelper.dayPicker);
                datePickerHelper.dayPicker.setMaxValue(31);
                break;

            case 1:
                Intrinsics.checkNotNull(datePickerHelper.dayPicker);
                datePickerHelper.dayPicker.setMaxValue(28);
                break;

            case 3:
            case 5:
            case 8:
            case 10:
                Intrinsics.checkNotNull(datePickerHelper.dayPicker);
                datePickerHelper.dayPicker.setMaxValue(30);
                break;
        }
        Intrinsics.checkNotNull(datePickerHelper.monthPicker);
        // The picker passed in is the month picker itself, because only that picker routes here,
        // so this sets it to the value it already holds.
        datePickerHelper.monthPicker.setValue(numberPicker.getValue());
        datePickerHelper.updateText(datePickerHelper.dateText);
    }

    private static final void onDayChanged(DatePickerHelper datePickerHelper, NumberPicker numberPicker, int oldVal, int newVal) {
        Intrinsics.checkNotNullParameter(datePickerHelper, "this$0");
        Intrinsics.checkNotNullParameter(numberPicker, "numberPicker");
        Intrinsics.checkNotNull(datePickerHelper.dayPicker);
        datePickerHelper.dayPicker.setValue(numberPicker.getValue());
        datePickerHelper.updateText(datePickerHelper.dateText);
    }

    private static final void onYearChanged(DatePickerHelper datePickerHelper, NumberPicker numberPicker, int oldVal, int newVal) {
        Intrinsics.checkNotNullParameter(datePickerHelper, "this$0");
        Intrinsics.checkNotNullParameter(numberPicker, "numberPicker");
        Intrinsics.checkNotNull(datePickerHelper.yearPicker);
        datePickerHelper.yearPicker.setValue(numberPicker.getValue());
        datePickerHelper.updateText(datePickerHelper.dateText);
    }

    /**
     * Reads all three pickers rather than only the changed one, so the text always shows the full
     * current date; the defaults give "Jun 15 1995". Fails with an exception if setup has not run
     * or dateText is null.
     */
    private final void updateText(EditText editText) {
        Intrinsics.checkNotNull(this.monthPicker);
        String month = monthNames[this.monthPicker.getValue()];
        Intrinsics.checkNotNull(this.dayPicker);
        int day = this.dayPicker.getValue();
        Intrinsics.checkNotNull(this.yearPicker);
        String date = month + " " + day + ' ' + this.yearPicker.getValue();
        Intrinsics.checkNotNull(editText);
        editText.setText(date);
    }

    /**
     * Must be called before any picker changes. The three pickers must be non-null here, while
     * dateText is only checked the first time a value changes.
     */
    public final void setup(NumberPicker monthPicker, NumberPicker dayPicker, NumberPicker yearPicker, EditText dateText) {
        this.monthPicker = monthPicker;
        Intrinsics.checkNotNull(monthPicker);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(monthNames);
        // Index 5 is Jun in monthNames.
        monthPicker.setValue(5);

        this.dayPicker = dayPicker;
        Intrinsics.checkNotNull(dayPicker);
        dayPicker.setMinValue(1);
        // Starts at 30 days to match the default June; the month listener resets the maximum
        // afterwards.
        dayPicker.setMaxValue(30);
        dayPicker.setValue(15);

        this.yearPicker = yearPicker;
        Intrinsics.checkNotNull(yearPicker);
        yearPicker.setMinValue(1950);
        yearPicker.setMaxValue(2018);
        // Defaults are 15 Jun 1995, but dateText is not written until a picker value changes.
        yearPicker.setValue(1995);

        this.dateText = dateText;
        // Each anonymous listener forwards to a static handler, with this helper as the first
        // argument.
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                DatePickerHelper.onMonthChanged(DatePickerHelper.this, picker, oldVal, newVal);
            }
        });

        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                DatePickerHelper.onDayChanged(DatePickerHelper.this, picker, oldVal, newVal);
            }
        });

        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                DatePickerHelper.onYearChanged(DatePickerHelper.this, picker, oldVal, newVal);
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
