/*
 * Builds the login screen: a custom action bar title with no up arrow, a long toast when the
 * launching intent reports a failed automatic login, and a LoginFragment placed in
 * R.id.root_layout. The fragment's arguments carry the intent's "autologin" flag. Facebook
 * app-event tracking is switched on in onResume and off in onPause.
 */
package com.renronor.cbpweb;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.renronor.cbpweb.fragments.BaseFragment;
import com.renronor.cbpweb.account.LoginFragment;

public class LoginActivity extends AppCompatActivity {

    private String facebookAppId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Resources resources = getResources();
        facebookAppId = resources.getString(R.string.facebook_app_id);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, and then all title
        // setup is skipped.
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.action_bar_title);
            // The title view comes from the custom layout set just above, so it can only be found
            // after setCustomView.
            TextView title = findViewById(R.id.action_bar_title);
            title.setText(resources.getString(R.string.log_in));
            actionBar.setElevation(0.0F);
        }

        Intent intent = getIntent();
        // A missing extra reads as false, so a normal launch shows no toast.
        boolean autologinFailed = intent.getBooleanExtra("autologin_failed", false);
        if (autologinFailed) {
            Toast.makeText(this, resources.getString(R.string.auto_login_failed), Toast.LENGTH_LONG).show();
        }

        boolean isAutologin = intent.getBooleanExtra("autologin", false);

        BaseFragment mainFragment = new LoginFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();

        Bundle args = new Bundle();
        // The fragment reads these keys; only "autologin" varies, copied from the intent and false
        // when the extra is absent.
        args.putString(BaseFragment.ARG_TYPE, "login");
        args.putBoolean("connect", false);
        args.putBoolean("SHOW_AS_DIALOG", false);
        args.putBoolean("autologin", isAutologin);
        mainFragment.setArguments(args);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace also covers a re-created activity, where the old fragment would otherwise sit
        // under the new one.
        fragmentTransaction.replace(R.id.root_layout, mainFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with activateApp in onResume so the logger counts only the time this screen is in
        // front.
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }
}
