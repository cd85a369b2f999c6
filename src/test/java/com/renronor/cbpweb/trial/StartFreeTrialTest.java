/*
 * Covers the free-trial path from the landing screen: the terms dialog, a purchase run through
 * IabActivity, and the sign-up that follows. setUp opens the dialog once; agreeAndStart sets the
 * agreement switch, taps the dialog's button and runs whatever IabActivity the button started, and
 * each test then reads the toast, the server's recorded sign-up and the landing screen's next
 * started intent. Whether the purchase pays, and with which token, is chosen before the tap
 * through the billing service, and sign-up results arrive asynchronously, so tests poll with
 * TestBackend.waitFor. One test points AppConfig.authBaseUrl at a server that answers only with an
 * error.
 */
package com.renronor.cbpweb.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.elnefen.cosmobody.coremodule.utils.AppConfig;
import com.elnefen.cosmobody.inappbilling.IabActivity;
import com.renronor.cbpweb.LandingActivity;
import com.renronor.cbpweb.LoginActivity;
import com.renronor.cbpweb.R;
import com.renronor.cbpweb.TestBackend;
import com.renronor.cbpweb.account.StartFreeTrialFragment;
import com.renronor.cbpweb.account.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

import standin.backend.BackendServer;

/** Free trial from the landing screen: terms dialog, purchase through IabActivity, sign-up. */
@RunWith(RobolectricTestRunner.class)
public class StartFreeTrialTest {

    /**
     * Its last recorded sign-up tells whether, and with what fields, an account was created.
     */
    private BackendServer server;
    private LandingActivity landing;
    /**
     * Reassigned when a test opens the dialog a second time.
     */
    private StartFreeTrialFragment trial;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // With no payment queued, a purchase comes back unpaid; tests opt in with
        // payNextPurchaseForTest.
        InAppBillingServiceStandIn.resetForTest();
        landing = Robolectric.setupActivity(LandingActivity.class);
        landing.findViewById(R.id.start_free_trial_button).performClick();
        // The dialog fragment is added by a posted transaction; findFragmentByTag would return
        // null before the looper runs.
        idle();
        trial = (StartFreeTrialFragment) landing.getSupportFragmentManager().findFragmentByTag("start_free_trial");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps "Start free trial" in the dialog; runs the IabActivity it starts and returns its mode. */
    private String agreeAndStart(boolean agree) {
        // Each call removes one intent; the loop stops once the queue is empty.
        while (shadowOf(landing).getNextStartedActivity() != null) {
            // drop what started before (the landing screen's restore)
        }
        ((Switch) trial.getView().findViewById(R.id.switch1)).setChecked(agree);
        trial.getView().findViewById(R.id.button).performClick();
        // Null means the button started no purchase, which happens when the switch is off.
        Intent intent = shadowOf(landing).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Running the purchase delivers its result to the landing screen, which reacts on the main
        // looper, hence the idle.
        Robolectric.buildActivity(IabActivity.class, intent).setup();
        idle();
        return intent.getStringExtra("purchase_or_purchase_updates");
    }

    private Intent waitForStartedActivity() throws Exception {
        final Intent[] started = new Intent[1];
        // The one-slot array receives the intent from inside the lambda; the activity starts only
        // after the sign-up reply arrives.
        TestBackend.waitFor(() -> (started[0] = shadowOf(landing).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The dialog's title as drawn above its divider; null when the dialog shows no title. */
    public static String shownTitle(Dialog dialog) {
        TextView title = (TextView) dialog.findViewById(android.R.id.title);
        int divider = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        // A dialog can keep its title view but hide it; the title counts as shown only when both
        // it and the divider are visible.
        return title != null && title.isShown() && dialog.findViewById(divider).isShown() ? title.getText().toString() : null;
    }

    private String text(int id) {
        return landing.getString(id);
    }

    @Test
    public void unpaidPurchaseSignsNobodyUpAndReturnsToLanding() {
        assertEquals("purchase", agreeAndStart(true));

        // No payment was queued, so the purchase returns unpaid.
        assertEquals(text(R.string.trial_purchase_cancelled), ShadowToast.getTextOfLatestToast());
        assertNull(server.getLastSignUp());
        // The landing screen restarts itself and finishes.
        assertEquals(LandingActivity.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void paidPurchaseSignsUpAndOpensLogin() throws Exception {
        InAppBillingServiceStandIn.payNextPurchaseForTest("gp-token-new-1");
        assertEquals("purchase", agreeAndStart(true));

        assertEquals(LoginActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        // The sign-up request carries the purchase token as its authenticator and the product id
        // as its purchase.
        assertEquals("gp-token-new-1", server.getLastSignUp().get("authenticator").getAsString());
        assertEquals("cbpweb_monthly_subscription", server.getLastSignUp().get("purchase").getAsString());
        // The token is kept in the login preferences for the login that follows.
        assertEquals("gp-token-new-1", landing.getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("authenticator", null));
        // Landing finishes once LoginActivity is open.
        assertTrue(landing.isFinishing());
    }

    @Test
    public void purchaseTokenWithAccountOpensLoginAndOwnedSubscriptionIsNotBoughtAgain() throws Exception {
        InAppBillingServiceStandIn.payNextPurchaseForTest("gp-token-1003");
        assertEquals("purchase", agreeAndStart(true));

        assertEquals(LoginActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        // This token belongs to an existing account, so no sign-up is recorded and landing stays
        // open.
        assertNull(server.getLastSignUp());
        assertFalse(landing.isFinishing());

        // the subscription is owned now: a second purchase shows the message and signs nobody up
        landing.findViewById(R.id.start_free_trial_button).performClick();
        idle();
        // The second tap creates a new dialog fragment; the old reference would point at the
        // dismissed one.
        trial = (StartFreeTrialFragment) landing.getSupportFragmentManager().findFragmentByTag("start_free_trial");
        // Purchase mode is still requested, but the owned subscription stops it before payment.
        assertEquals("purchase", agreeAndStart(true));
        assertEquals(text(R.string.trial_already_purchased), ShadowToast.getTextOfLatestToast());
        // Neither a sign-up nor a login follows.
        assertNull(shadowOf(landing).getNextStartedActivity());
        // The dialog stays so the user sees the message over it.
        assertTrue(trial.isAdded());
    }

    @Test
    public void switchOffAsksToAgreeAndStartsNoPurchase() {
        assertNull(agreeAndStart(false));
        // With the switch off, the tap only shows the agreement prompt.
        assertEquals(text(R.string.terms_agree), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsLinkOpensItsPage() throws Exception {
        assertEquals(text(R.string.terms_and_conditions), shownTitle(trial.getDialog()));
        TextView terms = (TextView) trial.getView().findViewById(R.id.tv_terms);
        Spanned text = (Spanned) terms.getText();
        // Only the span whose linked text equals the privacy-policy string is clicked; other links
        // in the terms text are skipped.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().equals(text(R.string.privacy_policy))) {
                link.onClick(terms);
            }
        }
        idle();

        // The linked page opens as another dialog fragment, tagged "dialog".
        WebViewFragment page = (WebViewFragment) landing.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(text(R.string.privacy_policy), shownTitle(page.getDialog()));
        View webView = page.getView();
        // The fragment's root view is the WebView itself, loaded from the app's assets.
        assertEquals("file:///android_asset/html/privacy_android.html",
                shadowOf((WebView) webView).getLastLoadedUrl());
        InputStream asset = landing.getAssets().open("html/privacy_android.html");
        // "\\A" as the delimiter makes next() return the whole asset, confirming the bundled file
        // is the privacy page.
        assertTrue(new Scanner(asset).useDelimiter("\\A").next().contains("<title>Privacy Policy</title>"));
    }

    @Test
    public void signUpServerErrorWithoutErrorsOrMessageShowsTheTermsAgain() throws Exception {
        // Every auth request now gets a 500 with no errors or message in its body.
        AppConfig.authBaseUrl = TestBackend.answeringServer(500);
        InAppBillingServiceStandIn.payNextPurchaseForTest("gp-token-new-2");
        assertEquals("purchase", agreeAndStart(true));

        View progress = trial.getView().findViewById(R.id.start_free_trial_progress);
        // Hiding the progress indicator marks the sign-up call as done.
        TestBackend.waitFor(() -> progress.getVisibility() == View.GONE);
        // A failed sign-up puts the terms layout back instead of leaving the screen.
        assertEquals(View.VISIBLE, trial.getView().findViewById(R.id.start_free_trial_layout).getVisibility());
        assertNull(shadowOf(landing).getNextStartedActivity());
    }
}
