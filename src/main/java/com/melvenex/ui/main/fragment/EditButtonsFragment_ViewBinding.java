/*
 * Connects EditButtonsFragment's two EditText fields to the views with the matching ids in an
 * inflated layout, and clears them again in unbind.
 */
package com.melvenex.ui.main.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class EditButtonsFragment_ViewBinding implements Unbinder {

    private EditButtonsFragment target;

    @UiThread
    public EditButtonsFragment_ViewBinding(EditButtonsFragment target, View source) {
        this.target = target;

        // Fails with an error naming the field if the id is missing from source or the view there
        // is not an EditText.
        target.mButtonA = Utils.findRequiredViewAsType(source, R.id.edit_button_a, "field 'mButtonA'", EditText.class);
        target.mButtonB = Utils.findRequiredViewAsType(source, R.id.edit_button_b, "field 'mButtonB'", EditText.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        EditButtonsFragment target = this.target;

        // With target cleared, a second unbind call would throw NullPointerException on the null
        // local, so unbind runs once.
        this.target = null;

        target.mButtonA = null;
        target.mButtonB = null;
    }
}
