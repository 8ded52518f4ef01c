/*
 * Adds equal spacing around RecyclerView items without doubling it between neighbours. Every item
 * gets the spacing on its bottom and right, and on the side across the list. Only the first item
 * also gets it on its leading edge, so each gap between items is one spacing wide.
 */
package com.melvenex.ui.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int spacing;

    public SpacingItemDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
        boolean validOrientation = false;

        // Only 0 and 1 are accepted, the values of RecyclerView.HORIZONTAL and
        // RecyclerView.VERTICAL.
        if (!(this.orientation > 1 || this.orientation < 0)) {
            validOrientation = true;
        }

        if (!validOrientation) {
            throw new IllegalArgumentException("Orientation passed must be either VERTICAL or HORIZONTAL");
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int topOffset;
        Intrinsics.checkNotNullParameter(rect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        Intrinsics.checkNotNullParameter(state, "state");

        if(this.orientation == RecyclerView.VERTICAL) {
            rect.left = spacing;
        } else {
            rect.top = spacing;
        }
        rect.bottom = rect.right = spacing;
        // Example with spacing 8 in a vertical list: item 0 gets 8 on its left, top, right and
        // bottom, while item 1 gets top 0, so the 8 below item 0 is the only gap between them.
        int itemNumber = recyclerView.getChildLayoutPosition(view);
        if(this.orientation == RecyclerView.VERTICAL) {
            if(itemNumber == 0) {
                topOffset =  spacing;
            } else {
                topOffset = 0;
            }

            rect.top = topOffset;
        } else {
            int leftOffset;
            if(itemNumber == 0) {
                leftOffset = this.spacing;
            } else {
                leftOffset = 0;
            }

            rect.left = leftOffset;
        }

    }


}
