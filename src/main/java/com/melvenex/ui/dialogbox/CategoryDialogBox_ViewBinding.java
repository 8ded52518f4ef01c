/*
 * Butterknife binding for CategoryDialogBox. The constructor looks up the RecyclerView by id in
 * the inflated view and stores it in the dialog's field, and unbind clears that field.
 */
package com.melvenex.ui.dialogbox;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class CategoryDialogBox_ViewBinding implements Unbinder {
    private CategoryDialogBox target;

    @UiThread
    public CategoryDialogBox_ViewBinding(CategoryDialogBox target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view found is not a RecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_category_dialog_box, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CategoryDialogBox target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
