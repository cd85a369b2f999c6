/*
 * Holds the views of one media card and fills them from a MediaItem in bind. The poster URL is the
 * item's HD poster or, failing that, the asset's retina preview image, and Picasso loads it. The
 * duration label appears only after that image loads successfully. Title and description are
 * derived from the item and hidden when empty, and both are hidden for containers whose isList is
 * true. getItem returns the item last bound.
 */
package com.renronor.cbpweb.tabs.views.recyclerview_helpers;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.elnefen.cosmobody.coremodule.model.ItemContainer;
import com.elnefen.cosmobody.coremodule.model.MediaAsset;
import com.elnefen.cosmobody.coremodule.model.MediaItem;
import com.elnefen.cosmobody.coremodule.ui_helpers.AutoResizeTextView;
import com.elnefen.cosmobody.coremodule.utils.DeviceUtils;
import com.renronor.cbpweb.R;

import java.util.List;

public class AssetViewHolder extends RecyclerView.ViewHolder {

    protected ImageView poster;
    protected AutoResizeTextView title;
    protected AutoResizeTextView description;
    protected AutoResizeTextView duration;
    protected MediaItem item;
    MediaAsset mediaAsset;

    public AssetViewHolder(View itemView) {

        super(itemView);

        poster = itemView.findViewById(R.id.video_poster);
        title = itemView.findViewById(R.id.video_asset_title);
        description = itemView.findViewById(R.id.video_asset_description);
        duration = itemView.findViewById(R.id.video_asset_duration);
        // Starts hidden. bind hides it again, so a recycled holder shows no earlier duration
        // before the new poster loads.
        duration.setVisibility(View.GONE);
    }

    public void bind(MediaItem mediaItem) {

        if (mediaItem == null) {
            Log.d("AssetViewHolder", "Received item container is null.");
            return;
        }
            // Kept in a field because the Picasso callback reads it later; if the holder is
            // rebound before loading ends, the callback sees the newer item.
            item = mediaItem;
       String posterUrl = item.getHdPosterUrl();
            if (posterUrl == null) {
                // Without an HD poster, the item is read as a MediaAsset. The retina preview is
                // used only when hasMobilePreviewImage is true; otherwise posterUrl stays null.
                mediaAsset = (MediaAsset)mediaItem;

                if (mediaAsset.hasMobilePreviewImage()) {
                    posterUrl = mediaAsset.getPreviewImageRetina().getUrl();
                }
            }

            duration.setVisibility(View.GONE);
            Picasso.with(itemView.getContext())
                    .load(posterUrl)
                    .placeholder(R.drawable.placeholder_logo)
                    .error(R.drawable.placeholder_logo)
                    .fit()
                    .centerCrop()
                    .into(poster, new Callback() {
                        @Override
                        public void onSuccess() {

                            if (item instanceof MediaAsset) {
                                // Seconds are truncated to int and formatted by
                                // DeviceUtils.formatDuration. Zero or less falls back to
                                // getDurationText, and an empty or null text leaves the label
                                // hidden.
                                int seconds = (int)item.getDuration();

                                String durationText = null;
                                if (seconds > 0) {
                                    durationText = DeviceUtils.formatDuration(seconds);
                                }
                                else {
                                    durationText = item.getDurationText();
                                }

                                if((durationText != null) && !durationText.isEmpty()) {

                                    duration.setVisibility(View.VISIBLE);
                                    duration.setText(durationText);
                                }
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });

        // Containers with isList true get title and description hidden; every other item fills
        // them below.
        if (!(mediaItem instanceof ItemContainer && ((ItemContainer)mediaItem).isList())) {
            String descriptionValue = null;

            if (mediaItem instanceof MediaAsset) {

                MediaAsset asset = (MediaAsset)mediaItem;

                // For example, day 3 shows "DAY 3", and day 0 or below shows "REST DAY".
                if (asset.hasDay()) {
                    long day = asset.getDay();

                    if (day > 0) {
                        descriptionValue = "DAY " + asset.getDay();
                    }
                    else {
                        descriptionValue = "REST DAY";
                    }

                }
                else {
                    MediaAsset.Taxonomies taxonomies = asset.getTaxonomies();

                    if (taxonomies != null) {
                        MediaAsset.Taxonomies.Workout workout = taxonomies.getWorkout();
                        MediaAsset.Taxonomies.Lifestyle lifestyle = taxonomies.getLifestyle();

                        // Workout wins over lifestyle, and only the first level is shown: levels
                        // ["Beginner", "Advanced"] give "Beginner".
                        if (workout != null) {

                            List<String> levels = workout.getLevel();
                            if (levels != null && levels.size() > 0)

                                descriptionValue = levels.get(0);
                        }
                        else if (lifestyle != null) {
                            descriptionValue = "Lifestyle";
                        }
                    }
                }
            }

            // Without a value the description is hidden, so a reused holder shows no earlier text.
            if ((descriptionValue != null) && !descriptionValue.isEmpty()) {
                description.setVisibility(View.VISIBLE);
                description.setText(descriptionValue);
            } else {
                description.setVisibility(View.GONE);
            }

            // Reads the stored item, which is the same object as mediaItem at this point.
            String titleValue = item.getTitle();
            if (titleValue != null && (!titleValue.isEmpty())) {
                title.setVisibility(View.VISIBLE);

                title.setText(titleValue);
            } else {
                title.setVisibility(View.GONE);
            }
        } else {
            description.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
        }
    }

    public MediaItem getItem() {

        return item;
    }
}
