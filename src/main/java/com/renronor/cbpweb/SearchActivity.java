/*
 * Runs video searches from the action-bar SearchView on every text change, and from ACTION_SEARCH
 * intents at launch or through onNewIntent. Both go through performSearch, which posts a new
 * SearchRunnable on the EventBus with this activity's handler attached. Results come back as a
 * Message to SearchHandler, which holds the activity weakly. It puts either a BaseTabLayout with
 * the results or a ConfirmDialogFragment into R.id.fragment_container. The static page counter
 * gives the start index, and isAlive stops fragment changes once onDestroy has run.
 */
package com.renronor.cbpweb;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.facebook.appevents.AppEventsLogger;
import com.elnefen.cosmobody.coremodule.utils.AnalyticsManager;
import com.elnefen.cosmobody.coremodule.utils.SearchRunnable;
import com.elnefen.cosmobody.events.EventBus;
import com.renronor.cbpweb.account.ConfirmDialogFragment;
import com.renronor.cbpweb.tabs.BaseTabLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Runs queries from ACTION_SEARCH intents and from the SearchView by posting a SearchRunnable per
 * query on the EventBus. SearchHandler shows the results in R.id.fragment_container.
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * Static, so one value is shared by every instance; it is the start index of the next search
     * and goes back to 0 in onDestroy and in performSearch's close-button branch.
     */
    public static int page = 0;

    private SearchView searchView;

    /**
     * Null until onCreateOptionsMenu reads it by reflection, and it stays null if that fails, so
     * every use checks for null.
     */
    private ImageView closeButton = null;

    /**
     * Always the most recently posted runnable, which lets removeCallbacks in onQueryTextSubmit
     * and onDestroy target the latest search.
     */
    private SearchRunnable searchRunnable;

    /**
     * Built at field initialization with this activity, before onCreate runs.
     */
    private SearchHandler handler = new SearchHandler(this);

    private boolean searching = false;

    /**
     * Set true at the end of onCreate and false in onDestroy; SearchHandler drops results while it
     * is false.
     */
    private boolean isAlive;

    private String facebookAppId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        // Kept in a field because onQueryTextSubmit also reads a string from it.
        resources = getResources();
        facebookAppId = resources.getString(R.string.facebook_app_id);
        AnalyticsManager.getInstance().trackScreen(R.string.search_screen);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(0.0F);
        }

        // Gives searchRunnable a handler-wired value before any query exists, so later
        // removeCallbacks calls have a target.
        searchRunnable = new SearchRunnable();
        searchRunnable.setHandler(handler);

        // Only the launching intent is handled here; later ones arrive through onNewIntent.
        handleIntent(getIntent());

        isAlive = true;
    }

    Resources resources;

    private void performSearch(String query) {
        // TextUtils.isEmpty treats null and "" alike, so clearing the field takes the else branch
        // and removes the shown results.
        if (!TextUtils.isEmpty(query)) {
            if (null != closeButton) {
                closeButton.setVisibility(View.VISIBLE);
                page = 0;
            }
            // Each search gets its own runnable, so a search still running keeps its query and
            // start index; its results come back with the query that produced them.
            searchRunnable = new SearchRunnable();
            searchRunnable.setHandler(handler);
            searchRunnable.setQuery(query);
            searchRunnable.setStartIndex(page);
            EventBus.post(searchRunnable);
        } else {
            if (null != closeButton) {
                closeButton.setVisibility(View.GONE);
            }
            // An empty query removes whatever fragment holds the container.
            Fragment fragmentContainer = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (null != fragmentContainer) {
                getSupportFragmentManager().beginTransaction().remove(fragmentContainer).commit();
            }
        }
    }

    private void handleIntent(Intent intent) {
        // Any other action is ignored, so a plain launch shows an empty screen until the user
        // types.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            performSearch(query);
        }
    }

    private void closeScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Expanded at once so the search field is open when the screen appears.
        searchItem.expandActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // The searchable configuration of this component lets SearchView launch ACTION_SEARCH
        // intents back to this activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconified(false);
        searchView.setQueryHint("Search Videos...");
        searchView.onActionViewExpanded();
        // SearchView offers no accessor for its close button, so it is read by reflection
        try {
            // If the field is missing, the exception is caught and logged, closeButton stays null,
            // and searching still works without it.
            Field mCloseButtonField = SearchView.class.getDeclaredField("mCloseButton");
            mCloseButtonField.setAccessible(true);
            closeButton = (ImageView) mCloseButtonField.get(searchView);
        } catch (Exception e) {
            Log.e("Search", "Error finding close button", e);
        }
        if (null != closeButton) {
            // Hidden until a non-empty query makes performSearch show it.
            closeButton.setVisibility(View.GONE);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Searches on every keystroke: typing "abc" posts three runnables, for "a", "ab"
                // and "abc".
                performSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The typed text was already searched through onQueryTextChange, so submitting
                // only logs the keyword and hides the keyboard.
                AppEventsLogger logger = AppEventsLogger.newLogger(SearchActivity.this);
                Bundle params = new Bundle();
                params.putString("keyword", query);
                String eventName = resources.getString(R.string.search_keyword);
                logger.logEvent(eventName, params);
                InputMethodManager inputMgr = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                // Cancels pending posts of the latest runnable on this handler only; earlier
                // runnables are not touched.
                handler.removeCallbacks(searchRunnable);
                // Returning true marks the submit as handled, so SearchView does not also launch
                // its own ACTION_SEARCH intent.
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow goes through onBackPressed, so it finishes the screen too.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static and holding only a WeakReference, so queued result messages do not keep a destroyed
     * activity in memory.
     */
    private static class SearchHandler extends Handler {
        private WeakReference<SearchActivity> activityRef;

        public SearchHandler(SearchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        protected void showEmptyState(SearchActivity activity) {
            if (null == activity) {
                return;
            }

            if (!activity.isAlive) {
                return;
            }

            ConfirmDialogFragment confirm = new ConfirmDialogFragment();
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // commitAllowingStateLoss does not throw when the state is already saved, unlike the
            // commit in showResults.
            ft.replace(activity.findViewById(R.id.fragment_container).getId(), confirm);
            ft.commitAllowingStateLoss();
        }

        protected void showResults(SearchActivity activity, ArrayList dataObjects, String query) {
            if (null == activity) {
                return;
            }

            // Unlike showEmptyState, this also skips an activity that is finishing but not yet
            // destroyed.
            if (!activity.isAlive || activity.isFinishing()) {
                return;
            }

            if (dataObjects != null) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putSerializable(BaseTabLayout.TAB_DATA_ARGUMENT, dataObjects);
                // A full page hints at more results: if PAGE_SIZE were 20, 20 results set the flag
                // and 19 leave it absent.
                if (dataObjects.size() >= BaseTabLayout.PAGE_SIZE) {
                    bundle.putBoolean(BaseTabLayout.SHOW_MORE_ARGUMENT, true);
                }
                // The query comes from the message, so the fragment gets the query that produced
                // these results, not the current text.
                bundle.putString(BaseTabLayout.QUERY_ARGUMENT, query);
                BaseTabLayout searchFragment = new BaseTabLayout();
                searchFragment.setArguments(bundle);
                ft.replace(activity.findViewById(R.id.fragment_container).getId(), searchFragment);
                ft.commit();
            } else {
                showEmptyState(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the activity was collected are dropped.
            SearchActivity activity = activityRef.get();
            if (null == activity)
                return;
            Bundle messageBundle = msg.getData();
            // A null payload and an empty list both show the empty state; only a non-empty list
            // reaches showResults.
            Serializable serializedObject = messageBundle.getSerializable("SEARCH_RUNNABLE_RESULT_RAW_DATA");
            if (null != serializedObject) {
                ArrayList mediaAssetsArr = (ArrayList) serializedObject;
                if (mediaAssetsArr.isEmpty()) {
                    Log.d("SearchActivity", "Data objects list is empty.");
                    showEmptyState(activity);
                } else {
                    Log.d("SearchActivity", "MediaAsset array :" + mediaAssetsArr.toString());
                    showResults(activity, mediaAssetsArr, messageBundle.getString("SEARCH_RUNNABLE_QUERY"));
                }
            } else {
                Log.d("SearchActivity", "SerializedObject is null.");
                showEmptyState(activity);
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Removes the latest runnable's pending posts before the activity is torn down.
        handler.removeCallbacks(searchRunnable);
        super.onDestroy();
        // Set after super.onDestroy; handler messages run on the main thread, so none can run
        // between these lines.
        this.isAlive = false;
        // Without this, the next SearchActivity would inherit this one's start index, because the
        // field is static.
        page = 0; // resetting Static Page variable
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

}
