package com.melvenex.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose item nearest the centre is the selected one. With snapping enabled a
 * scroll settles with that item centred. The listener hears of the selected item after each
 * layout and each settled scroll; the view is null while there are no items.
 */
public class SnappingRecyclerView extends RecyclerView {

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private OnViewSelectedListener listener;

    public SnappingRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SnappingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SnappingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void enableSnapping(boolean enable) {
        // Called again on every rebind; the helper ignores being attached to the same view again.
        snapHelper.attachToRecyclerView(enable ? this : null);
    }

    public void setOnViewSelectedListener(OnViewSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        notifySelected();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            notifySelected();
        }
    }

    private void notifySelected() {
        LayoutManager layoutManager = getLayoutManager();
        if (listener == null || layoutManager == null) {
            return;
        }
        View view = snapHelper.findSnapView(layoutManager);
        listener.onViewSelected(view, view == null ? NO_POSITION : getChildAdapterPosition(view));
    }

    public interface OnViewSelectedListener {
        void onViewSelected(@Nullable View view, int position);
    }
}
