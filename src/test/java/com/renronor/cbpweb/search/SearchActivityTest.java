/*
 * Tests the search screen by building SearchActivity from a search intent and polling until the
 * fragment container shows the expected result. Results show as a BaseTabLayout whose grid holds
 * one card per match plus, when a page came back full, a load-more item; an empty result shows a
 * ConfirmDialogFragment instead. Grid items are reached by scrolling to a position and idling the
 * main looper so their holders are bound. Typing is driven through the SearchView found in the
 * window's view tree.
 */
package com.renronor.cbpweb.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renronor.cbpweb.R;
import com.renronor.cbpweb.SearchActivity;
import com.renronor.cbpweb.TestBackend;
import com.renronor.cbpweb.account.ConfirmDialogFragment;
import com.renronor.cbpweb.tabs.BaseTabLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search against the backend stand-in: results, "Show More" paging, the empty state. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test needs the backend running before the activity's first query.
        TestBackend.start();
    }

    private static SearchActivity search(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // ACTION_SEARCH with the QUERY extra is how the activity receives its query; passing null
        // opens it without one.
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static Fragment shown(SearchActivity activity) {
        // Returns null when nothing occupies the container, which the clearing test relies on.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The results grid, once it holds count items (cards plus the load-more button). */
    private static RecyclerView results(SearchActivity activity, int count) throws Exception {
        // All three conditions are needed: the fragment swaps in asynchronously, its view may not
        // exist yet, and the adapter fills only when the backend replies. For example, 12 cards
        // plus the load-more item make 13.
        TestBackend.waitFor(() -> shown(activity) instanceof BaseTabLayout && shown(activity).getView() != null
                && grid(activity).getAdapter().getItemCount() == count);
        return grid(activity);
    }

    private static RecyclerView grid(SearchActivity activity) {
        return (RecyclerView) shown(activity).getView().findViewById(R.id.grid_view);
    }

    private static View item(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        // Scrolling only schedules layout; idling lets the grid bind the holder, otherwise
        // findViewHolderForAdapterPosition returns null for an item not yet laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView grid, int position) {
        return ((TextView) item(grid, position).findViewById(R.id.video_asset_title)).getText().toString();
    }

    @Test
    public void queryShowsItsResults() throws Exception {
        RecyclerView grid = results(search("bootcamp"), 3);
        assertEquals("Bootcamp Day 1", title(grid, 0));
        // The third result's description is read from the same bound card view as its title.
        assertEquals("DAY 3", ((TextView) item(grid, 2).findViewById(R.id.video_asset_description)).getText().toString());
    }

    @Test
    public void queryWithoutResultsShowsConfirmWhoseButtonEndsSearch() throws Exception {
        SearchActivity activity = search("zumba");
        // An empty result set swaps a confirm fragment into the container instead of the grid.
        TestBackend.waitFor(() -> shown(activity) instanceof ConfirmDialogFragment && shown(activity).getView() != null);

        shown(activity).getView().findViewById(R.id.confirm_button).performClick();
        // Confirming ends the search with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showMoreFetchesTheNextPageUntilOneComesBackShort() throws Exception {
        SearchActivity activity = search("workout");
        // Twelve of the sixteen matches, then the load-more button
        RecyclerView grid = results(activity, 13);
        // Position 12 is the load-more item after the first page of twelve cards.
        assertEquals("Show More", ((TextView) item(grid, 12).findViewById(R.id.load_more)).getText().toString());

        tap(grid, item(grid, 12));
        // After the tap the count must be exactly 16: four more cards, and the short page adds no
        // load-more item.
        grid = results(activity, 16);
        // The second page starts at position 12, where the load-more item was.
        assertEquals("Maya's Morning Flow", title(grid, 12));
        assertEquals("Leo's Stretch", title(grid, 15));
        // The first page's last card stays at position 11, so the new page is appended rather than
        // replacing the old one.
        assertEquals("Bootcamp Day 3", title(grid, 11));
    }

    @Test
    public void typingAQueryShowsResultsAndClearingItRemovesThem() throws Exception {
        SearchActivity activity = search(null);
        // Gives the activity time to set up its SearchView before the tree is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SearchView searchView = find((ViewGroup) activity.getWindow().getDecorView());

        // Submitting is not needed; changing the text alone triggers the search.
        searchView.setQuery("yoga", false);
        results(activity, 3);

        searchView.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the text removes the results fragment, leaving the container empty.
        assertNull(shown(activity));
    }

    /** A finger tap, as RecyclerTouchListener sees it. */
    private static void tap(RecyclerView grid, View item) {
        // getLeft and getTop are relative to the grid, which is the coordinate space its
        // dispatchTouchEvent expects; the centre of a 100×40 item at left 0 and top 480 is (50,
        // 500).
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same point make a tap for a touch listener on the grid;
        // performClick on the item view would not reach it.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static SearchView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SearchView) {
                return (SearchView) child;
            }
            // Depth-first search, so the first SearchView in child order wins.
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
                return find((ViewGroup) child);
            }
        }
        return null;
    }
}
