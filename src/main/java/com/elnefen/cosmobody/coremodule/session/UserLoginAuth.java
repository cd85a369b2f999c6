/*
 * Signs a user in with a username and password or, when no password is given, with a purchase
 * authenticator. It then stores the returned session in SessionStore and in the "login"
 * preferences. The constructor fixes the platform's preference key and authenticator type, cancels
 * any pending login by tag, builds the {"user":{...}} body and posts it. The listener fields
 * handle the reply. They read authenticator, password and authenticatorField from this instance,
 * and every outcome ends in sendResult, which posts to the caller's login handler.
 */
package com.elnefen.cosmobody.coremodule.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.elnefen.cosmobody.coremodule.R;
import com.elnefen.cosmobody.coremodule.ui_helpers.HandlerProvider;
import com.elnefen.cosmobody.coremodule.utils.AppConfig;
import com.elnefen.cosmobody.coremodule.utils.JsonParser;
import com.elnefen.cosmobody.coremodule.utils.volley.RequestManager;
import com.elnefen.cosmobody.coremodule.utils.volley.VolleyRequests;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginAuth {
    private Context context = null;
    private Fragment fragment = null;
    private final String loginUrl = AppConfig.authBaseUrl + "/users/sign_in";
    private String authenticator = null;
    private String password = null;
    /**
     * This is the preference key for saving the authenticator after a successful login:
     * "amazon_receipt_id" for Amazon, otherwise "authenticator", the same keys SignUpAuth stores.
     */
    private final String authenticatorField;

    /**
     * platform must be non-null because contentEquals is called on it, and the match is
     * case-sensitive.
     */
    public UserLoginAuth(String username, String password, String authenticator, String platform, Object pointer) {
        if (pointer instanceof Context) {
            context = (Context)pointer;
        }
        else if (pointer instanceof Fragment) {
            fragment = (Fragment)pointer;
            context = fragment.getActivity();
        }

        this.authenticator = authenticator;
        this.password = password;

        // Cancelling by tag before posting means that when login is pressed twice, only the newer
        // request reports back.
        cancelLogin();
        String authenticatorType = null;
        if (platform.contentEquals("amazon")) {
            authenticatorField = "amazon_receipt_id";
            authenticatorType = "amazon_iap";
        } else {
            authenticatorField = "authenticator";
            authenticatorType = "google_play_iap";
        }

        JSONObject body = new JSONObject();

        JSONObject data = new JSONObject();
        try {
            if (!(username == null || username.isEmpty())) {
                data.put("username", username);
            }
            if (!(password == null || password.isEmpty())) {
                data.put("password", password);
            }
            // Without a password the purchase authenticator is used to sign in
            if ((password == null || password.isEmpty()) && authenticator != null && !authenticator.isEmpty()) {
                data.put("authenticator", authenticator);
                data.put("authenticator_type", authenticatorType);
            }
            body.put("user", data);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        finally {
            // Only the field names are logged; the values hold credentials
            Log.i("UserLogin::AuthWorker", "fields passed to auth are " + data.names());
        }

        // The listener fields are initialised before this constructor body runs, so they are
        // already set when they are passed here.
        VolleyRequests.postJson(loginUrl, "login_req_tag", body, loginListener, loginErrorListener);
    }

    public static void cancelLogin() {
        RequestManager.getInstance().cancelAll("login_req_tag");
    }

    /**
     * The two String keys let the handler tell a rejected login apart from a transport failure.
     */
    private void sendResult(String key, Object value) {
        Bundle bundle = new Bundle();
        if (key != null) {
            if (key.equals("message_boolean_value")) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (key.equals("message_password_error_value") || key.equals("message_unknown_error_value")) {
                bundle.putString(key, (String) value);
            }
        }

        Message message = Message.obtain();
        message.setData(bundle);

        HandlerProvider handlerProvider = fragment != null
                ? (HandlerProvider)fragment
                : (HandlerProvider)context;

        handlerProvider.getLoginHandler().sendMessage(message);
    }

    /**
     * On success, the session is first written to SessionStore and then mirrored into preferences,
     * with the username stored under the "email" key.
     */
    private Listener<JSONObject> loginListener = new Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // The response holds the access token, so only its field names are logged
            Log.d("UserLoginCall", "response fields " + response.names());
            SessionStore.setAccountId(JsonParser.optString(response, "account_id"));
            SessionStore.setUsername(JsonParser.optString(response, "username"));
            SessionStore.setUserId(JsonParser.optLong(response, "user_id"));
            SessionStore.setAccessToken(JsonParser.optString(response, "access_token"));
            SessionStore.setExpiry(JsonParser.optLong(response, "expiry"));
            SessionStore.setFirstName(JsonParser.optString(response, "first_name"));
            SessionStore.setLastName(JsonParser.optString(response, "last_name"));
            SharedPreferences.Editor editor = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
            // Each profile value is written only when JsonParser.optString returns non-null, so a
            // field missing from the response leaves the value already stored.
            if (JsonParser.optString(response, "user_id") != null) {
                editor.putString("user_id", JsonParser.optString(response, "user_id"));
            }
            if (JsonParser.optString(response, "username") != null) {
                editor.putString("email", JsonParser.optString(response, "username"));
            }
            if (JsonParser.optString(response, "first_name") != null) {
                editor.putString("first_name", JsonParser.optString(response, "first_name"));
            }
            if (JsonParser.optString(response, "last_name") != null) {
                editor.putString("last_name", JsonParser.optString(response, "last_name"));
            }
            // The editor keeps collecting edits after this apply. The second apply below writes
            // the logout flag, the authenticator and the password.
            editor.apply();
            editor.putString("logout", "no");
            if (authenticator != null && !authenticator.isEmpty()) {
                editor.putString(authenticatorField, authenticator);
            }
            // Only null is checked here, so an authenticator login with password "" overwrites any
            // saved password with "".
            if (password != null) {
                editor.putString("password", password);
            }
            editor.apply();
            // The success message is sent only after both applies, so the handler runs with the
            // preferences already updated in memory.
            sendResult("message_boolean_value", true);
        }
    };

    private ErrorListener loginErrorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d("", "Error: " + error.getLocalizedMessage());

            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                try {
                    Log.i("UserLogin::Error", "Status Code: " + networkResponse.statusCode);
                    String result = new String(networkResponse.data);
                    JSONObject json = JSONObjectInstrumentation.init(result);
                    Log.i("UserLogin::Error", "JSON Response: " + json);
                    // Any errors object, whatever it contains, becomes the app's incorrect-login
                    // string resource, so the server's own wording never reaches the user.
                    if (json.has("errors")) {
                        JSONObject errors = (JSONObject)json.get("errors");
                        if (errors != null) {
                            sendResult("message_password_error_value", context.getString(R.string.error_incorrect_login_info));
                        }
                    } else {
                        // A JSON error body without errors, or one that fails to parse, reports
                        // only false.
                        sendResult("message_boolean_value", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendResult("message_boolean_value", false);
                }
            } else {
                // The check uses getMessage, but the text that is sent is getLocalizedMessage.
                if (error.getMessage() != null)
                    sendResult("message_unknown_error_value", error.getLocalizedMessage());
                else
                    sendResult("message_boolean_value", false);
            }
        }
    };
}
