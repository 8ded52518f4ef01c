/*
 * Enumerates the screens and states of the onboarding flow, passed through OnboardingCallback and
 * StepCallback to name the current or next step.
 */
package com.melvenex.ui.util;

public enum OnboardingStep {
    ONBOARDING,
    LOGINWITHEMAIL,
    LOGINWITHPHONE,
    LOGINPHONEVERIFICATION,
    NAME,
    BIRTHDAY,
    GENDER,
    LOCATION,
    USERID,
    USERNAME,
    SUDO_USERNAME,
    PASSWORD,
    PHONENUMBER,
    PHONENOANIM,
    EMAIL,
    EMAILNOANIM,
    EMAILSETTING,
    PHONEVERIFICATION,
    FINISHEDPHONE,
    FINISHEDEMAIL,
    FINISHEDPASSWORD,
    CANCEL
}
