/*
 * Loads content pages in the background, and the type of the target picks the work. An Integer
 * fetches one page through RokuJsonParser and caches it. A String URL fetches a list of ids and
 * starts one loader per id. An Integer[] starts those loaders directly. Observers are told in
 * turn: first the id array, then each cached page (or its updated parent), and finally a
 * SparseArray of every page in AppConfig.feedPageIds once all of them are in
 * AppConfig.contentCache. Any setIndex call has to come before run, because loadEach copies the
 * index into every child loader.
 */
package com.elnefen.cosmobody.coremodule.utils;

import android.util.Pair;
import android.util.SparseArray;

import com.elnefen.cosmobody.events.EventBus;
import com.elnefen.cosmobody.background.tasks.BaseLoader;
import com.elnefen.cosmobody.coremodule.model.ItemContainer;
import com.elnefen.cosmobody.coremodule.pages.loader.RokuJsonParser;
import com.elnefen.cosmobody.coremodule.utils.http.HttpHelper;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemLoader extends BaseLoader {

    /**
     * Registered on this loader and handed to the parser and to every loader spawned here, so one
     * observer hears the whole chain.
     */
    private Observer observer;
    /**
     * Only values above zero take the parent path in loadItem; -1 and 0 store the page under its
     * own id.
     */
    private int index = -1;
    private Object target;

    public ItemLoader(Object target, Observer observer) {
        this.target = target;
        this.observer = observer;

        if (this.observer != null) {
            addObserver(this.observer);
        }
    }

    /**
     * The fetch blocks, so cancellation is checked both before and after it; a load cancelled
     * during the fetch neither caches nor notifies.
     */
    private void loadItem(Integer id) {
        if (isCancelled()) {
            return;
        }

        RokuJsonParser jsonLoader = new RokuJsonParser(observer, index);

        Pair<Integer, ItemContainer> resultPage = jsonLoader.fetchPage(id);

        if (isCancelled()) {
            return;
        }

        boolean arrayListReady = false;
        if (index > 0) {
            // The loaders of one parent run at once; one at a time extends it, into a copy of its
            // list, so that a screen showing the parent never sees the list change under it.
            synchronized (AppConfig.contentCache) {
                ItemContainer container = (ItemContainer) AppConfig.contentCache.get(index);
                if (container != null) {
                    // Each child once (a page loaded again replaces its copy), in the order the
                    // parent lists them, whichever load finishes first.
                    ArrayList<ItemContainer> children = new ArrayList<>();
                    for (ItemContainer child : container.getChildren()) {
                        if (child == null || child.getId() != id) {
                            children.add(child);
                        }
                    }
                    // Example: the parent lists ids [7, 3, 9]. Page 7 is in place and 9 arrives,
                    // with listed 2; 7 sits at position 0 and ranks below 2, so 9 goes at position
                    // 1, giving [7, 9]. When 3 then arrives with listed 1, it goes between them,
                    // giving [7, 3, 9].
                    int listed = listedPosition(container, resultPage.second);
                    int position = 0;
                    while (position < children.size() && listedPosition(container, children.get(position)) < listed) {
                        position++;
                    }
                    children.add(position, resultPage.second);
                    container.setChildren(children);
                    AppConfig.contentCache.putContent(index, container);
                    // True only for the sibling whose page completes the parent's asset count, so
                    // the final SparseArray goes out at most once per parent fill.
                    arrayListReady = children.size() == container.getAssets().size();
                    setChanged();
                    // Observers get the parent's index and container, not the page that was just
                    // loaded.
                    notifyObservers(new Pair<Integer, ItemContainer>(index, container));
                }
            }
        } else {
            AppConfig.contentCache.putContent(id, resultPage.second);
            arrayListReady = true;
            setChanged();
            notifyObservers(resultPage);
        }

        // Publish the full set only once every listed item is cached
        if (AppConfig.feedPageIds != null && AppConfig.feedPageIds.length > 0 && !isCancelled()) {
            SparseArray<ItemContainer> result = new SparseArray<ItemContainer>(AppConfig.feedPageIds.length);
            ItemContainer container;
            for (Integer next : AppConfig.feedPageIds) {
                if (isCancelled()) {
                    return;
                }
                container = (ItemContainer) AppConfig.contentCache.get(next);
                if (container == null) {
                    // A page not yet cached stops the final publish here; the load that caches the
                    // last missing page publishes it instead.
                    return;
                }
                result.put(next, container);
            }

            if (!isCancelled()) {
                if (arrayListReady) {
                    setChanged();
                    notifyObservers(result);
                }
            }
        }
    }

    /**
     * Where the parent lists the child among its items; a child that failed to load (null) goes
     * last.
     */
    private static int listedPosition(ItemContainer parent, ItemContainer child) {
        for (int i = 0; child != null && i < parent.getAssets().size(); i++) {
            if (parent.getAssets().get(i).getId() == child.getId()) {
                return i;
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * The ids are stored in AppConfig.feedPageIds before any child loader is posted, because each
     * child checks that array to decide whether the full set is ready. A failed fetch or
     * unparseable JSON ends the load with no notification.
     */
    private void loadItemsFromUrl(String url) {
        if (url == null || isCancelled()) {
            return;
        }

        String results = HttpHelper.get(url);

        if (results == null || results.isEmpty() || isCancelled()) {
            return;
        }

        JSONObject json = null;
        try {
            json = JSONObjectInstrumentation.init(results);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        AppConfig.feedPageIds = JsonParser.parseIds(json, "items");

        setChanged();
        notifyObservers(AppConfig.feedPageIds);

        // A null slot from parseIds becomes a loader with a null target, and its run returns at
        // once.
        loadEach(AppConfig.feedPageIds);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Each id gets its own ItemLoader, which inherits this loader's observer and index and is
     * posted to EventBus rather than run here.
     */
    public void loadEach(Integer[] ids) {
        if (ids == null || isCancelled()) {
            return;
        }

        for (Integer next : ids) {
            if (isCancelled()) {
                return;
            }
            ItemLoader itemLoader = new ItemLoader(next, observer);
            itemLoader.setIndex(index);
            EventBus.post(itemLoader);
        }
    }

    @Override
    public void run() {
        if (isCancelled() || target == null) {
            return;
        }

        // Any other target type does nothing.
        if (target instanceof Integer) {
            loadItem((Integer) target);
        } else if (target instanceof String) {
            loadItemsFromUrl((String) target);
        } else if (target instanceof Integer[]) {
            loadEach((Integer[]) target);
        }
    }
}
