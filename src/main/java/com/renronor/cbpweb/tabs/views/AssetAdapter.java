/*
 * Feeds a RecyclerView with media items taken from a container or a list, and can add one extra
 * load-more row after them. getItemCount adds that row when loadMoreEnabled is set, and
 * getItemViewType marks it with the button type. onCreateViewHolder inflates a card or a button
 * layout to match, and onBindViewHolder binds only real items, through AssetViewHolder. The list
 * is held as a raw ArrayList, so a container's children or assets can share the one field.
 */
package com.renronor.cbpweb.tabs.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.balysv.materialripple.MaterialRippleLayout;
import com.elnefen.cosmobody.coremodule.model.ItemContainer;
import com.elnefen.cosmobody.coremodule.model.MediaAsset;
import com.elnefen.cosmobody.coremodule.model.MediaItem;
import com.renronor.cbpweb.R;
import com.renronor.cbpweb.tabs.views.recyclerview_helpers.AssetViewHolder;

import java.util.ArrayList;

/**
 * Recycler View Adapter for displaying media items, with an optional load more button at the end.
 */
public class AssetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    //
    //Data assets
    ///////
    private ArrayList assets = new ArrayList();


    //
    //Types
    ///
    private final int assetViewType = 1;
    /**
     * onCreateViewHolder builds a media card only for type 1 and treats any other type as the
     * load-more button.
     */
    private final int buttonViewType = 0;

    /**
     * Off by default, so a new adapter shows only items until setLoadMoreEnabled(true) is called.
     */
    private boolean loadMoreEnabled = false;

    /**
     * Adapter with the children or assets of a container
     * @param container
     */
    public AssetAdapter(MediaItem container) {

        // Children are preferred over assets; for anything other than an ItemContainer, or one
        // with neither, assets stays empty.
        if (container instanceof ItemContainer) {

            ItemContainer itemContainer = (ItemContainer)container;

            if (itemContainer.getChildren() != null) {

                // Stores the returned list reference itself, so later addAssets calls append to
                // that same list.
                assets = itemContainer.getChildren();
            }

            else if (itemContainer.getAssets() != null) {

                assets = itemContainer.getAssets();
            }
        }
        else {
            Log.i("RecyclerViewAdapter", "No data came into adapter: " + container);
        }
    }

    /**
     * Adapter with data
     * @param assets
     */
    public AssetAdapter(ArrayList<MediaAsset> assets) {

        // With a null list, assets stays empty.
        if (assets != null) {

            // The caller's list is stored by reference; additions through addAssets show up in it.
            this.assets = assets;
        }
    }

    @Override
    public int getItemCount() {

        // For example, 10 items with load more on give 11 rows, and the button sits at position
        // 10.
        return loadMoreEnabled ? assets.size() + 1 : assets.size();
    }

    @Override
    public int getItemViewType(int position) {

        // With 10 items and load more on, position 10 gets type 0 (button). With load more off,
        // every position gets type 1.
        return isLoadMorePosition(position)? buttonViewType : assetViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        Context context = parent.getContext();

        if (viewType == assetViewType) {

            View itemView = LayoutInflater.from(context).inflate(R.layout.asset_card_view, parent, false);

            // The holder receives the ripple wrapper rather than the inflated card;
            // AssetViewHolder looks up its views by id inside it.
            viewHolder = new AssetViewHolder(MaterialRippleLayout.on(itemView)
                    .rippleOverlay(true)
                    .rippleAlpha(.15f)
                    .rippleColor(Color.BLACK)
                    .rippleHover(true)

                    .create());

        }

        else {

            View itemView = LayoutInflater.from(context).inflate(R.layout.asset_button_cardview, parent, false);

            viewHolder = new LoadMoreViewHolder(MaterialRippleLayout.on(itemView)
                    .rippleOverlay(true)
                    .rippleAlpha(.15f)
                    .rippleColor(Color.BLACK)
                    .rippleHover(true)

                    .create());
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Load-more rows keep their inflated state; nothing is bound to them here.
        if (holder instanceof LoadMoreViewHolder) {

        } else if (assets.size() > 0 && position < assets.size()) {

            // Elements are cast from the raw list, so every entry must be a MediaItem.
            MediaItem item = (MediaItem) assets.get(position);
            ((AssetViewHolder)holder).bind(item);
        }
    }


    /**
     * Appends in order and notifies nothing, so the caller must tell the RecyclerView about the
     * new rows. The log shows the size before the append.
     */
    public void addAssets(ArrayList<MediaAsset> newAssets) {

        Log.d("RecyclerViewAdapter", "m_containersArray size " + assets.size());

        for (int i = 0; i < newAssets.size(); i++) {

            assets.add(newAssets.get(i));
        }
    }

    /**
     * Changes the row count without notifying the RecyclerView; the caller has to refresh it for
     * the extra row to appear or disappear.
     */
    public void setLoadMoreEnabled(boolean enabled)  {

        loadMoreEnabled = enabled;
    }

    /**
     * Any position at or beyond the item count counts as the button, not only the last row.
     */
    public boolean isLoadMorePosition(int position) {

        // With no assets and load more on, position 0 is the button.
        return (loadMoreEnabled && position >= assets.size());
    }

    /**
     * Holds the load-more row and exposes its button and progress bar to the code that handles
     * clicks and loading state.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        public Button loadMoreButton;
        public ProgressBar progressBar;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);

            itemView.setClickable(true);

            loadMoreButton = itemView.findViewById(R.id.load_more);
            // The button gets its own ripple, slightly stronger than the row's (alpha .2 against
            // .15).
            MaterialRippleLayout.on(loadMoreButton).rippleColor(Color.BLACK).rippleAlpha(.2f).rippleHover(true).create();

            progressBar = itemView.findViewById(R.id.progress);

        }
    }
}
