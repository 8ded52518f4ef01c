/*
 * Fills a NumberPicker with three gender labels and writes the chosen label into an EditText
 * whenever the selection changes. setup stores the picker and the text field, sets the range 0 to
 * 2 with the labels shown, selects index 1 and attaches the listener. The listener's static
 * handler then copies the new index to the picker and looks the label up by that index.
 */
package com.melvenex.ui.util;

import android.widget.EditText;
import android.widget.NumberPicker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GenderPickerHelper {
    public static final Companion COMPANION = new Companion(null);
    /**
     * Picker values 0, 1 and 2 index into this array; for example, value 2 writes NON-BINARY.
     */
    private static final String[] genders = {"MALE", "FEMALE", "NON-BINARY"};
    private NumberPicker genderPicker;
    private EditText genderText;

    private static final void onGenderChanged(GenderPickerHelper genderPickerHelper, NumberPicker numberPicker, int oldVal, int newVal) {
        Intrinsics.checkNotNullParameter(genderPickerHelper, "this$0");
        Intrinsics.checkNotNullParameter(numberPicker, "numberPicker");
        Intrinsics.checkNotNull(genderPickerHelper.genderPicker);
        genderPickerHelper.genderPicker.setValue(numberPicker.getValue());
        EditText editText = genderPickerHelper.genderText;
        Intrinsics.checkNotNull(editText);
        editText.setText(genders[genderPickerHelper.genderPicker.getValue()]);
    }

    public final void setup(NumberPicker genderPicker, EditText genderText) {
        this.genderPicker = genderPicker;
        Intrinsics.checkNotNull(genderPicker);
        genderPicker.setMinValue(0);
        genderPicker.setMaxValue(2);
        genderPicker.setDisplayedValues(genders);
        // Index 1 selects FEMALE by default; the text field is left unchanged until the picker
        // value changes.
        genderPicker.setValue(1);
        this.genderText = genderText;
        genderPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onGenderChanged(GenderPickerHelper.this, picker, oldVal, newVal);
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
