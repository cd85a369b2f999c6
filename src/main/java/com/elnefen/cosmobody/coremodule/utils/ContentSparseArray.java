package com.elnefen.cosmobody.coremodule.utils;

import android.util.SparseArray;

import com.elnefen.cosmobody.coremodule.model.ItemContainer;

import java.util.HashMap;

/**
 * A slightly customized SparseArray that maps integer keys to ItemContainer objects and
 * additionally indexes them by their parent page id. Loaders on several threads share it, so
 * reads and writes hold its lock.
 */
public class ContentSparseArray extends SparseArray {
    /**
     * Indexed by parent page id. A later container with the same parent page id replaces the
     * earlier one here, while the sparse array keeps both under their own keys.
     */
    private HashMap<Long, ItemContainer> entriesById = new HashMap<Long, ItemContainer>();

    /**
     * Stores the container under the given key and indexes it by its parent page id
     *
     * @param key   hash key object input parameter
     * @param value object containing values of a feed response
     */

    public synchronized void putContent(int key, ItemContainer value) {
        // Must call super.put. Calling put would route back here and recurse without end.
        super.put(key, value);

        // Keeps put and clear from throwing if the index is null.
        if (entriesById == null) {
            entriesById = new HashMap<>();
        }

        // A null value is stored in the array but not indexed.
        if (value != null) {
            entriesById.put((long) value.getParentPageId(), value);
        }
    }

    /**
     * {@inheritDoc} Also clears the index of entries by id.
     */
    @Override
    public synchronized void clear() {
        super.clear();

        if (entriesById == null) {
            entriesById = new HashMap<>();
        } else {
            entriesById.clear();
        }
    }

    @Override
    public synchronized Object get(int key, Object valueIfKeyNotFound) {
        return super.get(key, valueIfKeyNotFound);
    }

    /**
     * Delegates to putContent() so that the index of entries by id stays in sync.
     *
     * @param key   hash key object input parameter
     * @param value object containing values of a feed response
     */
    @Override
    public void put(int key, Object value) {
        // Any value that is not an ItemContainer throws ClassCastException before anything is
        // stored.
        putContent(key, (ItemContainer) value);
    }

}
