/*
 * A LinearLayout subclass whose constructors all end in the two-argument one, so the context field
 * is set whichever constructor the framework or calling code uses.
 */
package com.elnefen.cosmobody.coremodule.ui_helpers.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.elnefen.cosmobody.coremodule.ui_helpers.views.abstracts.UpdatableLinearLayout;

public class HorizontalRecyclerView extends UpdatableLinearLayout {
    private Context context;

    public HorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Delegates to the two-argument constructor, which sets up the superclass and stores the
     * context.
     */
    public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * Annotated for API level 21, the level that added the four-argument View constructors; it too
     * funnels into the two-argument constructor.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HorizontalRecyclerView(Context context, AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
        this(context, attrs);
    }
}
