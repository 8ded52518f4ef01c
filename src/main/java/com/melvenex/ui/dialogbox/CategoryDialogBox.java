/*
 * Shows category values in a dialog as a six-row, horizontally scrolling staggered grid and passes
 * the clicked position to a listener. The listener is the parent fragment or, failing that, the
 * host activity. The values sit in a static field filled by Companion.newInstance or
 * setEnumValues, so they must be set before the dialog is created and are shared by every
 * instance. The adapter's first item is removed before display.
 */
package com.melvenex.ui.dialogbox;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvenex.R;
import com.melvenex.ui.adapter.CategoryAdapter;
import com.melvenex.ui.util.SpacingItemDecoration;

public final class CategoryDialogBox<E extends Enum<?>> extends DialogFragment implements CategoryAdapter.OnItemClickListener {

    public static final Companion Companion = new Companion();

    /**
     * Static, so a later newInstance or setEnumValues call replaces the list for any instance not
     * yet created.
     */
    private static Object[] enumValues;
    @BindView(R.id.rv_category_dialog_box)
    public RecyclerView mRecyclerView;

    private OnCategorySelectedListener listener;
    private CategoryAdapter adapter;
    private FragmentActivity activity;

    @Override
    public void onItemClick(View view, int position) {
        // The position is passed on unchanged. The null check covers a host that provided no
        // listener.
        if (listener != null) {
            listener.onCategorySelected(position);
        }
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(int category);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The parent fragment takes priority over the activity. A host that does not implement
            // OnCategorySelectedListener fails here, in onCreate, rather than on the first click.
            listener = (OnCategorySelectedListener) getParentFragment();

            if (listener == null) {
                listener = (OnCategorySelectedListener) getActivity();
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement OnDialogBoxButtonClickListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent because the AlertDialog supplies its own
        // container.
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_box_category, null, false);
        ButterKnife.bind(this, dialogView);

        // With a horizontal orientation the six spans are rows, and the grid scrolls sideways.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(6, RecyclerView.HORIZONTAL));
        adapter = new CategoryAdapter(enumValues);
        // Removal happens before the listener and RecyclerView are attached, so position 0 is
        // never displayed.
        adapter.removeItem(0);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);

        final int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.category_small_margin);
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(spacingInPixels, 0));

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .create();

        final Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Tapping outside dismisses the dialog without reporting a selection.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sizing happens here, once the dialog's window exists and is showing, so the fixed width
        // replaces the width the dialog chose for itself. The transparent background is set again
        // as well.
        final int width = activity.getResources().getDimensionPixelSize(R.dimen.dialog_box_size);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The list is stored statically, not in the fragment's arguments, and the new instance
         * carries no arguments.
         */
        public final CategoryDialogBox<?> newInstance(Object[] list) {
            setEnumValues(list);
            return new CategoryDialogBox<>();
        }
    }

    public static final void setEnumValues(Object[] enumValues)
    {
        CategoryDialogBox.enumValues = enumValues;
    }

}
