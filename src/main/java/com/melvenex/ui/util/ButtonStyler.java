/*
 * Sets a button's label, background and enabled state in one call, in three variants: disabled on
 * a gray background, enabled on the primary background, and enabled on a secondary background.
 * Each step is skipped when the button is null. A null context leaves the button with no
 * background drawable.
 */
package com.melvenex.ui.util;

import android.content.Context;
import android.widget.Button;

import com.melvenex.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ButtonStyler {
    public static final Companion COMPANION = new Companion(null);
    /**
     * Drawable resources shared by all instances for the disabled and primary styles.
     */
    private static int grayBackgroundRes = R.drawable.button_gray;
    private static int primaryBackgroundRes = R.drawable.button_a;

    public final void disableButton(Context context, Button button, String text) {

        if(button != null) {
            button.setText(text);
        }
        if(button != null) {
            button.setBackground(context != null ? context.getDrawable(grayBackgroundRes) : null);
        }
        if(button != null) {
            button.setEnabled(false);
        }
    }

    public final void enableButton(Context context, Button button, String text) {
        if(button != null) {
            button.setText(text);
        }
        if(button != null) {
            button.setBackground(context != null ? context.getDrawable(primaryBackgroundRes) : null);
        }
        if(button != null) {
            button.setEnabled(true);
        }

    }

    /**
     * Same as enableButton, but with the button_b drawable named directly rather than held in a
     * field.
     */
    public final void enableSecondaryButton(Context context, Button button, String text) {
        if(button != null) {
            button.setText(text);
        }
        if(button != null) {
            button.setBackground(context != null ? context.getDrawable(R.drawable.button_b) : null);
        }
        if(button != null) {
            button.setEnabled(true);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
