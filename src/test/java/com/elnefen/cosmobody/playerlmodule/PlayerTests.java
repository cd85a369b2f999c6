/*
 * Shared setup for the player tests. start() brings up the backend through TestBackend, switches
 * analytics to dry run and makes the "GAv4" tag loggable at verbose level, then empties the
 * session. signIn() fills the session, intent() builds a player's launch intent, and events()
 * reads back from the log which events were sent. Call start() before signIn() in each test,
 * because start() clears whatever signIn() put in the session.
 */
package com.elnefen.cosmobody.playerlmodule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elnefen.cosmobody.coremodule.session.SessionStore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.renronor.cbpweb.TestBackend;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.BackendServer;

/** What the player tests share: the backend, a session, and the analytics events the app sent. */
final class PlayerTests {

    /**
     * Group 1 takes the text after "ea=" up to the next comma in a logged hit. For a message
     * "Would have sent hit: ... ea=play, el=x", group 1 is "play".
     */
    private static final Pattern EVENT_ACTION = Pattern.compile("Would have sent hit: .*\\bea=([^,]*)");

    private PlayerTests() {
    }

    static BackendServer start() throws Exception {
        BackendServer backend = TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Analytics hits are logged instead of sent
        GoogleAnalytics.getInstance(app).setDryRun(true);
        // The dry-run hit lines are logged at verbose level, so the tag must be loggable at that
        // level for ShadowLog to keep them for events().
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        SessionStore.clear();
        return backend;
    }

    /** Jane (user 1001 in the backend's data) signed in; her password stored unless previewing. */
    static void signIn(boolean storedLogin) {
        SessionStore.setUserId(1001);
        SessionStore.setAccessToken("token-jane-1001");
        // With false, only the session is set, so the login preferences get no password and no
        // logout flag.
        if (storedLogin) {
            RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                    .putString("password", "password123").putString("logout", "no").commit();
        }
    }

    static Intent intent(Class<?> player, int assetId) {
        return new Intent(RuntimeEnvironment.getApplication(), player)
                .putExtra("video_id_extra", assetId).putExtra("video_title_extra", "movie");
    }

    /** The event actions of the analytics hits sent so far, in order. */
    static List<String> events() {
        List<String> actions = new ArrayList<>();
        // Lines on this tag that are not a hit with an event action are skipped, and an empty log
        // gives an empty list.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            Matcher matcher = EVENT_ACTION.matcher(item.msg);
            if (matcher.find()) {
                actions.add(matcher.group(1));
            }
        }
        return actions;
    }
}
