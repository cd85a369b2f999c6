package com.elnefen.cosmobody.coremodule.ui_helpers.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnefen.cosmobody.coremodule.R;
import com.elnefen.cosmobody.coremodule.ui_helpers.views.VideoAssetView;

/**
 * Holds the sub-views of a VideoAssetView and registers its click and key behavior
 */
public class VideoAssetViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private ImageView backgroundView;
    private TextView trainerNameView;
    private TextView workoutTitleView;
    private RelativeLayout bottomTitlesWrapper;


    /**
     * Constructor that attaches and configures all the onscreen views and all click event behavior
     * for this VideoAssetView.
     */
    public VideoAssetViewHolder(VideoAssetView view) {
        // ViewHolder keeps the view as itemView. The look-ups below only read from it and do not
        // re-inflate.
        super(view);
        if (view != null) {
            View layout = view.getLayoutView();

            //Initialize the on-screen elements
            this.titleView = layout.findViewById(R.id.video_asset_title);
            this.backgroundView = layout.findViewById(R.id.video_asset_background);
            this.trainerNameView = layout.findViewById(R.id.video_asset_trainer_name);
            this.workoutTitleView = layout.findViewById(R.id.video_asset_workout_title);
            this.bottomTitlesWrapper = layout.findViewById(R.id.bottom_titles_wrapper);

            //Register callbacks for clicks on this RelativeLayout (including the sub-views
            // it encloses)
            view.setOnKeyListener(view.new KeyHandler());
            view.setOnClickListener(view.new ClickHandler());
        }
    }
}
