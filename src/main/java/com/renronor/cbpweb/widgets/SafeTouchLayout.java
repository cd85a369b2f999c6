package com.renronor.cbpweb.widgets;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

//Swallows IllegalArgumentException thrown by the parent's touch handling
public class SafeTouchLayout extends DrawerLayout {

    public SafeTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeTouchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean result = true;

        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            //you know that this error may arise here
        }

        // When the exception is swallowed, the event still counts as consumed, because result
        // keeps its initial true.
        return result;
    }
}
