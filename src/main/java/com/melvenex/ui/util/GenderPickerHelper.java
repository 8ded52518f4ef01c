package com.melvenex.ui.util;

import android.widget.EditText;
import android.widget.NumberPicker;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps a gender picker and a text field in step.
 */
public final class GenderPickerHelper {
    public static final Companion COMPANION = new Companion(null);
    /**
     * Picker values 0 to 2 index this array. The maximum set in setup must stay one less than its
     * length.
     */
    private static final String[] genders = {"MALE", "FEMALE", "NON-BINARY"};
    private NumberPicker genderPicker;
    private EditText genderText;

    /**
     * Writes the label at the picker's index; for example, 2 gives "NON-BINARY". A null text field
     * throws.
     */
    private static final void onGenderChanged(GenderPickerHelper genderPickerHelper, NumberPicker numberPicker, int oldVal, int newVal) {
        Intrinsics.checkNotNullParameter(genderPickerHelper, "this$0");
        Intrinsics.checkNotNullParameter(numberPicker, "numberPicker");
        NumberPicker numberPicker2 = genderPickerHelper.genderPicker;
        Intrinsics.checkNotNull(numberPicker2);
        numberPicker2.setValue(numberPicker.getValue());
        EditText editText = genderPickerHelper.genderText;
        Intrinsics.checkNotNull(editText);
        String[] strArr = genders;
        NumberPicker numberPicker3 = genderPickerHelper.genderPicker;
        Intrinsics.checkNotNull(numberPicker3);
        editText.setText(strArr[numberPicker3.getValue()]);
    }

    /**
     * The picker and text field must be non-null. The text stays unwritten until the first change,
     * even though the picker starts on "FEMALE".
     */
    public final void setup(NumberPicker genderPicker, EditText genderText) {
        this.genderPicker = genderPicker;
        Intrinsics.checkNotNull(genderPicker);
        genderPicker.setMinValue(0);
        NumberPicker numberPicker = this.genderPicker;
        Intrinsics.checkNotNull(numberPicker);
        numberPicker.setMaxValue(2);
        NumberPicker numberPicker2 = this.genderPicker;
        Intrinsics.checkNotNull(numberPicker2);
        numberPicker2.setDisplayedValues(genders);
        NumberPicker numberPicker3 = this.genderPicker;
        Intrinsics.checkNotNull(numberPicker3);
        numberPicker3.setValue(1);
        this.genderText = genderText;
        final GenderPickerHelper genderPickerHelper = this;
        NumberPicker numberPicker4 = this.genderPicker;
        Intrinsics.checkNotNull(numberPicker4);
        numberPicker4.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onGenderChanged(genderPickerHelper, picker, oldVal, newVal);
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
