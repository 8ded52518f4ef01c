/*
 * Callback that receives the onboarding step to move to next.
 */
package com.melvenex.ui.onboarding.callbacks;

import com.melvenex.ui.util.OnboardingStep;

public interface StepCallback {
    void onStep(OnboardingStep newStep);
}
