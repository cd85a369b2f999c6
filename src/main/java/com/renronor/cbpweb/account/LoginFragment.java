/*
 * Login screen that also serves a connect mode; the mode is chosen by the "connect" and
 * "autologin" fragment arguments, which setupViews reads. In normal mode it pre-fills credentials
 * from the "login" SharedPreferences and may start UserLoginAuth at once. In connect mode it shows
 * name fields and sends UserUpdateAuth instead. Both requests take this fragment as a
 * HandlerProvider, and the replies go to loginHandler and updateHandler: their success paths start
 * HomeActivity, and their failure paths put errors on fields or in a dialog. showProgress swaps
 * the form for a spinner while a request runs.
 */
package com.renronor.cbpweb.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.elnefen.cosmobody.coremodule.session.SessionStore;
import com.elnefen.cosmobody.coremodule.session.UserLoginAuth;
import com.elnefen.cosmobody.coremodule.session.UserUpdateAuth;
import com.elnefen.cosmobody.coremodule.ui_helpers.HandlerProvider;
import com.elnefen.cosmobody.coremodule.utils.AnalyticsManager;
import com.elnefen.cosmobody.coremodule.utils.AppConfig;
import com.elnefen.cosmobody.coremodule.utils.DeviceUtils;
import com.renronor.cbpweb.HomeActivity;
import com.renronor.cbpweb.LoginActivity;
import com.renronor.cbpweb.R;
import com.renronor.cbpweb.fragments.BaseFragment;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

public class LoginFragment extends BaseFragment implements HandlerProvider {

    /**
     * Set in onCreateView before setupViews, which uses it as the base for every view lookup.
     */
    private LinearLayout rootLayout;

    // UI references.
    private EditText emailField;
    private EditText passwordField;
    private EditText firstNameField;
    private EditText lastNameField;
    private ProgressBar progressView;
    private LinearLayout emailForm;
    /**
     * Platform name from DeviceUtils. When it equals "amazon", the stored authenticator is read
     * from "amazon_receipt_id" instead of "authenticator".
     */
    private String billingStore;

    /**
     * Both flags are overwritten from the fragment arguments in setupViews. connectMode switches
     * the form to name fields and UserUpdateAuth; autoLoginMode changes how login results
     * navigate.
     */
    private boolean connectMode = false;
    private boolean autoLoginMode = false;


    /**
     * Reply handler for UserLoginAuth. A detached fragment returns false before any view is
     * touched.
     */
    private final Handler loginHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            if (!LoginFragment.this.isAdded())
                return false;

            showProgress(false);

            if (message == null || message.getData() == null) {
                return false;
            }

            boolean result = false;

            // Keys are tried in order: the boolean result first, then a password error, then an
            // unknown error. With none present, false is returned and only the spinner is hidden.
            if (message.getData().containsKey("message_boolean_value")) {
                result = handleLoginResult(message.getData().getBoolean("message_boolean_value"));
            } else if (message.getData().containsKey("message_password_error_value")) {
                result = handleErrorMessage(message.getData().getString("message_password_error_value"),
                        "message_password_error_value");
            } else if (message.getData().containsKey("message_unknown_error_value")) {
                result = handleErrorMessage(message.getData().getString("message_unknown_error_value"),
                        "message_unknown_error_value");
            }
            return result;
        }

        // On true it reports the user to analytics, hides the keyboard, navigates and finishes the
        // activity. On false it marks the password field and, for auto-login, returns to
        // LoginActivity. Returns whether the login succeeded.
        private boolean handleLoginResult(Boolean response) {
            boolean status = true;
            if (response) {
                // Analytics receives the session user id both as the user id and as a custom
                // dimension before any navigation.
                AnalyticsManager manager = AnalyticsManager.getInstance();
                manager.setUserId(Long.toString(SessionStore.getUserId()));
                manager.setCustomDimension(Long.toString(SessionStore.getUserId()), 1);
                manager.trackLoginState(true, 2);

                // The keyboard is hidden only when some view has focus, because otherwise
                // getCurrentFocus is null.
                if (LoginFragment.this.getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) LoginFragment.this.getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(LoginFragment.this.getActivity().getCurrentFocus().getWindowToken(), 0);
                }
                // In auto-login mode, login() has already started HomeActivity, so only the manual
                // path launches it here. The task is cleared so that Back does not return to the
                // login screen.
                if (!autoLoginMode) {
                    AppConfig.initialized = true;
                    Intent intent = new Intent(LoginFragment.this.getActivity(), HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("isUserLoggedIn", true);
                    LoginFragment.this.getActivity().startActivity(intent);

                    if (LoginFragment.this.getDialog() != null && LoginFragment.this.getDialog().isShowing()) {
                        LoginFragment.this.getDialog().dismiss();
                    }
                }
                // Runs in both modes, so the login activity never stays behind a successful login.
                LoginFragment.this.getActivity().finish();
            } else {
                status = false;
                if (passwordField != null) {
                    passwordField.setError(getString(R.string.error_incorrect_login_info));
                    passwordField.requestFocus();
                }
                // A failed auto-login sends the user to LoginActivity with "autologin_failed" set.
                // CLEAR_TOP closes any activities above an existing LoginActivity in the task.
                if (autoLoginMode) {
                    Intent intent = new Intent(LoginFragment.this.getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("autologin_failed", true);
                    startActivity(intent);
                }
            }
            return status;
        }

        // fieldType is the Bundle key the message came from, and it decides between a field error
        // and an alert. A null message does nothing, not even the auto-login redirect. Always
        // returns false.
        private boolean handleErrorMessage(String message, String fieldType) {
            if (message != null) {
                DialogInterface.OnClickListener onClickListener;
                switch (fieldType) {
                    case "message_password_error_value":
                        if (passwordField != null) {
                            passwordField.setError(message);
                            passwordField.requestFocus();
                        }
                        SharedPreferences sharedPreferences = LoginFragment.this.getActivity()
                                .getSharedPreferences("login", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Storing null removes the key, so on the next setupViews the rejected
                        // password is neither pre-filled nor used for auto-login.
                        editor.putString("password", null);
                        editor.apply();
                        break;
                    case "message_unknown_error_value":
                        onClickListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                        // The message text comes straight from the reply, and the positive button
                        // closes the dialog explicitly.
                        new AlertDialog.Builder(LoginFragment.this.getActivity())
                                .setTitle("Error")
                                .setMessage(message)
                                .setPositiveButton(android.R.string.yes, onClickListener)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                        break;
                }
                if (autoLoginMode) {
                    Intent intent = new Intent(LoginFragment.this.getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("autologin_failed", true);
                    startActivity(intent);
                }
            }
            return false;
        }
    });

    /**
     * Only looks for an '@' anywhere in the text, so "a@" passes.
     */
    private boolean isValidEmail(String email) {
        return email.contains("@");
    }

    /**
     * Requires at least eight characters: "abcdefgh" passes and "abcdefg" fails.
     */
    private boolean isValidPassword(String password) {
        return password.length() > 7;
    }

    private void setupViews() {
        // Must be read before the preference lookups further down, which branch on it.
        billingStore = DeviceUtils.getPlatform();
        // Set up the login form.
        ScrollView scrollView = rootLayout.findViewById(R.id.login_form);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);

        progressView = rootLayout.findViewById(R.id.login_progress);
        progressView.getIndeterminateDrawable().setColorFilter(getResources().
                        getColor(R.color.pink),
                android.graphics.PorterDuff.Mode.SRC_IN);

        ImageView imageView = rootLayout.findViewById(R.id.login_image_view);
        TextView instructionsTextView = rootLayout.findViewById(R.id.instructions_text_view);

        Button forgotPassword = rootLayout.findViewById(R.id.forgot_password);
        forgotPassword.setOnClickListener(forgotPasswordListener);

        // Wraps the button in a ripple layout with a translucent black ripple.
        MaterialRippleLayout.on(forgotPassword)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .create();

        emailForm = scrollView.findViewById(R.id.email_login_form);
        emailForm.setFocusable(true);
        emailForm.setFocusableInTouchMode(true);

        // The fragment must be created with arguments, because a null Bundle would throw here.
        // Both flags have to be set before the mode branch below.
        connectMode = getArguments().getBoolean("connect");
        autoLoginMode = getArguments().getBoolean("autologin");

        emailField = emailForm.findViewById(R.id.email);
        emailField.setFocusable(true);

        passwordField = emailForm.findViewById(R.id.password);
        passwordField.setFocusable(true);

        firstNameField = emailForm.findViewById(R.id.first_name);
        lastNameField = emailForm.findViewById(R.id.last_name);

        Bitmap bitmap = null;

        // Normal mode shows the logo and the forgot-password button and hides the name fields.
        // Connect mode shows the devices image, the instructions and the name fields.
        if (!connectMode) {
            bitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.logo);
            instructionsTextView.setVisibility(View.GONE);
            forgotPassword.setVisibility(View.VISIBLE);
            firstNameField.setVisibility(View.GONE);
            lastNameField.setVisibility(View.GONE);
            passwordField.setOnEditorActionListener(
                    new TextView.OnEditorActionListener() {
                        public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                            // Fires on the IME action whose id is R.id.login, or on IME_NULL,
                            // which a hardware Enter key produces. This submit-from-keyboard
                            // shortcut exists only in normal mode.
                            if (id == R.id.login || id == EditorInfo.IME_NULL) {
                                attemptLogin();
                                return true;
                            }
                            return false;
                        }
                    });
        } else {
            bitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.devices);
            instructionsTextView.setVisibility(View.VISIBLE);
            forgotPassword.setVisibility(View.GONE);
            firstNameField.setVisibility(View.VISIBLE);
            firstNameField.setFocusable(true);
            lastNameField.setVisibility(View.VISIBLE);
            lastNameField.setFocusable(true);
        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }

        Button loginButton = emailForm.findViewById(R.id.email_sign_in_button);
        loginButton.setFocusable(true);

        // The ripple uses the normal and pressed button colours as background and ripple, fully
        // opaque. Clicks are delivered at once instead of after the ripple finishes.
        MaterialRippleLayout.on(loginButton)
                .rippleBackground(getResources().getColor(R.color.button_normal))
                .rippleColor(getResources().getColor(R.color.button_pressed))
                .rippleAlpha(1.0f)
                .rippleOverlay(false)
                .rippleDelayClick(false)
                .rippleHover(true)
                .create();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        loginButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean status = false;
                // Reacting only on ACTION_UP means one D-pad centre press submits once, not once
                // on press and again on release.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    attemptLogin();
                    status = true;
                }
                return status;
            }
        });

        // Reads the values saved in the "login" preferences file to pre-fill the form and to
        // decide whether to log in automatically.
        SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences("login", Context.MODE_PRIVATE);
        String logout = sharedPreferences.getString("logout", null);
        String email = sharedPreferences.getString("email", null);
        String password = sharedPreferences.getString("password", null);

        String authenticator = "";
        if (billingStore.contentEquals("amazon"))
            authenticator = sharedPreferences
                    .getString("amazon_receipt_id", null);
        else
            authenticator = sharedPreferences
                    .getString("authenticator", null);
        // Emails with either of these prefixes are not shown in the field, but the stored value is
        // still passed to login below.
        if (email != null && !email.isEmpty() && !email.startsWith("third_party_accounts+google_play_iap")
                && !email.startsWith("amazon_iap"))
            emailField.setText(email);
        if (password != null && !password.isEmpty()) {
            passwordField.setText(password);
        }

        if (!connectMode && (logout == null || !logout.equalsIgnoreCase("yes"))) {
            if ((email != null && !email.isEmpty() && password != null && !password.isEmpty()) ||
                    (authenticator != null && !authenticator.isEmpty())) {
                login(email, password, authenticator);
            } else if (password != null && !password.isEmpty()) {
                passwordField.requestFocus();
                passwordField.setSelection(passwordField.getText().length());
            } else {
                emailField.requestFocus();
                emailField.setSelection(emailField.getText().length());
            }
        } else {
            firstNameField.requestFocus();
        }
    }

    /**
     * Shows the spinner and sends the request. In auto-login mode HomeActivity starts right away
     * without waiting for the reply, which is why handleLoginResult only finishes the activity in
     * that mode.
     */
    private void login(String email, String password, String authenticator) {
        showProgress(true);
        new UserLoginAuth(email, password, authenticator, billingStore, this);
        if (autoLoginMode) {
            AppConfig.initialized = true;
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            getActivity().startActivity(intent);
        }
    }

    private void attemptLogin() {

        // Drops clicks or editor actions that arrive after the fragment has left its activity.
        if (getActivity() == null || !isAdded())
            return;

        boolean cancel = false;
        View focusView = null;

        // Old errors are cleared first, so only the one found below remains visible.
        emailField.setError(null);
        if (!connectMode)
            passwordField.setError(null);

        String password = passwordField.getText().toString();
        String email = emailField.getText().toString();

        SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences("login", Context.MODE_PRIVATE);
        String authenticator =  "";
        if (billingStore.contentEquals("amazon"))
            authenticator = sharedPreferences
                    .getString("amazon_receipt_id", null);
        else
            authenticator = sharedPreferences
                    .getString("authenticator", null);

        // The first failing check wins and takes focus. For example, "user@x" with "abc" gives the
        // invalid-password error, while an empty email is reported before anything about the
        // password.
        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        } else if (!isValidEmail(email)) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        } else if (!TextUtils.isEmpty(password) && !isValidPassword(password)) {
            passwordField.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            showProgress(true);
            // Connect mode sends the names together with the credentials to UserUpdateAuth, whose
            // reply comes to updateHandler. Normal mode goes through login().
            if (connectMode) {
                String firstName = firstNameField.getText().toString();
                String lastName = lastNameField.getText().toString();
                new UserUpdateAuth(email, firstName, lastName, password, authenticator, this);
            } else
                login(email, password, authenticator);

        }
    }

    /**
     * Shows the reset form as a dialog tagged "dialog" in the activity's support fragment manager.
     * Nothing is shown if the activity is gone or finishing.
     */
    View.OnClickListener forgotPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ForgotPasswordFragment forgotPasswordDialog = new ForgotPasswordFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("SHOW_AS_DIALOG", true);
            forgotPasswordDialog.setArguments(bundle);
            if (getActivity() != null && !getActivity().isFinishing())
                forgotPasswordDialog.show(getActivity().getSupportFragmentManager(), "dialog");
        }
    };

    /**
     * Reply handler for UserUpdateAuth in connect mode. Keys are tried in this order: result,
     * password error, email error, base error.
     */
    private final Handler updateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            if (!LoginFragment.this.isAdded())
                return false;

            showProgress(false);

            if (message == null || message.getData() == null) {
                return false;
            }

            boolean result = false;

            if (message.getData().containsKey("message_boolean_value")) {
                result = handleBooleanResult(message.getData().getBoolean("message_boolean_value"));
            } else if (message.getData().containsKey("message_password_error_value")) {
                result = handlePasswordError(message.getData().getString("message_password_error_value"));
            } else if (message.getData().containsKey("message_email_error_value")) {
                result = handleEmailError(message.getData().getString("message_email_error_value"));
            } else if (message.getData().containsKey("message_base_error_value")) {
                result = handleBaseError(message.getData().getString("message_base_error_value"));
            }
            return result;
        }

        // Success works like manual login: hide the keyboard, launch HomeActivity in a fresh task,
        // dismiss the dialog and return true. On false, the generic not-updated error goes on the
        // email field only if that field has no error yet, so a more specific message is kept.
        private boolean handleBooleanResult(boolean response) {
            if (response) {
                if (LoginFragment.this.getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) LoginFragment.this.getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(LoginFragment.this.getActivity().getCurrentFocus().getWindowToken(), 0);
                }

                AppConfig.initialized = true;
                Intent intent = new Intent(LoginFragment.this.getActivity(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("isUserLoggedIn", true);
                LoginFragment.this.getActivity().startActivity(intent);
                if (LoginFragment.this.getDialog() != null && LoginFragment.this.getDialog().isShowing())
                    LoginFragment.this.getDialog().dismiss();
                return true;
            } else {
                if (emailField != null && emailField.getError() == null) {
                    emailField.setError(getString(R.string.error_account_not_updated));
                    emailField.requestFocus();
                }
            }

            return false;
        }

        // Each field handler returns true only when it was able to display the message.
        private boolean handlePasswordError(String message) {
            if (message != null && passwordField != null) {
                passwordField.setError(message);
                passwordField.requestFocus();
                return true;
            }
            return false;
        }

        private boolean handleEmailError(String message) {
            if (message != null && emailField != null) {
                emailField.setError(message);
                emailField.requestFocus();
                return true;
            }
            return false;
        }

        private boolean handleBaseError(String message) {
            if (message != null) {
                // An empty listener is enough, because an AlertDialog button closes the dialog on
                // its own.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                };
                new AlertDialog.Builder(LoginFragment.this.getActivity())
                        .setTitle("Error")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, onClickListener)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                return true;
            }
            return false;
        }
    });

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The duration is the platform's short animation time.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is set at once and set again when each fade ends. Alpha is driven to 1
            // for the view being shown, so a view left at alpha 0 by an earlier call becomes
            // opaque again.
            emailForm.setVisibility(show ? View.GONE : View.VISIBLE);
            emailForm.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    emailForm.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            emailForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Exposes both reply handlers; sign-up and forgot-password replies are not handled by this
     * fragment.
     */
    @Override
    public Handler getLoginHandler() {
        return loginHandler;
    }

    @Override
    public Handler getUpdateHandler() {
        return updateHandler;
    }

    @Override
    public Handler getSignUpHandler() {
        return null;
    }

    @Override
    public Handler getForgotPasswordHandler() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        // rootLayout must be assigned before setupViews runs, because every view lookup there goes
        // through it.
        if (rootView != null)
            rootLayout = rootView.findViewById(R.id.login_root_layout);
        setupViews();
        return rootView;
    }
}
