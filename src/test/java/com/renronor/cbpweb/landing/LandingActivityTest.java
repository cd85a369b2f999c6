/*
 * Checks what the launcher screen does on start-up and on its buttons, driving it with Robolectric
 * against TestBackend's server and a billing service whose owned subscription each test sets. Each
 * test writes the "login" preferences and/or marks a subscription as owned, builds
 * LandingActivity, then reads the queue of intents it started. Restore tests chain three
 * activities by hand: the restore IabActivity the landing screen queued, then the LoginActivity
 * the restore leads to, then the screen login moves on to. setUp clears the session and billing
 * state first, so no test sees another's user id or owned token.
 */
package com.renronor.cbpweb.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.elnefen.cosmobody.coremodule.session.SessionStore;
import com.elnefen.cosmobody.inappbilling.IabActivity;
import com.renronor.cbpweb.BuildConfig;
import com.renronor.cbpweb.HomeActivity;
import com.renronor.cbpweb.LandingActivity;
import com.renronor.cbpweb.LoginActivity;
import com.renronor.cbpweb.R;
import com.renronor.cbpweb.TestBackend;
import com.renronor.cbpweb.account.StartFreeTrialFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** The launcher: stored login, the trial / log-in choice and restoring an owned subscription. */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    /**
     * Used for its record of the last sign-up request, which tests check to tell a new account
     * from an existing one.
     */
    private BackendServer server;
    /**
     * The same "login" preferences file the app reads, so values written here act as a stored
     * login.
     */
    private SharedPreferences login;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // SessionStore is static; without clearing it, a user id signed in by an earlier test
        // would satisfy the user-id assertions.
        SessionStore.clear();
        // Drops owned subscriptions and queued payments left by earlier tests in this JVM.
        InAppBillingServiceStandIn.resetForTest();
        login = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    private static void assertLogin(Intent intent, boolean autologin) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The default of false means an intent without the extra counts as a manual login.
        assertEquals(autologin, intent.getBooleanExtra("autologin", false));
    }

    /** Runs the restore IabActivity the landing screen started. */
    private static void runRestore(LandingActivity landing) {
        // getNextStartedActivity removes the intent from the queue, so later reads in the test see
        // only what started after the restore.
        Intent restore = shadowOf(landing).getNextStartedActivity();
        assertEquals("purchase_updates", restore.getStringExtra("purchase_or_purchase_updates"));
        // setup() runs the restore through its lifecycle; its outcome is then posted back to the
        // landing screen.
        Robolectric.buildActivity(IabActivity.class, restore).setup();
    }

    @Test
    public void storedLoginGoesToAutoLogin() {
        // A stored email and password with logout "no" is the case that skips the choice screen.
        login.edit().putString("email", "jane@example.com").putString("password", "password123")
                .putString("logout", "no").commit();
        LandingActivity landing = Robolectric.setupActivity(LandingActivity.class);

        assertLogin(shadowOf(landing).getNextStartedActivity(), true);
        // Landing hands off to auto-login and closes itself.
        assertTrue(landing.isFinishing());
    }

    @Test
    public void loggedOutUserChoosesTrialOrLogIn() {
        // Logged out after a restore: Google Play still owns the subscription, and is not asked
        login.edit().putString("email", "").putString("password", "").putString("authenticator", "gp-token-1003")
                .putString("logout", "yes").commit();
        // The owned token matches the stored authenticator, yet no restore starts while logout is
        // "yes".
        InAppBillingServiceStandIn.ownSubscriptionForTest(BuildConfig.APPLICATION_ID, BuildConfig.SKU_ANDROID, "gp-token-1003");
        LandingActivity landing = Robolectric.setupActivity(LandingActivity.class);
        assertNull(shadowOf(landing).getNextStartedActivity());

        landing.findViewById(R.id.log_in_button).performClick();
        assertLogin(shadowOf(landing).getNextStartedActivity(), false);
        landing.findViewById(R.id.start_free_trial_button).performClick();
        // The dialog fragment is shown through a posted transaction, so the main looper must run
        // before the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        StartFreeTrialFragment trial = (StartFreeTrialFragment) landing.getSupportFragmentManager()
                .findFragmentByTag("start_free_trial");
        assertTrue(trial.getDialog().isShowing());
        // Opening the trial dialog keeps the landing screen alive, unlike auto-login.
        assertFalse(landing.isFinishing());
    }

    /** Google Play owns the subscription with this token; the landing screen restores it. */
    private LandingActivity restoreOwned(String token) {
        InAppBillingServiceStandIn.ownSubscriptionForTest(BuildConfig.APPLICATION_ID, BuildConfig.SKU_ANDROID, token);
        LandingActivity landing = Robolectric.setupActivity(LandingActivity.class);
        runRestore(landing);
        return landing;
    }

    /** Runs the LoginActivity the restore opened; returns the screen it went on to. */
    private Intent signInAfterRestore(LandingActivity landing) throws Exception {
        Intent[] started = new Intent[1];
        // A one-slot array lets the lambda store the intent it polls for, since lambdas can only
        // capture effectively final locals; polling is needed because the restore reaches the
        // backend off the main thread.
        TestBackend.waitFor(() -> (started[0] = shadowOf(landing).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, started[0]).setup().get();
        // LoginActivity finishes only after its backend call returns, and then its next started
        // intent is the destination.
        TestBackend.waitFor(loginScreen::isFinishing);
        return shadowOf(loginScreen).getNextStartedActivity();
    }

    @Test
    public void ownedSubscriptionWithAnAccountSignsInAsItsUser() throws Exception {
        // Its sign-up is refused ("Username has already been taken") and the token signs in
        LandingActivity landing = restoreOwned("gp-token-1003");
        assertEquals(HomeActivity.class.getName(), signInAfterRestore(landing).getComponent().getClassName());
        // No recorded sign-up shows the refused sign-up is not stored, so an existing account is
        // detected.
        assertNull(server.getLastSignUp());
        // The test expects the account with this token to be user 1003.
        assertEquals(1003L, SessionStore.getUserId());
        assertEquals("gp-token-1003", login.getString("authenticator", null));
    }

    @Test
    public void newOwnedSubscriptionSignsUpThenSignsIn() throws Exception {
        LandingActivity landing = restoreOwned("gp-token-new-7");

        assertEquals(HomeActivity.class.getName(), signInAfterRestore(landing).getComponent().getClassName());
        assertEquals("gp-token-new-7", server.getLastSignUp().get("authenticator").getAsString());
        // The session's user id must be the one the server assigned in the sign-up it recorded.
        assertEquals(server.getLastSignUp().get("user_id").getAsLong(), SessionStore.getUserId());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void withoutOwnedSubscriptionTheChoiceStays() {
        LandingActivity landing = Robolectric.setupActivity(LandingActivity.class);
        // With nothing owned, the restore runs and reports nothing.
        runRestore(landing);

        assertNull(shadowOf(landing).getNextStartedActivity());
        assertNull(login.getString("authenticator", null));
        assertNotNull(landing.findViewById(R.id.start_free_trial_button));
        assertFalse(landing.isFinishing());
    }
}
