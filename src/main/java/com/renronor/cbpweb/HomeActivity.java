/*
 * Shows the home screen once AppConfig.initialized is set, and otherwise redirects to
 * LandingActivity. onCreate posts one ItemLoader for the feed list through EventBus, and that
 * loader reports back to update with a SparseArray of pages keyed by id. update moves to the UI
 * thread. showPages orders the pages by AppConfig.feedPageIds and hands them to PagesAdapter,
 * which rebuilds one BaseTabLayout per page on every call. Drawer taps go from
 * NavItemClickListener to onNavItemSelected, which opens login, dialogs, mail, the store listing
 * or logs out. onDestroy cancels the loader so that late reports are dropped in showPages.
 */
package com.renronor.cbpweb;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.elnefen.cosmobody.coremodule.model.ItemContainer;
import com.elnefen.cosmobody.coremodule.session.SessionStore;
import com.elnefen.cosmobody.coremodule.utils.AnalyticsManager;
import com.elnefen.cosmobody.coremodule.utils.AppConfig;
import com.elnefen.cosmobody.coremodule.utils.ItemLoader;
import com.renronor.cbpweb.dialogs.EndSubscriptionFragment;
import com.elnefen.cosmobody.events.EventBus;
import com.renronor.cbpweb.account.FollowUsFragment;
import com.renronor.cbpweb.account.LoginFragment;
import com.renronor.cbpweb.fragments.BaseFragment;
import com.renronor.cbpweb.navigation.ActionNavItem;
import com.renronor.cbpweb.navigation.NavItem;
import com.renronor.cbpweb.navigation.SimpleNavItem;
import com.renronor.cbpweb.tabs.BaseTabLayout;
import com.renronor.cbpweb.widgets.SafeTouchLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The home screen: one tab per page of the feed list, loaded with an ItemLoader on
 * AppConfig.rokuFeedsUrl, and the navigation drawer. A visitor who has not come through login or
 * the trial (AppConfig.initialized unset) is sent to LandingActivity.
 */
public class HomeActivity extends AppCompatActivity implements Observer {

    /**
     * The drawer host: onCreate wires drawerToggle to it, and onNavItemSelected closes it before
     * acting on a row.
     */
    private SafeTouchLayout drawerLayout;
    private ListView navList;
    /**
     * Stays null when onCreate redirects before building the views, hence the null checks in
     * onOptionsItemSelected, onPostCreate and onConfigurationChanged.
     */
    private ActionBarDrawerToggle drawerToggle;
    private ViewPager viewPager;
    /**
     * Visible until the first accepted showPages call hides it; nothing shows it again.
     */
    private View progressView;

    private PagesAdapter pagesAdapter;
    /**
     * Set only after the initialized check passes; showPages reads its cancelled state and
     * onDestroy cancels it.
     */
    private ItemLoader feedsLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning before setContentView leaves every view field and feedsLoader null, which the
        // later lifecycle methods allow for.
        if (!AppConfig.initialized) {
            startActivity(new Intent(this, LandingActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        AnalyticsManager.getInstance().trackScreen(R.string.home_screen);

        drawerLayout = findViewById(R.id.drawer_layout);
        navList = findViewById(R.id.nav_list);
        viewPager = findViewById(R.id.view_pager);
        progressView = findViewById(R.id.home_progress);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Zero elevation removes the action bar's shadow.
            actionBar.setElevation(0.0F);
        }

        navList.setAdapter(new NavItemAdapter(this, createNavItems()));
        navList.setOnItemClickListener(new NavItemClickListener());

        pagesAdapter = new PagesAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagesAdapter);

        // The cache is shared by every loader: pages of an earlier session must not be taken for
        // this one's
        AppConfig.contentCache.clear();
        // The activity itself is the observer, so results come back through update rather than on
        // this thread.
        feedsLoader = new ItemLoader(AppConfig.rokuFeedsUrl, this);
        EventBus.post(feedsLoader);
    }

    /**
     * Login and Connect Your Account are actions set apart in the list; the rest are plain rows.
     */
    private List<NavItem> createNavItems() {
        List<NavItem> items = new ArrayList<NavItem>();
        items.add(ActionNavItem.create(NavItem.NavItemType.LOGIN));
        items.add(ActionNavItem.create(NavItem.NavItemType.CONNECT_ACCOUNT));
        items.add(SimpleNavItem.create(NavItem.NavItemType.FOLLOW_US));
        items.add(SimpleNavItem.create(NavItem.NavItemType.ACCOUNT_QUESTIONS));
        items.add(SimpleNavItem.create(NavItem.NavItemType.FEEDBACK));
        items.add(SimpleNavItem.create(NavItem.NavItemType.RATE_APP));
        items.add(SimpleNavItem.create(NavItem.NavItemType.LOG_OUT));
        return items;
    }

    /**
     * Called by the feed loaders on their background threads. The full set of pages comes once
     * every listed page is cached, and again each time a feed page has all its children.
     */
    @Override
    public void update(Observable observable, Object data) {
        // Any notification that is not a SparseArray is ignored.
        if (data instanceof SparseArray) {
            final SparseArray<ItemContainer> result = (SparseArray<ItemContainer>) data;
            // Views may only be touched on the main thread, so the result is handed over there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPages(result);
                }
            });
        }
    }

    /**
     * One tab per page in the feed list's order, titled through AppConfig.translateTitle; a page
     * whose title translates to null is left out.
     */
    private void showPages(SparseArray<ItemContainer> result) {
        // Loaders started by the feed loader still report after this screen cancelled it
        if (feedsLoader.isCancelled() || AppConfig.feedPageIds == null) {
            return;
        }
        List<ItemContainer> pages = new ArrayList<ItemContainer>();
        List<String> titles = new ArrayList<String>();
        // feedPageIds fixes the tab order, not the key order of the SparseArray. Example: ids [7,
        // 3, 9] with 9 missing from result give tabs for 7 and then 3.
        for (Integer id : AppConfig.feedPageIds) {
            // A null id is skipped instead of being unboxed for result.get, which would throw.
            ItemContainer page = id != null ? result.get(id) : null;
            String title = page != null ? AppConfig.translateTitle(page.getTitle()) : null;
            if (title != null) {
                pages.add(page);
                titles.add(title);
            }
        }
        progressView.setVisibility(View.GONE);
        // Both lists are replaced together, so pages and titles stay index-aligned as getItem and
        // getPageTitle require.
        pagesAdapter.setPages(pages, titles);
    }

    private void onNavItemSelected(NavItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        NavItem.NavItemType type = item.getType();

        if (type == NavItem.NavItemType.LOGIN) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (type == NavItem.NavItemType.CONNECT_ACCOUNT) {
            Bundle args = new Bundle();
            args.putString(BaseFragment.ARG_TYPE, "connect");
            args.putString(BaseFragment.ARG_TITLE, item.getTitle());
            args.putBoolean("connect", true);
            args.putBoolean("SHOW_AS_DIALOG", true);
            args.putBoolean("autologin", false);
            LoginFragment loginFragment = new LoginFragment();
            loginFragment.setArguments(args);
            loginFragment.show(getSupportFragmentManager(), "connect");
        } else if (type == NavItem.NavItemType.FOLLOW_US) {
            Bundle args = new Bundle();
            args.putString(BaseFragment.ARG_TITLE, item.getTitle());
            args.putBoolean("SHOW_AS_DIALOG", true);
            FollowUsFragment followUsFragment = new FollowUsFragment();
            followUsFragment.setArguments(args);
            followUsFragment.show(getSupportFragmentManager(), "follow_us");
        } else if (type == NavItem.NavItemType.ACCOUNT_QUESTIONS) {
            new EndSubscriptionFragment().show(getSupportFragmentManager(), "account_questions");
        } else if (type == NavItem.NavItemType.FEEDBACK) {
            // ACTION_SENDTO with a mailto URI limits the handlers to mail apps.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
            startExternal(intent);
        } else if (type == NavItem.NavItemType.RATE_APP) {
            // The market scheme needs a store app. Without one, the same listing opens as a web
            // page, and if that also has no handler, startExternal shows a toast.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startExternal(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (type == NavItem.NavItemType.LOG_OUT) {
            logOut();
        }
    }

    /**
     * Shows a short toast instead of throwing when no installed app can handle the intent.
     */
    private void startExternal(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_app_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ends the session: auto-login stays off until the next sign-in, the stored password is
     * dropped, and the landing screen opens in a new task.
     */
    private void logOut() {
        SessionStore.clear();
        SharedPreferences.Editor editor = getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        // LandingActivity reads "yes" here both to skip auto-login and to skip asking for an owned
        // subscription.
        editor.putString("logout", "yes");
        editor.remove("password");
        editor.apply();
        AnalyticsManager.getInstance().trackLoginState(false, 2);
        // Cleared so that any HomeActivity created later sends the user back to LandingActivity.
        AppConfig.initialized = false;

        Intent intent = new Intent(this, LandingActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the task, so back cannot return to
        // the signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button first; only other items reach the search check.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_home_search) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            // Run after the activity restores its state, so the toggle icon matches whether the
            // drawer is open.
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause, so the Facebook SDK sees when this screen is in
        // the foreground.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate redirected early. Once cancelled, showPages ignores any result still
        // on its way.
        if (feedsLoader != null) {
            feedsLoader.cancel();
        }
        super.onDestroy();
    }

    private class NavItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onNavItemSelected((NavItem) parent.getItemAtPosition(position));
        }
    }

    /**
     * Drawer rows: each NavItem kind (SimpleNavItem 0, ActionNavItem 1) has its own row layout.
     */
    private static class NavItemAdapter extends ArrayAdapter<NavItem> {

        /**
         * Resource id 0, because getView inflates its own layout for each kind.
         */
        NavItemAdapter(Context context, List<NavItem> items) {
            super(context, 0, items);
        }

        @Override
        public int getViewTypeCount() {
            // Must cover both values getKind returns, 0 and 1, so ListView reuses a row only for
            // an item of the same kind.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getKind();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NavItem item = getItem(position);
            View row = convertView;
            // A recycled row already has the right layout because view types keep the kinds apart,
            // so only the title is set again.
            if (row == null) {
                int layout = item.getKind() == 1 ? R.layout.nav_item_action : R.layout.nav_item_simple;
                row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
            }
            ((TextView) row.findViewById(R.id.nav_item_title)).setText(item.getTitle());
            return row;
        }
    }

    /**
     * A BaseTabLayout per page. Every new set of pages rebuilds the tabs, so a feed page shows the
     * children loaded since.
     */
    private static class PagesAdapter extends FragmentStatePagerAdapter {

        /**
         * Empty at first, so the pager shows no tabs before the first showPages.
         */
        private List<ItemContainer> pages = new ArrayList<ItemContainer>();
        private List<String> titles = new ArrayList<String>();

        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Stores the caller's lists by reference; HomeActivity builds new lists on every call.
         */
        void setPages(List<ItemContainer> pages, List<String> titles) {
            this.pages = pages;
            this.titles = titles;
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new BaseTabLayout on each call, with the page passed as a serializable
            // argument.
            Bundle bundle = new Bundle();
            bundle.putSerializable(BaseTabLayout.TAB_DATA_ARGUMENT, pages.get(position));
            BaseTabLayout fragment = new BaseTabLayout();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every tab fragment on
            // notifyDataSetChanged, rather than keeping fragments built from older page data.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
