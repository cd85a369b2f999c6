package com.renronor.cbpweb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;

import com.elnefen.cosmobody.coremodule.session.SessionStore;
import com.elnefen.cosmobody.coremodule.utils.AppConfig;
import com.elnefen.cosmobody.coremodule.utils.volley.RequestManager;
import com.renronor.cbpweb.HomeActivity;
import com.renronor.cbpweb.LoginActivity;
import com.renronor.cbpweb.R;
import com.renronor.cbpweb.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import standin.backend.BackendServer;

/** Log in, auto-login and connect account, from LoginActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private BackendServer backend;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // TestBackend.start() leaves the session alone, so it is cleared here to stop a token from
        // an earlier test counting as a sign-in.
        SessionStore.clear();
        // This is the file the app keeps its stored login in. Tests seed it before opening a
        // screen and check it afterwards.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    private static LoginActivity open(boolean autologin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("autologin", autologin);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Idling lets work posted during creation, such as an auto-login request being started,
        // run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static EditText field(View root, int id, String text) {
        EditText field = (EditText) root.findViewById(id);
        // A null text leaves the field unchanged, so a caller can fetch a field just to read its
        // error.
        if (text != null) {
            field.setText(text);
        }
        return field;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void logInFillsSessionAndOpensHome() throws Exception {
        LoginActivity activity = open(false);
        field(activity.findViewById(android.R.id.content), R.id.email, "jane@example.com");
        field(activity.findViewById(android.R.id.content), R.id.password, "password123");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        // The activity finishes after starting home, so isFinishing marks the end of the whole
        // login round trip.
        TestBackend.waitFor(activity::isFinishing);

        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent is examined once.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isUserLoggedIn", false));
        // The backend's data gives this address user 1001 and account "acc-1001", and the session
        // takes both from the login reply.
        assertEquals(1001L, SessionStore.getUserId());
        assertEquals("acc-1001", SessionStore.getAccountId());
        assertEquals("jane@example.com", SessionStore.getUsername());
        assertTrue(SessionStore.getAccessToken().length() > 0);
        // These are the same keys autoLoginSignsInFromStoredLogin seeds: the address, the
        // password, the user id as a string and logout "no".
        assertEquals("jane@example.com", prefs.getString("email", null));
        assertEquals("password123", prefs.getString("password", null));
        assertEquals("1001", prefs.getString("user_id", null));
        assertEquals("no", prefs.getString("logout", null));
    }

    @Test
    public void wrongPasswordShowsOnPasswordField() throws Exception {
        LoginActivity activity = open(false);
        View root = activity.findViewById(android.R.id.content);
        field(root, R.id.email, "jane@example.com");
        final EditText password = field(root, R.id.password, "password999");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        // A rejected login shows up as an error on the password field, so the wait watches that
        // field.
        TestBackend.waitFor(() -> password.getError() != null);

        assertEquals(text(R.string.error_incorrect_login_info), password.getError().toString());
        // A refused login leaves the token unset and starts no screen.
        assertNull(SessionStore.getAccessToken());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverErrorWithoutErrorsOrMessageShowsTheFormAgain() throws Exception {
        LoginActivity activity = open(false);
        AppConfig.authBaseUrl = TestBackend.answeringServer(500);
        View root = activity.findViewById(android.R.id.content);
        field(root, R.id.email, "jane@example.com");
        final EditText password = field(root, R.id.password, "password123");
        activity.findViewById(R.id.email_sign_in_button).performClick();
        TestBackend.waitFor(() -> password.getError() != null);

        assertEquals(text(R.string.error_incorrect_login_info), password.getError().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.email_login_form).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void badInputIsRefusedOnItsField() {
        LoginActivity activity = open(false);
        View root = activity.findViewById(android.R.id.content);
        // Each row holds an email, a password, the field that must carry the error and the
        // expected text. The rows run in order on one activity, and each row overwrites both
        // fields before clicking. The last two rows test the password only after a valid address
        // has passed.
        String[][] cases = {
                {"", "password123", "email", text(R.string.error_field_required)},
                {"jane.example.com", "password123", "email", text(R.string.error_invalid_email)},
                {"jane@example.com", "", "password", text(R.string.error_field_required)},
                {"jane@example.com", "short12", "password", text(R.string.error_invalid_password)},
        };
        for (String[] next : cases) {
            EditText email = field(root, R.id.email, next[0]);
            EditText password = field(root, R.id.password, next[1]);
            activity.findViewById(R.id.email_sign_in_button).performClick();
            EditText refused = next[2].equals("email") ? email : password;
            // The assertion message holds the email and password of the failing row.
            assertEquals(next[0] + "/" + next[1], next[3], String.valueOf(refused.getError()));
        }
        // Runs any main-thread work the clicks posted, before checking that none of them signed in
        // or started a screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SessionStore.getAccessToken());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void autoLoginSignsInFromStoredLogin() throws Exception {
        // A stored login with logout "no", as a successful login leaves it. Opening with autologin
        // true then signs in without the form being touched.
        prefs.edit().putString("email", "jane@example.com").putString("password", "password123")
                .putString("logout", "no").commit();
        LoginActivity activity = open(true);
        TestBackend.waitFor(activity::isFinishing);

        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only one activity was started, so a successful auto-login does not come back to the
        // login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1001L, SessionStore.getUserId());
    }

    @Test
    public void failedAutoLoginReturnsToLoginWithToast() throws Exception {
        // The stored password is one the backend rejects. On that failure the stored password is
        // removed, and its removal is what the wait watches for.
        prefs.edit().putString("email", "jane@example.com").putString("password", "oldpassword")
                .putString("logout", "no").commit();
        LoginActivity activity = open(true);
        TestBackend.waitFor(() -> prefs.getString("password", null) == null);

        // Most recent first: the way back to login after the optimistic start of the home screen
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("autologin_failed", false));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A new activity built from the returned intent shows how the autologin_failed extra is
        // handled: a toast, the stored address filled in, and no further screen started.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        assertEquals(text(R.string.auto_login_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("jane@example.com", ((EditText) again.findViewById(R.id.email)).getText().toString());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Opens LoginFragment in connect mode as a dialog over the login screen, for the signed-in purchase-only user 1003. */
    private LoginFragment openConnect(LoginActivity host) {
        // The session alone marks user 1003 as signed in, with nothing typed.
        SessionStore.setAccessToken("token-1003");
        SessionStore.setUserId(1003);
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        // The fragment reads its mode from these arguments. show() adds it under the tag
        // "connect", the same tag HomeActivityTest looks up after its drawer entry.
        args.putString(LoginFragment.ARG_TYPE, "connect");
        args.putBoolean("connect", true);
        args.putBoolean("SHOW_AS_DIALOG", true);
        fragment.setArguments(args);
        fragment.show(host.getSupportFragmentManager(), "connect");
        // The dialog's view exists only after the show transaction has run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void connectAccountUpdatesUserAndOpensHome() throws Exception {
        prefs.edit().putString("logout", "yes").commit();
        final LoginActivity host = open(false);
        View root = openConnect(host).getView();
        // Connect mode shows the first-name field, and this is checked before typing into it.
        assertEquals(View.VISIBLE, root.findViewById(R.id.first_name).getVisibility());
        field(root, R.id.first_name, "Maria");
        field(root, R.id.last_name, "Lopez");
        field(root, R.id.email, "maria@example.com");
        field(root, R.id.password, "newpassword1");
        root.findViewById(R.id.email_sign_in_button).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so the assertion below can still
        // take it.
        TestBackend.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The backend's record for the new address keeps id 1003, so the existing user was updated
        // rather than a new one created.
        assertEquals(1003L, backend.findUser("maria@example.com").get("user_id").getAsLong());
        assertEquals("Maria", backend.findUser("maria@example.com").get("first_name").getAsString());
        assertEquals("maria@example.com", SessionStore.getUsername());
        assertEquals("newpassword1", prefs.getString("password", null));
    }

    @Test
    public void connectWithTakenEmailShowsOnEmailField() throws Exception {
        prefs.edit().putString("logout", "yes").commit();
        LoginActivity host = open(false);
        View root = openConnect(host).getView();
        final EditText email = field(root, R.id.email, "jane@example.com");
        field(root, R.id.password, "newpassword1");
        root.findViewById(R.id.email_sign_in_button).performClick();
        TestBackend.waitFor(() -> email.getError() != null);

        assertEquals("Email has already been taken", email.getError().toString());
        assertNull(shadowOf(host).getNextStartedActivity());
        // The record of user 1003 under its original address still has no password, so the refused
        // connect changed nothing on the backend.
        assertNull(backend.findUser("third_party_accounts+google_play_iap_1003@example.com").get("password"));
    }

    @Test
    public void connectTimingOutShowsOnEmailField() throws Exception {
        prefs.edit().putString("logout", "yes").commit();
        LoginActivity host = open(false);
        View root = openConnect(host).getView();
        // Takes the connection and never answers: Volley gives up with no response and no message,
        // here after one try of half a second instead of the app's 30 s and a 60 s retry
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("localhost"));
        AppConfig.authBaseUrl = "http://localhost:" + silent.getLocalPort();
        RequestQueue queue = RequestManager.getInstance().getRequestQueue();
        // The listener runs for every request on the app's shared queue. On REQUEST_QUEUED it
        // swaps in a 500 ms timeout, 0 retries and a backoff multiplier of 1. It is removed in
        // finally so later requests keep the app's own policy.
        RequestQueue.RequestEventListener shortTimeout = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                request.setRetryPolicy(new DefaultRetryPolicy(500, 0, 1));
            }
        };
        queue.addRequestEventListener(shortTimeout);
        final EditText email = field(root, R.id.email, "maria@example.com");
        field(root, R.id.password, "newpassword1");
        try {
            root.findViewById(R.id.email_sign_in_button).performClick();
            TestBackend.waitFor(() -> email.getError() != null);
        } finally {
            queue.removeRequestEventListener(shortTimeout);
            silent.close();
        }

        // A connect that gets no response at all shows the not-updated message on the email field,
        // and the form stays visible.
        assertEquals(text(R.string.error_account_not_updated), email.getError().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.email_login_form).getVisibility());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
