/*
 * Shows the terms-and-conditions step of a free-trial sign-up and drives it to a server sign-up.
 * onCreateView inflates the layout and wires the agree switch and button in initViews, then
 * handleArguments starts sign-up at once when an authenticator argument is present. Otherwise the
 * button launches the in-app purchase activity, with this fragment bound in ListenerRegistry so
 * that onPurchaseInfoReceived gets the outcome and may request sign-up. Sign-up results arrive as
 * Messages on the handler exposed through getSignUpHandler, which moves on to the login screen or
 * shows an error. showProgress switches between a bare spinner and the full dialog throughout.
 */
package com.renronor.cbpweb.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.elnefen.cosmobody.coremodule.listeners.ListenerRegistry;
import com.elnefen.cosmobody.coremodule.session.SessionStore;
import com.elnefen.cosmobody.coremodule.session.SignUpAuth;
import com.elnefen.cosmobody.coremodule.ui_helpers.HandlerProvider;
import com.elnefen.cosmobody.coremodule.utils.AnalyticsManager;
import com.elnefen.cosmobody.coremodule.utils.AppConfig;
import com.elnefen.cosmobody.coremodule.utils.DeviceUtils;
import com.elnefen.cosmobody.inappbilling.IabActivity;
import com.renronor.cbpweb.LandingActivity;
import com.renronor.cbpweb.LoginActivity;
import com.renronor.cbpweb.R;
import com.renronor.cbpweb.fragments.BaseFragment;

import java.util.HashMap;

/**
 * Terms and Conditions dialog fragment
 */
public class StartFreeTrialFragment extends BaseFragment implements ListenerRegistry.OnPurchaseInfoReceivedListener, HandlerProvider {

    /**
     * Inner container found in the inflated view; initViews and showProgress depend on it being
     * set first in onCreateView.
     */
    private LinearLayout rootLayout;
    private ProgressBar progressBar;
    private View contentLayout;
    /**
     * Mirrors the agree switch; it starts false, so the button only shows a toast until the user
     * switches it on.
     */
    private boolean termsAccepted = false;
    /**
     * Set from the "authenticator" argument; a non-null value starts sign-up without a purchase.
     */
    private String authenticator;
    private String subscriptionId;
    /**
     * Platform name from DeviceUtils, set only in handleArguments when arguments exist, and passed
     * to each SignUpAuth.
     */
    private String platform;
    private Button agreeButton;
    /**
     * Cached in onCreateView before initViews; initViews, the click handlers and onCancel read it
     * instead of calling getResources.
     */
    private Resources resources;
    AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
    private View dividerView;
    /**
     * Original background of the system title divider, kept so showProgress(false) can restore it
     * after painting it transparent.
     */
    private Drawable dividerBackground;

    /**
     * Built without an explicit Looper, so it runs on the looper of the thread that creates the
     * fragment; a true return marks a message as handled.
     */
    private final Handler handler = new Handler(new Handler.Callback() {

        // Returns true only on success; a false result just hides the spinner and leaves the
        // dialog open, and a detached fragment is left untouched.
        private boolean handleSignUpResult(Boolean wasSuccessful) {

            boolean isHandled = false;

            if (!isAdded()) {
                return isHandled;
            } else {
                showProgress(false);
            }

            if (wasSuccessful) {

                //Track event
                analyticsManager.trackEvent(R.string.trial, R.string.trial_do_sign_up_success, -1, 0);
                // Logs the same event name to the app-events logger, read from the cached
                // resources.
                AppEventsLogger.newLogger(getActivity()).logEvent(resources.getString(R.string.trial_do_sign_up_success));
                // Marks this login as a subscription sign-up in the "login" preferences before
                // moving on.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).edit();
                editor.putString("is_google_subscription", "y");
                editor.apply();

                AppConfig.initialized = true;
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(loginIntent);
                // Finishes the whole host activity, unlike the duplicate-user path below, which
                // only dismisses this dialog.
                StartFreeTrialFragment.this.getActivity().finish();
                isHandled = true;
            }
            return isHandled;
        }

        private boolean handleSignUpError(String errorText) {

            boolean isHandled = false;

            // A null text or a detached fragment leaves the message unhandled and the spinner
            // still showing.
            if (errorText == null || !isAdded()) {
                return isHandled;
            }

            // Exact, case-sensitive match on the server text; any other wording falls to the
            // generic error dialog.
            if (errorText.contentEquals("Username has already been taken")) {
                AppConfig.initialized = true;
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(loginIntent);
                // Dismissal is allowed after state has been saved, since the login activity is
                // already being started.
                StartFreeTrialFragment.this.dismissAllowingStateLoss();
                isHandled = true;
            } else {
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dlgInterface,
                                        int whichButton) {
                        // Tapping OK hides the spinner and closes this terms dialog along with the
                        // alert.
                        showProgress(false);
                        StartFreeTrialFragment.this.dismiss();
                    }
                };

                new AlertDialog.Builder(getActivity())
                        .setTitle("Error")
                        .setMessage(errorText)
                        .setPositiveButton(android.R.string.yes, onClickListener)
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                isHandled = true;
            }
            return isHandled;
        }

        @Override
        public boolean handleMessage(Message msg) {

            Boolean wasSuccessful = null;

            // Messages without a data bundle are ignored.
            if (msg == null || msg.getData() == null) {
                return false;
            }

            // The boolean key is checked first, so a bundle holding both keys is treated as a
            // result, not an error.
            if (msg.getData().containsKey("message_boolean_value")) {
                wasSuccessful = msg.getData().getBoolean("message_boolean_value");
                return handleSignUpResult(wasSuccessful);
            } else if (msg.getData().containsKey("message_error_value")) {
                String errorString = msg.getData().getString("message_error_value");
                return handleSignUpError(errorString);
            } else {
                return false;
            }
        }
    });

    /**
     * Replaces a URLSpan with a ClickableSpan which shows the URL as a clickable hyper link (string)
     *
     * @param strBuilder the string builder
     * @param span       the span to replace
     */
    private void replaceUrlSpan(SpannableStringBuilder strBuilder, final URLSpan span) {

        // Position and flags are read before the URLSpan is removed, since a removed span no
        // longer reports them.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        // create the string span
        ClickableSpan clickable = new ClickableSpan() {

            public void onClick(View widget) {
                // The href is used as a link id, not a web address: for example <a
                // href="terms_of_use">Terms</a> yields "terms_of_use", which openLinkDialog maps
                // to the terms page.
                openLinkDialog(span.getURL());
                widget.invalidate();
            }
        };

        // set the string span
        strBuilder.setSpan(clickable, start, end, flags);
        // URLSpan is itself a ClickableSpan, so leaving it in place would let LinkMovementMethod
        // also try to open the id as a URL.
        strBuilder.removeSpan(span);
    }

    /**
     * Converts html text into a clickable html link (string)
     *
     * @param textView the text view to fill
     * @param html     html format-ed string
     */
    private void setHtmlText(TextView textView, String html) {

        // Converts the HTML resource to spans; a mutable copy is needed so the spans can be
        // swapped.
        CharSequence charSequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(charSequence);

        // Collects every link across the whole text; with no links the text is set unchanged.
        URLSpan[] urls = strBuilder.getSpans(0, charSequence.length(), URLSpan.class);

        for (URLSpan span : urls) {
            replaceUrlSpan(strBuilder, span);
        }
        textView.setText(strBuilder);
    }

    /**
     * open web view dialog (based on link)
     * link takes you to associated document
     *
     * @param linkId the url string
     */
    private void openLinkDialog(String linkId) {

        try {

            WebViewFragment newWebviewDialog = new WebViewFragment();
            Bundle args = new Bundle();

            // Each known id sets a dialog title and an asset path for WebViewFragment; any other
            // id leaves both unset and still shows the dialog.
            switch (linkId) {
                case "privacy_policy":
                    args.putString(ARG_TITLE, getResources().getString(R.string.privacy_policy));
                    args.putString("file_name", "html/privacy_android.html");
                    break;
                case "terms_of_use":
                    args.putString(ARG_TITLE, getResources().getString(R.string.terms_of_use));
                    args.putString("file_name", "html/terms_android.html");
                    break;
                case "vppa":
                    args.putString(ARG_TITLE, getResources().getString(R.string.vppa));
                    args.putString("file_name", "html/vppa_android.html");
                    break;
                // This case falls into default, which only breaks, so it ends the same way as the
                // others.
                case "medical":
                    args.putString(ARG_TITLE, getResources().getString(R.string.medical));
                    args.putString("file_name", "html/medical_android.html");
                default:
                    break;
            }

            args.putBoolean("SHOW_AS_DIALOG", true);
            newWebviewDialog.setArguments(args);
            // Needs the host to be a FragmentActivity; getResources or the manager throw
            // IllegalStateException when detached, which is logged below instead of crashing.
            newWebviewDialog.show(getActivity().getSupportFragmentManager(), "dialog");

        } catch (IllegalStateException illegalStateException) {
            Log.e("StartFreeTrialFragment", "linksSelected::Fragment not attached to Activity " + illegalStateException.getMessage());
        }
    }

    /**
     * Signs user up via server
     *
     * @param authenticator user id or token
     * @param subId         subscription id
     */
    private void requestSignUp(String authenticator, String subId) {

        // The spinner goes up before the request so it covers the wait until the handler hides it.
        showProgress(true);
        // This fragment is passed as the HandlerProvider. Only getSignUpHandler() returns a handler;
        // the other getters return null.
        new SignUpAuth(authenticator, subId, platform, this);
    }

    /**
     * Start Google or Amazon purchase process
     *
     * @param canProceed boolean indicator
     */
    private void startPurchase(boolean canProceed) {

        // Returns quietly when detached, so a late click does nothing.
        if (getActivity() == null || getResources() == null) {
            return;
        }
        try {

            // With the switch off, only the agree-to-terms toast is shown; nothing is bound or
            // started.
            if (canProceed) {

                // Bound before the purchase activity starts so its result reaches
                // onPurchaseInfoReceived, which unbinds it again.
                ListenerRegistry.bindPurchaseListener(this);
                showProgress(true);

                Intent iabIntent = new Intent(getActivity(), IabActivity.class);
                iabIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                iabIntent.putExtra("purchase_or_purchase_updates", "purchase");
                getActivity().startActivity(iabIntent);
            } else {
                android.widget.Toast.makeText(getActivity(), getResources().getString(R.string.terms_agree), android.widget.Toast.LENGTH_LONG).show();
            }
        } catch (IllegalStateException illegalStateException) {
            Log.e("StartFreeTrial:onSubmit", "Fragment not attached to Activity " + illegalStateException.getMessage());
        }

    }

    /**
     * Show or Hide progress bar to screen
     *
     * @param showProgress boolean indicator
     */
    private void showProgress(boolean showProgress) {

        // The two branches mirror each other: true hides the content and clears the window
        // background, title and divider; false brings back the white dialog, its title and the
        // saved divider drawable.
        if (showProgress) {
            try {
                progressBar.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                getDialog().setTitle("");
                rootLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                if (dividerView != null) {
                    dividerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException illegalStateException) {
                Log.e("StartFreeTrialFragment", "showProgress::Fragment not attached to Activity " + illegalStateException.getMessage());
            }
        } else {
            try {
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                getDialog().setTitle(getResources().getString(R.string.terms_and_conditions));
                rootLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
                if (dividerView != null) {
                    // The saved drawable is put back instead of a colour because
                    // setBackgroundColor replaced the original.
                    dividerView.setBackground(dividerBackground);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException illegalStateException) {
                Log.e("StartFreeTrialFragment", "showProgress::Fragment not attached to Activity " + illegalStateException.getMessage());
            }
        }
    }

    /**
     * Initialization of UI resources
     * Get references to resources and initialize them
     * Set click actions to resources.
     */
    private void initViews() {

        final Dialog thisDialog = getDialog();

        // Without a dialog nothing is initialised, leaving progressBar and the other views null
        // for showProgress to catch.
        if (thisDialog == null || getResources() == null) {
            return;
        }

        progressBar = rootLayout.findViewById(R.id.start_free_trial_progress);
        int pink = resources.getColor(R.color.pink);
        // SRC_IN keeps the spinner's shape and paints it pink.
        progressBar.getIndeterminateDrawable().setColorFilter(pink, android.graphics.PorterDuff.Mode.SRC_IN);

        contentLayout = rootLayout.findViewById(R.id.start_free_trial_layout);
        TextView termsView = contentLayout.findViewById(R.id.tv_terms);
        // LinkMovementMethod lets taps reach the ClickableSpans that setHtmlText installs.
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        setHtmlText(termsView, resources.getString(R.string.terms_note));

        Switch agreeSwitch = contentLayout.findViewById(R.id.switch1);

        agreeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                termsAccepted = isChecked;
            }
        });

        agreeButton = contentLayout.findViewById(R.id.button);
        agreeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Track event
                analyticsManager.trackEvent(R.string.trial, R.string.trial_start_trial_after_agree_to_disclaimer, -1, 0);
                AppEventsLogger.newLogger(getActivity()).logEvent(resources.getString(R.string.trial_start_trial_after_agree_to_disclaimer));

                // Passes the current switch state, so the click is logged even when the terms are
                // not accepted.
                startPurchase(termsAccepted);
            }
        });

        @SuppressWarnings("ResourceType")
        int resId = thisDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        dividerView = getDialog().findViewById(resId);
        if (dividerView != null) {
            dividerBackground = dividerView.getBackground();
        }

    }

    /**
     * Retrieve bundle arguments if any
     */
    private void handleArguments() {
        Bundle args = getArguments();
        if (args != null) {
            authenticator = args.getString("authenticator");
            platform = DeviceUtils.getPlatform();
            // With no authenticator the fragment just waits for the agree button.
            if (authenticator != null) {
                String userIdOrToken = authenticator;
                String subId;
                // Example: on "amazon" with authenticator "abc", sign-up gets the stored
                // amazon_user_id as the id and "abc" as the subscription id; on other platforms
                // "abc" is the id and the SubscriptionId argument supplies the subscription.
                if (platform.contentEquals("amazon")) {
                    SharedPreferences pref = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                    userIdOrToken = pref.getString("amazon_user_id", null);
                    subId = authenticator;
                } else {
                    subscriptionId = getArguments().getString("SubscriptionId");
                    subId = subscriptionId;
                }
                requestSignUp(userIdOrToken, subId);
            }
        }
    }

    /**
     * Handles the results received when the purchase flow completes
     *
     * @param resultsMap map containing 'success' results
     */
    @Override
    public void onPurchaseInfoReceived(HashMap resultsMap) {

        // Unbinds first so a later result is not delivered to this fragment again.
        ListenerRegistry.bindPurchaseListener(null);
        showProgress(false);
        agreeButton.requestFocus();

        // With a null map or a ShowMessage entry the dialog just stays open with its content
        // restored.
        if (resultsMap == null || resultsMap.containsKey("ShowMessage")) {
            return;
        }
        if (resultsMap.containsKey("SuccessfulPurchaseInfo")) {
            // The nested map must hold String entries SubscriptionId and UserIdOrToken; they feed
            // the same sign-up used for the authenticator argument.
            HashMap purchaseMap = (HashMap) resultsMap.get("SuccessfulPurchaseInfo");
            String subId = (String) purchaseMap.get("SubscriptionId");
            requestSignUp((String) purchaseMap.get("UserIdOrToken"), subId);
        } else if (resultsMap.containsKey("ShowFreeFeed")) {
            Boolean showFreeFeed = (Boolean) resultsMap.get("ShowFreeFeed");

            // ShowFreeFeed false clears the session and saved password and opens the landing
            // screen; true skips that, and both cases then finish the host activity.
            boolean freeFeed = !showFreeFeed;
            if (freeFeed) {

                // Clear the stored session
                SessionStore.clear();

                // clear login details on the device
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE).edit();
                // A null value removes the stored password from the "login" preferences.
                editor.putString("password", null);
                editor.putString("logout", "no");
                editor.apply();

                Intent intent = new Intent(getActivity(), LandingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
            getActivity().finish();
        }
    }

    @Override
    public Handler getForgotPasswordHandler() {
        return null;
    }

    @Override
    public Handler getUpdateHandler() {
        return null;
    }

    @Override
    public Handler getLoginHandler() {
        return null;
    }

    @Override
    public Handler getSignUpHandler() {
        // Exposes the handler above, whose callback reacts to sign-up results.
        return handler;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);

        // Back-button analytics; the app-events call below reads resources, which onCreateView
        // must have set.
        if (analyticsManager != null) {
            analyticsManager.trackEvent(R.string.trial, R.string.trial_back_button_at_terms_screen_clicked, -1, 0);
        }

        AppEventsLogger.newLogger(getActivity()).logEvent(resources.getString(R.string.trial_back_button_at_terms_screen_clicked));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getDialog() != null) {
            // The title is set here and restored by showProgress(false); this step is skipped when
            // there is no dialog.
            getDialog().setTitle(getResources().getString(R.string.terms_and_conditions));
        }

        // Initialize resources
        resources = getResources();

        View rootView = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
        if (rootView != null) {
            rootLayout = rootView.findViewById(R.id.start_free_trial_root_layout);
        }
        // Order matters: rootLayout must be found before initViews, and the views must exist
        // before handleArguments may show the spinner.
        initViews();
        handleArguments();

        return rootView;
    }
}
