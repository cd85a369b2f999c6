/*
 * Shows a page container or a list of search results in a grid, chosen in getData from the
 * serialized argument. A container comes from AppConfig.contentCache when present and is shown at
 * once if isLoaded holds. Otherwise an ItemLoader is posted, and update filters its reports by
 * containerId before posting PageResult to the main thread. A list may end in a load-more row:
 * loadMore posts a SearchRunnable, MoreResultsHandler passes the reply to onMoreResults, and
 * load-more turns off after a short page. itemLoader and moreRunnable mark work in flight, and
 * cancelLoaders and onDestroyView drop work that outlives the view.
 */
package com.renronor.cbpweb.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnefen.cosmobody.coremodule.model.ItemContainer;
import com.elnefen.cosmobody.coremodule.model.MediaAsset;
import com.elnefen.cosmobody.coremodule.model.MediaItem;
import com.elnefen.cosmobody.coremodule.utils.AppConfig;
import com.elnefen.cosmobody.coremodule.utils.DeviceUtils;
import com.elnefen.cosmobody.coremodule.utils.ItemLoader;
import com.elnefen.cosmobody.coremodule.utils.SearchRunnable;
import com.elnefen.cosmobody.coremodule.utils.http.HttpHelper;
import com.elnefen.cosmobody.events.EventBus;
import com.elnefen.cosmobody.playerlmodule.ExoPlayerActivity;
import com.elnefen.cosmobody.playerlmodule.PlayerActivity;
import com.renronor.cbpweb.R;
import com.renronor.cbpweb.tabs.views.AssetAdapter;
import com.renronor.cbpweb.tabs.views.GridRecyclerView;
import com.renronor.cbpweb.tabs.views.recyclerview_helpers.AssetViewHolder;
import com.renronor.cbpweb.tabs.views.recyclerview_helpers.RecyclerTouchListener;
import com.renronor.cbpweb.tabs.views.recyclerview_helpers.SpacingItemDecoration;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * One grid of items: a page container of the feeds or a list of search results, passed as
 * "tab-data-argument". A list with "Show More" ends in a load-more button that fetches the next
 * page of the "Query" from where the shown results end. The loading, error and retry views
 * follow the network state.
 */
public class BaseTabLayout extends Fragment implements Observer, RecyclerTouchListener.OnItemClickListener {

    public static final String TAB_DATA_ARGUMENT = "tab-data-argument";
    public static final String SHOW_MORE_ARGUMENT = "Show More";
    public static final String QUERY_ARGUMENT = "Query";

    /**
     * Records the search asks for per page; a shorter page is the last one.
     */
    public static final int PAGE_SIZE = 12;

    /**
     * Package-private so RetryClickListener can switch them.
     */
    View loadingView;
    View errorView;
    View retryView;

    private GridRecyclerView gridView;
    private AssetAdapter adapter;

    /**
     * Id of the page container shown here, or -1 for a list.
     */
    private int containerId = -1;

    /**
     * Non-null while a page load is running; PageResult drops its result once cancelLoaders has
     * cleared this.
     */
    private ItemLoader itemLoader;
    /**
     * Non-null while a load-more request runs. loadMore refuses a second request, and
     * MoreResultsHandler drops replies once this is cleared.
     */
    private SearchRunnable moreRunnable;
    /**
     * The row whose button and spinner are swapped back when the reply arrives.
     */
    private AssetAdapter.LoadMoreViewHolder loadMoreHolder;

    /**
     * Takes results from loader threads to the main thread; onDestroyView empties its queue.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base_tab, container, false);

        loadingView = rootView.findViewById(R.id.loading_view);
        errorView = rootView.findViewById(R.id.error_view);
        retryView = rootView.findViewById(R.id.retry_view);
        retryView.setOnClickListener(new RetryClickListener(this));

        gridView = rootView.findViewById(R.id.grid_view);
        gridView.addItemDecoration(new SpacingItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.grid_spacing)));
        gridView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), this));

        getData(rootView);
        return rootView;
    }

    /**
     * Shows the argument's items. Offline it shows the error and retry views instead; a page
     * container that is neither cached nor loaded yet is fetched with an ItemLoader first.
     */
    void getData(View view) {
        // Offline, nothing is loaded and the grid is hidden until RetryClickListener calls getData
        // again.
        if (!HttpHelper.isNetworkAvailable(getActivity())) {
            loadingView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.VISIBLE);
            return;
        }

        Bundle arguments = getArguments();
        Serializable data = arguments != null ? arguments.getSerializable(TAB_DATA_ARGUMENT) : null;

        if (data instanceof ItemContainer) {
            ItemContainer container = (ItemContainer) data;
            // The id is narrowed to int both to key the cache and to match loader reports in
            // update.
            containerId = (int) container.getId();

            // The cache holds the latest state of a page, with the children loaded since
            Object cached = AppConfig.contentCache.get(containerId);
            if (cached != null) {
                container = (ItemContainer) cached;
            }

            if (isLoaded(container)) {
                showItems(new AssetAdapter(container));
            } else {
                // Earlier loads are cancelled first, so only one loader runs for this fragment.
                cancelLoaders();
                itemLoader = new ItemLoader(containerId, this);
                EventBus.post(itemLoader);
            }
        } else if (data instanceof ArrayList) {
            // A list argument is already complete and needs no network load.
            AssetAdapter listAdapter = new AssetAdapter((ArrayList<MediaAsset>) data);
            listAdapter.setLoadMoreEnabled(arguments.getBoolean(SHOW_MORE_ARGUMENT, false));
            showItems(listAdapter);
        } else {
            // Missing or unknown data leaves an empty screen with the spinner hidden.
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * A feed is loaded once it has a child for every item it lists; any other page once it has
     * assets.
     */
    private boolean isLoaded(ItemContainer container) {
        if (container.isFeed()) {
            ArrayList<ItemContainer> children = container.getChildren();
            // Example: a feed listing 5 assets counts as loaded with 5 children but not with 4. A
            // feed that has children and null assets also counts as loaded.
            return children != null && !children.isEmpty()
                    && (container.getAssets() == null || children.size() >= container.getAssets().size());
        }
        // An empty asset list still counts as loaded.
        return container.getAssets() != null;
    }

    private void showItems(AssetAdapter assetAdapter) {
        adapter = assetAdapter;
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        gridView.setAdapter(adapter);
        gridView.setVisibility(View.VISIBLE);
    }

    private void showError() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the page loader and the loaders it starts, on their background threads.
     */
    @Override
    public void update(Observable observable, Object data) {
        // Reports are Pairs of page id and content; reports for any other id are skipped.
        if (!(data instanceof Pair) || !Integer.valueOf(containerId).equals(((Pair) data).first)) {
            return;
        }
        Object content = ((Pair) data).second;
        // Null content marks a failed fetch and leads to the error views.
        if (content == null) {
            uiHandler.post(new PageResult(null));
        } else if (content instanceof ItemContainer && isLoaded((ItemContainer) content)) {
            uiHandler.post(new PageResult((ItemContainer) content));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.ViewHolder holder = gridView.getChildViewHolder(view);

        // The load-more row is recognised by its position, not by its holder type.
        if (adapter.isLoadMorePosition(position)) {
            loadMore((AssetAdapter.LoadMoreViewHolder) holder);
        } else if (holder instanceof AssetViewHolder) {
            MediaItem item = ((AssetViewHolder) holder).getItem();
            if (item instanceof MediaAsset) {
                play((MediaAsset) item);
            } else if (item instanceof ItemContainer) {
                open((ItemContainer) item);
            }
        }
    }

    /**
     * Fire TV devices play in PlayerActivity, phones and tablets in ExoPlayerActivity.
     */
    private void play(MediaAsset asset) {
        // Any platform string other than "amazon", including null, picks ExoPlayerActivity.
        Class<?> player = "amazon".equals(DeviceUtils.getPlatform()) ? PlayerActivity.class : ExoPlayerActivity.class;
        Intent intent = new Intent(getActivity(), player);
        // The asset id is narrowed to int for the extra.
        intent.putExtra("video_id_extra", (int) asset.getId());
        intent.putExtra("video_title_extra", asset.getTitle());
        startActivity(intent);
    }

    /**
     * Shows the container's own items over the current screen; back returns here.
     */
    private void open(ItemContainer container) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAB_DATA_ARGUMENT, container);
        BaseTabLayout fragment = new BaseTabLayout();
        fragment.setArguments(bundle);
        // Uses the activity's fragment manager and its fragment_container, so the new grid
        // replaces whatever that container holds.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Asks for the next page of the query, starting where the shown results end.
     */
    private void loadMore(AssetAdapter.LoadMoreViewHolder holder) {
        // Taps while a request is running are ignored.
        if (moreRunnable != null) {
            return;
        }
        loadMoreHolder = holder;
        holder.loadMoreButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);

        moreRunnable = new SearchRunnable();
        // getArguments is not checked here; load-more is only enabled for a list that came from
        // the arguments.
        moreRunnable.setQuery(getArguments().getString(QUERY_ARGUMENT));
        // The item count includes the load-more row, so one less is the number of results shown.
        // With 12 results the count is 13 and the next page starts at 12.
        moreRunnable.setStartIndex(adapter.getItemCount() - 1);
        moreRunnable.setHandler(new MoreResultsHandler(this));
        EventBus.post(moreRunnable);
    }

    private void onMoreResults(ArrayList<MediaAsset> results) {
        // Cleared first so the next tap can start a new request.
        moreRunnable = null;
        if (results != null) {
            adapter.addAssets(results);
        }
        // Example: with PAGE_SIZE 12, a reply of 7 results appends them and turns load-more off.
        // Exactly 12 keep it on, even if the next page turns out empty. A null reply turns it off
        // without appending.
        if (results == null || results.size() < PAGE_SIZE) {
            adapter.setLoadMoreEnabled(false);
        }
        // Restored in every case, failures included, so the row never stays on its spinner.
        loadMoreHolder.loadMoreButton.setVisibility(View.VISIBLE);
        loadMoreHolder.progressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void cancelLoaders() {
        if (itemLoader != null) {
            // Cancelling and clearing the field make PageResult and MoreResultsHandler ignore
            // anything still on its way.
            itemLoader.cancel();
            itemLoader = null;
        }
        if (moreRunnable != null) {
            moreRunnable.cancel();
            moreRunnable = null;
        }
    }

    @Override
    public void onDestroyView() {
        cancelLoaders();
        // A null token removes every queued PageResult, so none runs against a view that is gone.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Shows a page the loader delivered, or the error views when it could not be fetched.
     */
    private class PageResult implements Runnable {
        private final ItemContainer container;

        PageResult(ItemContainer container) {
            this.container = container;
        }

        @Override
        public void run() {
            // A result that arrives after the view is gone, or after cancelLoaders has cleared
            // itemLoader, is dropped.
            if (getView() == null || itemLoader == null) {
                return;
            }
            // Only the first result of a load is applied; later reports find itemLoader null.
            itemLoader = null;
            if (container == null) {
                showError();
            } else {
                showItems(new AssetAdapter(container));
            }
        }
    }

    /**
     * Receives the next page of search results; holds the fragment weakly, like SearchActivity's
     * handler.
     */
    private static class MoreResultsHandler extends Handler {
        /**
         * Weak so that a pending search does not keep a destroyed fragment reachable.
         */
        private final WeakReference<BaseTabLayout> fragmentRef;

        MoreResultsHandler(BaseTabLayout fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseTabLayout fragment = fragmentRef.get();
            // A null moreRunnable means cancelLoaders ran, so the reply is stale.
            if (fragment == null || fragment.getView() == null || fragment.moreRunnable == null) {
                return;
            }
            // A missing result reads as null, which onMoreResults treats as the last page.
            fragment.onMoreResults((ArrayList<MediaAsset>) msg.getData().getSerializable("SEARCH_RUNNABLE_RESULT_RAW_DATA"));
        }
    }

    /**
     * Reloads the data once the network is available.
     */
    static class RetryClickListener implements View.OnClickListener {
        final BaseTabLayout tabLayout;

        RetryClickListener(BaseTabLayout layout) {
            tabLayout = layout;
        }

        /**
         * While offline this does nothing, so the error and retry views stay up and the user can tap
         * again.
         */
        @Override
        public void onClick(View v) {
            if (HttpHelper.isNetworkAvailable(tabLayout.getActivity())) {
                tabLayout.errorView.setVisibility(View.GONE);
                tabLayout.retryView.setVisibility(View.GONE);
                // The loading view is shown before getData so it is visible while data loads.
                tabLayout.loadingView.setVisibility(View.VISIBLE);
                tabLayout.getData(v);
            }
        }
    }
}
