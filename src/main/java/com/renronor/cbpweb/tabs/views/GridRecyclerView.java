/*
 * A RecyclerView that lays out its children in a grid whose column count follows its width.
 * Construction reads android:columnWidth from the XML attributes and installs a one-column
 * GridLayoutManager. Each measure pass then sets the span count to the number of such columns that
 * fit. Without a column width the grid stays at one column.
 */
package com.renronor.cbpweb.tabs.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class GridRecyclerView extends RecyclerView {

    private int columnWidth;

    private GridLayoutManager gridLayoutManager;

    public GridRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attributes) {

        if (attributes != null) {

            int[] attrsArray = {
                    android.R.attr.columnWidth
            };

            TypedArray array = context.obtainStyledAttributes(attributes, attrsArray);
            // -1 when the attribute is absent. onMeasure then fails its positive check and leaves
            // the span count alone.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        // Starts with one column; onMeasure adjusts the span count
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        super.onMeasure(widthSpec, heightSpec);

        if (columnWidth > 0) {

            // For example, a width of 1080 px with a column width of 300 gives 3 spans; a view
            // narrower than one column still gets 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            gridLayoutManager.setSpanCount(spanCount);
        }
    }
}
