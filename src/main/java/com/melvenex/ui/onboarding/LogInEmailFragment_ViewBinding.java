/*
 * Wires LogInEmailFragment's six annotated view fields to an inflated layout and releases them on
 * unbind. The constructor finds each view by id and casts it to the field's declared type,
 * EditText, Button or ProgressBar.
 */
package com.melvenex.ui.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class LogInEmailFragment_ViewBinding implements Unbinder {
    private LogInEmailFragment target;

    @UiThread
    public LogInEmailFragment_ViewBinding(LogInEmailFragment logInEmailFragment, View view) {
        this.target = logInEmailFragment;
        // A missing id or a view of the wrong type throws here, with the quoted field name in the
        // message, so the layout must contain all six views.
        logInEmailFragment.mUsername = Utils.findRequiredViewAsType(view, R.id.editUsername, "field 'mUsername'", EditText.class);
        logInEmailFragment.mPassword = Utils.findRequiredViewAsType(view, R.id.editPassword, "field 'mPassword'", EditText.class);
        logInEmailFragment.mButtonA = Utils.findRequiredViewAsType(view, R.id.button_a, "field 'mButtonA'", Button.class);
        logInEmailFragment.mButtonB = Utils.findRequiredViewAsType(view, R.id.button_b, "field 'mButtonB'", Button.class);
        logInEmailFragment.mProgressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        logInEmailFragment.mForgotButton = Utils.findRequiredViewAsType(view, R.id.forgot_password, "field 'mForgotButton'", Button.class);
    }

    @Override
    public void unbind() {
        LogInEmailFragment logInEmailFragment = this.target;
        if (logInEmailFragment == null) {
            return;
        }
        // The target is nulled before the fields, so calling unbind twice does nothing the second
        // time.
        this.target = null;
        logInEmailFragment.mUsername = null;
        logInEmailFragment.mPassword = null;
        logInEmailFragment.mButtonA = null;
        logInEmailFragment.mButtonB = null;
        logInEmailFragment.mProgressBar = null;
        logInEmailFragment.mForgotButton = null;
    }
}
