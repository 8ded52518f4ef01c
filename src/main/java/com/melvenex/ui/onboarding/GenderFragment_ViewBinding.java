/*
 * Assigns GenderFragment's button, number picker and text field from an inflated layout by id, and
 * clears them again on unbind.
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

public final class GenderFragment_ViewBinding implements Unbinder {
    private GenderFragment target;

    @UiThread
    public GenderFragment_ViewBinding(GenderFragment genderFragment, View view) {
        this.target = genderFragment;
        // Each lookup throws when the id is absent or the view has another type, naming the field
        // in the message.
        genderFragment.mButtonA = Utils.findRequiredViewAsType(view, R.id.button_start, "field 'mButtonA'", Button.class);
        genderFragment.mGenderPicker = Utils.findRequiredViewAsType(view, R.id.gender_picker, "field 'mGenderPicker'", NumberPicker.class);
        genderFragment.mGenderText = Utils.findRequiredViewAsType(view, R.id.editGender, "field 'mGenderText'", EditText.class);
    }

    @Override
    public void unbind() {
        GenderFragment genderFragment = this.target;
        if (genderFragment == null) {
            return;
        }
        // Dropping the target before clearing the fields makes repeated unbind calls return at the
        // null check.
        this.target = null;
        genderFragment.mButtonA = null;
        genderFragment.mGenderPicker = null;
        genderFragment.mGenderText = null;
    }
}
