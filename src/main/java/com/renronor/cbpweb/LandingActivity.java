/*
 * Decides at launch between auto-login, a manual choice, and a sign-up driven by a purchase, all
 * from the "login" shared preferences. onCreate forwards to LoginActivity with autologin set when
 * hasStoredLogin holds. Otherwise it wires the two buttons and, unless logout is "yes", registers
 * with ListenerRegistry and starts IabActivity. onAuthenticatorInfoReceived unbinds and shows
 * StartFreeTrialFragment with the token. onDestroy unbinds only if this activity is still the
 * registered listener.
 */
package com.renronor.cbpweb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.elnefen.cosmobody.coremodule.listeners.ListenerRegistry;
import com.elnefen.cosmobody.coremodule.utils.AnalyticsManager;
import com.elnefen.cosmobody.inappbilling.IabActivity;
import com.renronor.cbpweb.account.StartFreeTrialFragment;
import com.renronor.cbpweb.fragments.BaseFragment;
import com.zalvanex.EventTracker;
import com.zalvanex.PromptMode;

import java.util.HashMap;

/**
 * The launcher screen. A stored login that was not logged out goes straight to auto-login;
 * otherwise the user starts the free trial or logs in. Unless the user logged out, Google Play is
 * asked for an owned subscription, which StartFreeTrialFragment signs up or, when its account
 * exists, signs in.
 */
public class LandingActivity extends AppCompatActivity implements ListenerRegistry.OnAuthenticatorInfoReceivedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        // Returning here leaves the buttons unwired, since startLogin has already finished this
        // activity.
        if (hasStoredLogin()) {
            startLogin(true);
            return;
        }

        findViewById(R.id.start_free_trial_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().trackEvent(R.string.trial, R.string.trial_start_trial_prompt_button_clicked, -1, 0);
                showStartFreeTrial(null, null);
            }
        });
        findViewById(R.id.log_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LandingActivity.this, LoginActivity.class));
            }
        });

        // Restore: IabActivity reports an owned subscription to onAuthenticatorInfoReceived. After
        // Log Out the choices stay, as auto-login does not run then either.
        if ("yes".equalsIgnoreCase(getSharedPreferences("login", Context.MODE_PRIVATE).getString("logout", null))) {
            return;
        }
        // Bound before IabActivity starts, so its report has a listener to reach.
        ListenerRegistry.bindAuthenticatorListener(this);
        Intent iabIntent = new Intent(this, IabActivity.class);
        iabIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        iabIntent.putExtra("purchase_or_purchase_updates", "purchase_updates");
        startActivity(iabIntent);
    }

    /**
     * A stored login counts when "logout" is not "yes" and either e-mail and password or a
     * purchase authenticator are kept.
     */
    private boolean hasStoredLogin() {
        SharedPreferences pref = getSharedPreferences("login", Context.MODE_PRIVATE);
        String logout = pref.getString("logout", null);
        String email = pref.getString("email", null);
        String password = pref.getString("password", null);
        String authenticator = pref.getString("authenticator", null);
        // Example: an e-mail with an empty password and no authenticator gives false; an
        // authenticator alone gives true.
        boolean stored = (email != null && !email.isEmpty() && password != null && !password.isEmpty())
                || (authenticator != null && !authenticator.isEmpty());
        // The logout check ignores case, so "YES" also blocks auto-login while credentials are
        // still kept.
        return stored && (logout == null || !logout.equalsIgnoreCase("yes"));
    }

    private void startLogin(boolean autologin) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("autologin", autologin);
        startActivity(intent);
        // Finished so that back from LoginActivity does not return to the landing screen.
        finish();
    }

    /**
     * With an authenticator (an owned purchase token) and its subscription id, the fragment signs
     * up at once; without, it waits for the purchase started from its button.
     */
    private void showStartFreeTrial(String authenticator, String subscriptionId) {
        StartFreeTrialFragment fragment = new StartFreeTrialFragment();
        Bundle args = new Bundle();
        args.putBoolean("SHOW_AS_DIALOG", true);
        args.putString(BaseFragment.ARG_TITLE, getString(R.string.terms_and_conditions));
        // Null values are stored when the trial starts from the button, which is how the fragment
        // knows to wait for a purchase.
        args.putString("authenticator", authenticator);
        args.putString("SubscriptionId", subscriptionId);
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "start_free_trial");
    }

    /**
     * An owned subscription goes to StartFreeTrialFragment, whose sign-up stores it as the login
     * and opens LoginActivity. An empty map leaves the choice on screen.
     */
    @Override
    public void onAuthenticatorInfoReceived(HashMap data) {
        // Unbound first, so a second report does not reach this activity.
        ListenerRegistry.bindAuthenticatorListener(null);
        String token = data == null ? null : (String) data.get("UserIdOrToken");
        // An empty token, or an activity already finishing, leaves the screen unchanged and shows
        // no dialog.
        if (token == null || token.isEmpty() || isFinishing()) {
            return;
        }
        showStartFreeTrial(token, (String) data.get("SubscriptionId"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.startUpgradeCheck(this, PromptMode.ASK_USER_TO_UPGRADE_IF_NEEDED);
    }

    @Override
    protected void onDestroy() {
        // The registry is cleared only when it still points here, so a listener bound by another
        // screen is kept.
        if (ListenerRegistry.getAuthenticatorListener() == this) {
            ListenerRegistry.bindAuthenticatorListener(null);
        }
        EventTracker.onActivityDestroyed(this);
        super.onDestroy();
    }
}
