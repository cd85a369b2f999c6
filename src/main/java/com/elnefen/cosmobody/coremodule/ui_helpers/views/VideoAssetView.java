package com.elnefen.cosmobody.coremodule.ui_helpers.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.elnefen.cosmobody.coremodule.R;
import com.elnefen.cosmobody.coremodule.model.MediaItem;
import com.elnefen.cosmobody.coremodule.ui_helpers.viewholders.VideoAssetViewHolder;
import com.elnefen.cosmobody.coremodule.ui_helpers.views.abstracts.UpdatableRelativeLayout;

/**
 * Both click and D-pad selection end in onAssetSelected with this view's current asset, section
 * index, item index and label.
 */
public abstract class VideoAssetView extends UpdatableRelativeLayout {
    private View layoutView;
    private Context context;
    private MediaItem asset;
    private int itemIndex;
    private int sectionIndex;
    private String trackingLabel;

    public VideoAssetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoAssetView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * Subclasses decide what selection does. Both the click handler and the key handler call this.
     */
    public abstract void onAssetSelected(MediaItem asset, int sectionIdx, int itemIdx,
                                         String label);

    /**
     * Sets the asset, its section and item indices and the label that selecting this view passes
     * to onAssetSelected.
     */
    public void setAsset(MediaItem asset, int sectionIndex, int itemIndex, String trackingLabel) {
        this.asset = asset;
        this.sectionIndex = sectionIndex;
        this.itemIndex = itemIndex;
        this.trackingLabel = trackingLabel;
    }

    /*
     * Returns the ViewHolder for the View, creating either a new one or returning the cached one
     */
    public VideoAssetViewHolder getHolder() {
        // The holder is cached in the view tag, so sub-views are looked up only once per view. If
        // the tag holds any other object, that object is replaced.
        if (getTag() != null && getTag() instanceof VideoAssetViewHolder) {
            return (VideoAssetViewHolder) getTag();//cache hit
        } else { //cache miss
            final VideoAssetViewHolder viewHolder = new VideoAssetViewHolder(this);
            setTag(viewHolder);
            return viewHolder;
        }
    }

    /**
     * Returns the layout of this view, inflating it into this view on first use
     *
     * @return the inflated layout
     */
    public View getLayoutView() {
        // The layout is inflated once. Later calls return the cached view.
        if (layoutView != null) {
            return layoutView;
        }
        LayoutInflater layoutInflater;

        //Inflate the layout
        layoutInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root, so layoutView is this view itself,
        // with the layout's children attached.
        layoutView = layoutInflater.inflate(R.layout.video_asset_view, this, true);

        return layoutView;
    }

    public class ClickHandler implements OnClickListener {
        @Override
        public void onClick(View view) {
            onAssetSelected(asset, sectionIndex, itemIndex, trackingLabel);
        }

    }

    public class KeyHandler implements OnKeyListener {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Returning false lets the key event continue to other handlers, including ACTION_DOWN
            // of the center key.
            boolean keyHasBeenHandled = true;

            //Only a released D-pad center key selects the asset; other keys are not handled here
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER &&
                    keyEvent.getAction() == KeyEvent.ACTION_UP) {

                onAssetSelected(asset, sectionIndex, itemIndex, trackingLabel);
            } else {
                keyHasBeenHandled = false;
            }

            return keyHasBeenHandled;
        }
    }
}
