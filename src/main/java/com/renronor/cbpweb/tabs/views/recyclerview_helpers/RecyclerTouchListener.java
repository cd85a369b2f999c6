/*
 * Turns taps on RecyclerView children into OnItemClickListener calls. The GestureDetector reports
 * a single tap-up as true. onInterceptTouchEvent, which sees touch events before the children,
 * then passes the child under the finger and its adapter position. It always returns false, so
 * scrolling and the children's own touch handling go on unchanged.
 */
package com.renronor.cbpweb.tabs.views.recyclerview_helpers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public RecyclerTouchListener(Context context, final OnItemClickListener listener) {

        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                // Returning true here makes gestureDetector.onTouchEvent return true for the up
                // event that ends a tap, which is when the click fires.
                return true;
            }
        });
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {

        View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());

        if (childView != null && listener != null && gestureDetector.onTouchEvent(event)) {

            // getChildAdapterPosition can return RecyclerView.NO_POSITION for a child whose
            // position is not known, so the listener may receive -1.
            listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }
}
