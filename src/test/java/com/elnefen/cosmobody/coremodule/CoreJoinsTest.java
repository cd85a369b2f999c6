/*
 * Robolectric tests that start the app under its application class and check where the core
 * module's parts meet. They cover the config values derived from BuildConfig, the singletons made
 * at start, the thread the event bus uses, ItemLoader cancellation and how loaded children join
 * their parent, and VideoAssetView selection. Tests that load content call TestBackend.start()
 * first so loaders have a backend to answer them. Loaders and tests share static AppConfig state
 * such as contentCache, which is how a cached parent is found by id.
 */
package com.elnefen.cosmobody.coremodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.elnefen.cosmobody.coremodule.model.ItemContainer;
import com.elnefen.cosmobody.coremodule.model.MediaItem;
import com.elnefen.cosmobody.coremodule.ui_helpers.views.VideoAssetView;
import com.elnefen.cosmobody.coremodule.utils.AnalyticsManager;
import com.elnefen.cosmobody.coremodule.utils.AppConfig;
import com.elnefen.cosmobody.coremodule.utils.AppController;
import com.elnefen.cosmobody.coremodule.utils.ItemLoader;
import com.elnefen.cosmobody.coremodule.utils.volley.RequestManager;
import com.elnefen.cosmobody.events.EventBus;
import com.renronor.cbpweb.BuildConfig;
import com.renronor.cbpweb.TestBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The app's start and the core parts joined under one name. */
@RunWith(RobolectricTestRunner.class)
public class CoreJoinsTest {

    @Test
    public void startLoadsBuildConfigAndCreatesManagers() {
        // Robolectric builds the application class named in the manifest, so this checks that it
        // is AppController.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertEquals(BuildConfig.BASE_URL, AppConfig.baseUrl);
        assertEquals(BuildConfig.AUTH_BASE_URL, AppConfig.authBaseUrl);
        // Both URLs are derived by appending a fixed path to BASE_URL. The search URL ends in
        // query= so a term can be appended directly.
        assertEquals(BuildConfig.BASE_URL + "/v2/search?query=", AppConfig.searchUrl);
        assertEquals(BuildConfig.BASE_URL + "/v2/roku/feeds", AppConfig.rokuFeedsUrl);
        assertEquals(BuildConfig.SKU_ANDROID, AppConfig.skuAndroid);
        assertNotNull(RequestManager.getInstance());
        assertNotNull(AnalyticsManager.getInstance());
    }

    @Test
    public void eventBusRunsOffTheUiThreadAndCancelledLoaderDoesNothing() throws Exception {
        TestBackend.start();
        // The reference and latch carry the worker thread back to this thread. The 5 s limit on
        // await fails the test instead of hanging if the task never runs.
        AtomicReference<Thread> ran = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        EventBus.post(() -> {
            ran.set(Thread.currentThread());
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), ran.get());

        List<Object> seen = new ArrayList<>();
        ItemLoader loader = new ItemLoader(AppConfig.rokuFeedsUrl, (o, arg) -> seen.add(arg));
        // run() is called on this thread after cancel(), so the observer would have been called
        // synchronously by now if cancellation were ignored.
        loader.cancel();
        loader.run();
        assertTrue(seen.isEmpty());
    }

    @Test
    public void childPagesJoinTheirParentOnceInItsListedOrder() throws Exception {
        TestBackend.start();
        // The parent lists 31 before 32. That listed order, not the order the loads finish, is
        // what getChildren must keep.
        ItemContainer trainers = new ItemContainer(new JSONObject(
                "{'id':3,'title':'Trainers','type':'feed','items':[{'id':31},{'id':32}]}"), -1);
        // Loaders look up their parent in the shared cache by the index set below, so the parent
        // must be stored under id 3 before they run.
        AppConfig.contentCache.putContent(3, trainers);
        // Coach Leo's load finishes first, and again when a tab reloads the page
        for (int id : new int[] {32, 31, 32}) {
            ItemLoader loader = new ItemLoader(id, null);
            // The index is the parent's id, 3, which the loaded child joins.
            loader.setIndex(3);
            loader.run();
        }
        List<String> titles = new ArrayList<>();
        for (ItemContainer child : trainers.getChildren()) {
            titles.add(child.getTitle());
        }
        // Three loads give two children. The repeated 32 adds no duplicate, and 31 comes first
        // although it loaded second. The titles are the backend's answers for 31 and 32.
        assertEquals(Arrays.asList("Coach Maya", "Coach Leo"), titles);
    }

    @Test
    public void videoAssetViewSelectsOnClickAndDpadCentreOnly() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> selected = new ArrayList<>();
        // Records each selection as title, section/item and label, for example Trainers 2/5 home
        // for the asset set below.
        VideoAssetView view = new VideoAssetView(activity, null) {
            @Override
            public void onAssetSelected(MediaItem asset, int sectionIdx, int itemIdx, String label) {
                selected.add(asset.getTitle() + " " + sectionIdx + "/" + itemIdx + " " + label);
            }
        };
        view.setAsset(new ItemContainer(new JSONObject("{'id':3,'title':'Trainers'}"), -1), 2, 5, "home");
        view.getHolder();
        activity.setContentView(view);
        view.setFocusable(true);
        view.requestFocus();
        // Idling runs the layout and focus work posted by setContentView and requestFocus, so the
        // inflated title view can be found.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(view.findViewById(R.id.video_asset_title));

        view.performClick();
        assertEquals(Arrays.asList("Trainers 2/5 home"), selected);
        // A DPAD_CENTER key-up counts as a second selection and is reported as handled. DPAD_LEFT
        // is not handled and adds nothing.
        assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)));
        assertEquals(2, selected.size());
        assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertEquals(2, selected.size());
    }
}
