package com.melvenex.ui.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.b.a;

import com.melvenex.R;

public final class EmailFragment_ViewBinding implements Unbinder {
    private EmailFragment target;

    @UiThread
    public EmailFragment_ViewBinding(EmailFragment target, View source) {
        this.target = target;
        target.mEditEmail = a.b(source, R.id.editEmail, "field 'mEditEmail'", EditText.class);
        target.mButtonsLayout = a.b(source, R.id.email_buttons, "field 'mButtonsLayout'", LinearLayout.class);
        target.mButtonA = a.b(source, R.id.button_a, "field 'mButtonA'", Button.class);
        target.mButtonB = a.b(source, R.id.button_b, "field 'mButtonB'", Button.class);
        target.mSingleButtonLayout = a.b(source, R.id.email_single_button, "field 'mSingleButtonLayout'", LinearLayout.class);
        target.mButton = a.b(source, R.id.button_start, "field 'mButton'", Button.class);
        target.mProgressBar = a.b(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    }
}
