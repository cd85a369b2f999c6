package com.renronor.cbpweb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnefen.cosmobody.coremodule.model.ItemContainer;
import com.elnefen.cosmobody.coremodule.model.MediaAsset;
import com.elnefen.cosmobody.coremodule.session.SessionStore;
import com.elnefen.cosmobody.coremodule.utils.AppConfig;
import com.elnefen.cosmobody.playerlmodule.ExoPlayerActivity;
import com.elnefen.cosmobody.playerlmodule.PlayerActivity;
import com.renronor.cbpweb.HomeActivity;
import com.renronor.cbpweb.LandingActivity;
import com.renronor.cbpweb.LoginActivity;
import com.renronor.cbpweb.R;
import com.renronor.cbpweb.SearchActivity;
import com.renronor.cbpweb.TestBackend;
import com.renronor.cbpweb.account.FollowUsFragment;
import com.renronor.cbpweb.account.LoginFragment;
import com.renronor.cbpweb.dialogs.EndSubscriptionFragment;
import com.renronor.cbpweb.tabs.views.AssetAdapter;
import com.renronor.cbpweb.tabs.views.recyclerview_helpers.AssetViewHolder;
import com.renronor.cbpweb.trial.StartFreeTrialTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;

/** The home screen against the backend stand-in: feed tabs, taps, retry offline, the drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // With the app marked as initialized, HomeActivity stays open. The last test clears this
        // flag to see the redirect to landing.
        AppConfig.initialized = true;
    }

    private static HomeActivity open() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // The adapter exists right after setup, but its count only reaches 4 once the feed list
        // has loaded.
        TestBackend.waitFor(() -> pager.getAdapter().getCount() == 4);
        return activity;
    }

    /** The view of the pager's page at index. */
    static View page(HomeActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // Switching without smooth scrolling and then idling makes the pager create this page.
        // getView() below stays null until that fragment's view exists, which tab() allows for.
        pager.setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    /** The grid of the pager's page at index, once it shows count cards. */
    static RecyclerView tab(HomeActivity activity, int index, int count) throws Exception {
        // The one-element array lets the lambda pass the grid out. Each poll looks the page up
        // again, because it may not exist yet.
        RecyclerView[] grid = new RecyclerView[1];
        TestBackend.waitFor(() -> {
            View page = page(activity, index);
            grid[0] = page == null ? null : (RecyclerView) page.findViewById(R.id.grid_view);
            // The wait ends only when the adapter reports exactly count items, such as 6 on the
            // first tab. Any other final count times out after ten seconds.
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() == count;
        });
        return grid[0];
    }

    /** The card (or button) at position, scrolled into view. */
    static View card(RecyclerView grid, int position) {
        grid.scrollToPosition(position);
        // 50 ms of main-looper time lets the scroll lay out the holder.
        // findViewHolderForAdapterPosition returns null for a position that is still off screen,
        // and the next step would then throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** A finger tap on the card, as RecyclerTouchListener sees it. */
    static void tap(RecyclerView grid, int position) {
        View card = card(grid, position);
        // The tap lands at the centre of the card in the grid's coordinates. For example, a card
        // at left 0 with width 200 gives x = 100.
        float x = card.getLeft() + card.getWidth() / 2f;
        float y = card.getTop() + card.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at one point, 50 ms apart, make a short tap rather than a long press or
        // a scroll.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedsShowTabsWithOverriddenTitlesAndCards() throws Exception {
        HomeActivity activity = open();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // "Welcome" translates to "" and is left out; the others keep the feed list's order
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        // Only four titles remain, because the first feed was left out.
        assertEquals(Arrays.asList("What's New", "Programs", "Trainers", "Yoga & Lifestyle"), titles);

        // The first tab has six cards, and card 0 shows a title together with a level as its
        // description.
        View first = card(tab(activity, 0, 6), 0);
        assertEquals("Total Body Burn", text(first, R.id.video_asset_title));
        assertEquals("Intermediate", text(first, R.id.video_asset_description));
        // A feed shows its sub-pages in the order it lists them
        RecyclerView programs = tab(activity, 1, 2);
        assertEquals("30-Day Core Challenge", text(card(programs, 0), R.id.video_asset_title));
        assertEquals("Beginner Bootcamp", text(card(programs, 1), R.id.video_asset_title));
        assertEquals("Sunrise Yoga", text(card(tab(activity, 3, 3), 0), R.id.video_asset_title));
    }

    @Test
    public void noDataCountsNoCardsAndAReusedCardDropsItsOldDescription() throws Exception {
        // A null list and a container whose JSON has no items both count zero items rather than
        // throwing.
        assertEquals(0, new AssetAdapter((ArrayList<MediaAsset>) null).getItemCount());
        assertEquals(0, new AssetAdapter(new ItemContainer(new JSONObject("{'id':9,'title':'Empty'}"), -1)).getItemCount());

        HomeActivity activity = open();
        View first = card(tab(activity, 0, 6), 0);
        assertEquals("Intermediate", text(first, R.id.video_asset_description));
        AssetViewHolder holder = (AssetViewHolder) tab(activity, 0, 6).getChildViewHolder(first);
        // Rebinding the same holder with an asset that has no description hides the description
        // view, so a reused card never shows the text of its previous asset.
        holder.bind(new MediaAsset(new JSONObject("{'id':120,'title':'Cool Down','type':'episode'}")));
        assertEquals("Cool Down", text(first, R.id.video_asset_title));
        assertEquals(View.GONE, first.findViewById(R.id.video_asset_description).getVisibility());
    }

    @Test
    public void offlineShowsRetryAndRetryLoadsOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the shadow knows is set to disconnected before the activity opens, so the
        // first load sees no connection.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        HomeActivity activity = open();
        View page = page(activity, 0);
        View retry = page.findViewById(R.id.retry_view);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.grid_view).getVisibility());

        retry.performClick();
        // Retrying while still offline leaves the retry view shown.
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Reconnecting only the mobile network is enough for the next retry. The grid already
        // holds 6 items right after that click, with no wait.
        shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setConnectionStatus(NetworkInfo.State.CONNECTED);
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.loading_view).getVisibility());
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.grid_view);
        assertEquals(6, grid.getAdapter().getItemCount());
    }

    @Test
    public void tappingAnAssetOpensThePlayerForItsId() throws Exception {
        HomeActivity activity = open();
        RecyclerView grid = tab(activity, 0, 6);

        tap(grid, 1);
        // Card 1 is asset 102, and its title travels in the intent together with its id.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(102, play.getIntExtra("video_id_extra", -1));
        assertEquals("Pilates Sculpt", play.getStringExtra("video_title_extra"));

        // Fire TV plays in PlayerActivity
        ShadowBuild.setManufacturer("Amazon");
        tap(grid, 0);
        play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(101, play.getIntExtra("video_id_extra", -1));
    }

    @Test
    public void tappingAContainerOpensItsItemsTrainersMeetFirst() throws Exception {
        HomeActivity activity = open();
        RecyclerView trainers = tab(activity, 2, 2);
        // Sub-pages in the feed page's order, whichever load finishes first
        assertEquals("Coach Maya", text(card(trainers, 0), R.id.video_asset_title));
        assertEquals("Coach Leo", text(card(trainers, 1), R.id.video_asset_title));

        // Tapping a container card puts a grid of its items into fragment_container, with the
        // intro video first. Tapping that video starts the player for asset 303.
        tap(trainers, 0);
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment opened = fm.findFragmentById(R.id.fragment_container);
        RecyclerView grid = (RecyclerView) opened.getView().findViewById(R.id.grid_view);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Meet Maya", text(card(grid, 0), R.id.video_asset_title));
        assertEquals("Maya's Morning Flow", text(card(grid, 1), R.id.video_asset_title));

        tap(grid, 0);
        assertEquals(303, shadowOf(activity).getNextStartedActivity().getIntExtra("video_id_extra", -1));
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        HomeActivity activity = open();
        ListView nav = (ListView) activity.findViewById(R.id.nav_list);
        // The list has seven entries. Positions 0 to 5 are clicked below, and position 6 is
        // clicked in the log-out test.
        assertEquals(7, nav.getCount());
        FragmentManager fm = activity.getSupportFragmentManager();

        click(nav, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(nav, 1);
        // Entry 1 shows the connect dialog under the tag "connect", the same fragment LoginTest
        // opens directly.
        LoginFragment connect = (LoginFragment) fm.findFragmentByTag("connect");
        assertTrue(connect.getShowsDialog() && connect.getArguments().getBoolean("connect"));
        assertEquals("Connect Your Account", StartFreeTrialTest.shownTitle(connect.getDialog()));
        // The fields and button span the dialog, which takes the screen's width
        assertEquals(nav.getRootView().getWidth(), connect.getDialog().getWindow().getDecorView().getWidth());
        connect.dismiss();

        click(nav, 2);
        FollowUsFragment followUs = (FollowUsFragment) fm.findFragmentByTag("follow_us");
        assertEquals("Follow Us", StartFreeTrialTest.shownTitle(followUs.getDialog()));
        followUs.getView().findViewById(R.id.instagram_layout).performClick();
        // The follow-us dialog's link starts an intent whose data is an app deep link.
        assertEquals("instagram://user?username=examplebrand", shadowOf(activity).getNextStartedActivity().getDataString());
        followUs.dismiss();

        click(nav, 3);
        assertTrue(fm.findFragmentByTag("account_questions") instanceof EndSubscriptionFragment);

        // Entry 4 starts a SENDTO mail intent, and entry 5 opens the app's store page by its
        // package id.
        click(nav, 4);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@app.example", mail.getDataString());

        click(nav, 5);
        assertEquals("market://details?id=com.renronor.cbpweb", shadowOf(activity).getNextStartedActivity().getDataString());

        // Search is an options-menu item, not a drawer entry, so it is invoked through
        // onOptionsItemSelected with a fake menu item.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_home_search));
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void click(ListView nav, int position) {
        // performItemClick needs a view for the row, so one is made from the adapter with no
        // convert view. The row's position is also passed as its id.
        nav.performItemClick(nav.getAdapter().getView(position, null, nav), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logOutClearsTheSessionAndReturnsToLanding() throws Exception {
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        // A stored login together with a token sets up the signed-in state that logging out must
        // undo.
        login.edit().putString("email", "jane@example.com").putString("password", "password123").putString("logout", "no").commit();
        SessionStore.setAccessToken("token-jane-1001");
        HomeActivity activity = open();
        ListView nav = (ListView) activity.findViewById(R.id.nav_list);

        click(nav, 6);
        // Logging out clears the token, sets logout to "yes" and drops only the password, keeping
        // the address for the next login. It then starts landing with CLEAR_TASK, finishes home
        // and resets initialized.
        assertNull(SessionStore.getAccessToken());
        assertEquals("yes", login.getString("logout", null));
        assertNull(login.getString("password", null));
        assertEquals("jane@example.com", login.getString("email", null));
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue((landing.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
        assertFalse(AppConfig.initialized);
    }

    @Test
    public void withoutLoginOrTrialHomeGoesToLanding() {
        AppConfig.initialized = false;
        // Only create() runs, because with initialized false onCreate already redirects to landing
        // and finishes.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).create().get();
        assertEquals(LandingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
