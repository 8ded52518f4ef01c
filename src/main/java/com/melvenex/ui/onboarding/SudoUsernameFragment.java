/*
 * Sets up the sudo-username onboarding screen on top of the shared username screen. After the
 * parent has built its views, it restyles both buttons and passes the username field and buttons
 * to inherited helpers, tagged with the SUDO_USERNAME step.
 */
package com.melvenex.ui.onboarding;

import android.content.Context;
import android.os.Bundle;

import com.melvenex.ui.util.ButtonStyler;
import com.melvenex.ui.util.OnboardingStep;

public final class SudoUsernameFragment extends UsernameFragment {
    public static final SudoUsernameFragment.Companion companion = new SudoUsernameFragment.Companion();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = this.getContext();

        ButtonStyler buttonHelper = new ButtonStyler();
        // ACCEPT starts out disabled, but the styler needs a context, so this step is skipped
        // while no context is available.
        if (context != null) buttonHelper.disableButton(context, this.mButtonA, "ACCEPT");

        this.mButtonB.setText("CANCEL");
        this.mButtonB.setTextSize(20.0F);

        super.addUsernameWatcher(super.mEditUsername);
        super.setButtonListeners(this.mButtonA, this.mButtonB, OnboardingStep.SUDO_USERNAME);
}

    public static final class Companion {
        private Companion() {
        }
}
}
