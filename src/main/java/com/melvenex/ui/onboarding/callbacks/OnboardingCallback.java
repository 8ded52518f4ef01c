/*
 * Callback through which onboarding screens report a named action together with their current
 * step.
 */
package com.melvenex.ui.onboarding.callbacks;

import com.melvenex.ui.util.OnboardingStep;

public interface OnboardingCallback {
    void onStepAction(String action, OnboardingStep currentStep);
}
