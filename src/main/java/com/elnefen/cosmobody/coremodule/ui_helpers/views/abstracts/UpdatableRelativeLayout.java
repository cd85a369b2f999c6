/*
 * Abstract RelativeLayout base with two constructors that forward unchanged to RelativeLayout; it
 * offers no one-argument constructor, so subclasses such as VideoAssetView are built with an
 * AttributeSet argument.
 */
package com.elnefen.cosmobody.coremodule.ui_helpers.views.abstracts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Custom implementation of RelativeLayout that supports updating elements inside it
 */
abstract public class UpdatableRelativeLayout extends RelativeLayout {
    public UpdatableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdatableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
