/*
 * Connects FinishedPageFragment's annotated view fields to the views of an inflated layout and
 * disconnects them again. The constructor looks each view up by id and casts it to the field's
 * type, and unbind clears the fields.
 */
package com.melvenex.ui.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class FinishedPageFragment_ViewBinding implements Unbinder {
    private FinishedPageFragment target;

    @UiThread
    public FinishedPageFragment_ViewBinding(FinishedPageFragment finishedPageFragment, View view) {
        this.target = finishedPageFragment;
        // Throws if the id is missing from the layout or names a view of another type; the quoted
        // field name goes into that error.
        finishedPageFragment.titleView = Utils.findRequiredViewAsType(view, R.id.viewPageTitle, "field 'titleView'", TextView.class);
        finishedPageFragment.textView = Utils.findRequiredViewAsType(view, R.id.viewPageText, "field 'textView'", TextView.class);
        finishedPageFragment.imageView = Utils.findRequiredViewAsType(view, R.id.viewPageImage, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        FinishedPageFragment finishedPageFragment = this.target;
        if (finishedPageFragment == null) {
            return;
        }
        // Clearing the target first makes a second unbind return early.
        this.target = null;
        finishedPageFragment.titleView = null;
        finishedPageFragment.textView = null;
        finishedPageFragment.imageView = null;
    }
}
