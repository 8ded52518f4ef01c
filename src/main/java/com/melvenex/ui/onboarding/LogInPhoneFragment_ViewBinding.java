/*
 * Fills LogInPhoneFragment's five annotated fields (the country picker, the phone edit text, two
 * buttons and the progress bar) from an inflated layout, and empties them on unbind.
 */
package com.melvenex.ui.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;
import com.rilixtech.CountryCodePicker;

public final class LogInPhoneFragment_ViewBinding implements Unbinder {
    private LogInPhoneFragment target;

    @UiThread
    public LogInPhoneFragment_ViewBinding(LogInPhoneFragment logInPhoneFragment, View view) {
        this.target = logInPhoneFragment;
        // Each lookup throws if its id is absent or the view is not of the requested class, such
        // as CountryCodePicker or AppCompatEditText, naming the field in the error.
        logInPhoneFragment.ccp = Utils.findRequiredViewAsType(view, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
        logInPhoneFragment.mEditPhoneNumber = Utils.findRequiredViewAsType(view, R.id.phone_number_edt, "field 'mEditPhoneNumber'", AppCompatEditText.class);
        logInPhoneFragment.mButtonA = Utils.findRequiredViewAsType(view, R.id.button_a, "field 'mButtonA'", Button.class);
        logInPhoneFragment.mButtonB = Utils.findRequiredViewAsType(view, R.id.button_b, "field 'mButtonB'", Button.class);
        logInPhoneFragment.mProgressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        LogInPhoneFragment logInPhoneFragment = this.target;
        if (logInPhoneFragment == null) {
            return;
        }
        // Nulling the target first turns any later unbind into an early return.
        this.target = null;
        logInPhoneFragment.ccp = null;
        logInPhoneFragment.mEditPhoneNumber = null;
        logInPhoneFragment.mButtonA = null;
        logInPhoneFragment.mButtonB = null;
        logInPhoneFragment.mProgressBar = null;
    }
}
