/*
 * Abstract LinearLayout base that declares no abstract methods of its own; each constructor passes
 * its arguments straight to the matching LinearLayout constructor, so subclasses such as
 * HorizontalRecyclerView get standard inflation and style handling.
 */
package com.elnefen.cosmobody.coremodule.ui_helpers.views.abstracts;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Custom implementation of LinearLayout that supports updating elements inside it
 */
public abstract class UpdatableLinearLayout extends LinearLayout {
    public UpdatableLinearLayout(Context context) {
        super(context);
    }

    public UpdatableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdatableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, which this annotation
     * records for lint.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UpdatableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
