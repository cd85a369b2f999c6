/*
 * Computes each grid item's margins from its adapter position and the GridLayoutManager's span
 * count, so the parent must use that layout manager. Only first-row items get top space, while
 * every item gets double space below.
 */
package com.renronor.cbpweb.tabs.views.recyclerview_helpers;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decoration that adds space around each grid item, doubled at the outer edges of the grid.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration{

    private int spacing;

    public SpacingItemDecoration(int spacing) {

        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int dspacing = spacing * 2;
        int spanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
        int childPosition = parent.getChildAdapterPosition(view);

        // With spacing 8 and 3 spans, position 4 is column 1 of the second row: left 8, right 8,
        // top 0, bottom 16. Position 0 gets top 16, left 16, right 8. With 1 span, column 0 is
        // both first and last, so both sides are doubled.
        int column = childPosition % spanCount;

        int topSpace = (childPosition < spanCount) ? dspacing : 0;
        int leftSpace = (column == 0)? dspacing : spacing;
        int rightSpace = (column == spanCount - 1) ? dspacing : spacing;

        outRect.top = topSpace;
        outRect.left = leftSpace;
        outRect.right = rightSpace;
        outRect.bottom = dspacing;
    }
}
