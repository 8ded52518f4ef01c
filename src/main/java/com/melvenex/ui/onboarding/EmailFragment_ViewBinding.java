/*
 * Assigns EmailFragment's seven bound views (the email field, both button rows, three buttons and
 * the progress bar) by id from the inflated layout, and nulls them all on unbind. ButterKnife.bind
 * in the fragment's onCreateView creates it.
 */
package com.melvenex.ui.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class EmailFragment_ViewBinding implements Unbinder {
    private EmailFragment target;

    @UiThread
    public EmailFragment_ViewBinding(EmailFragment target, View source) {
        this.target = target;
        target.mEditEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'mEditEmail'", EditText.class);
        target.mButtonsLayout = Utils.findRequiredViewAsType(source, R.id.email_buttons, "field 'mButtonsLayout'", LinearLayout.class);
        target.mButtonA = Utils.findRequiredViewAsType(source, R.id.button_a, "field 'mButtonA'", Button.class);
        target.mButtonB = Utils.findRequiredViewAsType(source, R.id.button_b, "field 'mButtonB'", Button.class);
        target.mSingleButtonLayout = Utils.findRequiredViewAsType(source, R.id.email_single_button, "field 'mSingleButtonLayout'", LinearLayout.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.button_start, "field 'mButton'", Button.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        EmailFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mEditEmail = null;
        target.mButtonsLayout = null;
        target.mButtonA = null;
        target.mButtonB = null;
        target.mSingleButtonLayout = null;
        target.mButton = null;
        target.mProgressBar = null;
    }
}
