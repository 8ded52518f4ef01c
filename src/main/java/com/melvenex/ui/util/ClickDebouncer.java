/*
 * Blocks repeat clicks on a view for 500 milliseconds. debounceClick makes the view unclickable,
 * then posts enableClick to the view's message queue to restore it. A null view is ignored.
 */
package com.melvenex.ui.util;

import android.view.View;

public final class ClickDebouncer {
    public static final ClickDebouncer INSTANCE = new ClickDebouncer();

    private ClickDebouncer() {
    }

    public static final void debounceClick(View view) {
        if(view != null) {
            view.setClickable(false);
        }
        if(view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    enableClick(view);
                }
            }, 500);
        }
    }

    private static final void enableClick(View view) {
        view.setClickable(true);
    }
}
