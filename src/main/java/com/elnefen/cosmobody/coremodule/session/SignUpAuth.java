/*
 * Creates an account on the auth server from an in-app purchase and reports the result to the
 * caller's sign-up handler. The constructor chooses the payload by platform: "amazon" sends the
 * Amazon receipt and user id, and any other value sends the Google subscription id, token and
 * package name. On success, and also when the server reports that the username is taken, the
 * purchase credential is saved to the "login" SharedPreferences. Every outcome ends in sendResult,
 * which posts a boolean or an error string in a Message. No earlier sign-up request is cancelled
 * before posting.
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
import com.elnefen.cosmobody.coremodule.ui_helpers.HandlerProvider;
import com.elnefen.cosmobody.coremodule.utils.AppConfig;
import com.elnefen.cosmobody.coremodule.utils.JsonParser;
import com.elnefen.cosmobody.coremodule.utils.volley.VolleyRequests;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpAuth {

    private Context context = null;
    private Fragment fragment = null;
    private String platform = null;
    private final String signUpUrl = AppConfig.authBaseUrl + "/users";

    /**
     * platform must be non-null because contentEquals is called on it. The check is
     * case-sensitive, so "Amazon" takes the Google branch. userToken and receiptId are final so
     * the listeners can store them later.
     */
    public SignUpAuth(final String userToken, final String receiptId, String platform, Object pointer) {
        if (pointer instanceof Context) {
            context = (Context) pointer;
        } else if (pointer instanceof Fragment) {
            fragment = (Fragment)pointer;
            context = fragment.getActivity();
        }
        this.platform = platform;
        JSONObject body = new JSONObject();
        try {
            if (this.platform.contentEquals("amazon")) {
                body.put("payment_method", "amazon_iap");
                body.put("amazon_receipt_id", receiptId);
                body.put("amazon_user_id", userToken);
            } else {
                body.put("payment_method", "google_play_iap");
                body.put("google_subscription_id", receiptId);
                body.put("google_token", userToken);
                // The package name is left out when pointer was a detached fragment or an
                // unsupported object, because context is then null.
                if (context != null) {
                    body.put("google_package_name", context.getPackageName());
                }
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
            // When building the body fails, no request is sent and the handler never gets a
            // message, although the finally block still logs.
            return;
        }
        finally {
            // Only the field names are logged; the purchase tokens serve as credentials
            Log.i("UserSignUp::AuthWorker", "fields passed to auth are " + body.names());
        }

        VolleyRequests.postJson(signUpUrl, "signup_req_tag", body, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("UserSignUp::AuthWorker", "response for auth is \"" + response + "\"");
                // The callback reads context, so context must still be non-null when the reply
                // arrives.
                SharedPreferences.Editor editor = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
                // Any stored email and password are overwritten with empty strings, which leaves
                // the purchase credential as the stored sign-in data.
                editor.putString("email", "");
                editor.putString("password","");
                // Amazon stores both of its ids under their own keys. Google stores its token
                // under "authenticator", the same key UserLoginAuth writes for non-Amazon
                // platforms.
                if (SignUpAuth.this.platform.contentEquals("amazon")) {
                    editor.putString("amazon_user_id", userToken);
                    editor.putString("amazon_receipt_id", receiptId);
                } else {
                    editor.putString("authenticator", userToken);
                }
                // The logout flag is set to the string "no" together with the credential, in the
                // same apply.
                editor.putString("logout","no");
                editor.apply();

                sendResult("message_boolean_value", true);
            }

        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("", "Error: " + error.getMessage());

                NetworkResponse networkResponse = error.networkResponse;
                Log.i("UserSignUp::Error", "NetworkResponse: " + networkResponse);

                if (networkResponse != null) {
                    try {
                        Log.i("UserSignUp::Error", "Status Code: " + networkResponse.statusCode);
                        String result = new String(networkResponse.data);
                        JSONObject json = JSONObjectInstrumentation.init(result);
                        Log.i("UserSignUp::Error", "JSON Response: " + json);
                        if (json.has("errors")) {
                            JSONObject errors = (JSONObject)json.get("errors");
                            if (errors != null) {
                                String localizedError;
                                // A username error is replaced with a fixed English sentence.
                                // Otherwise the server's "base" message is forwarded as it is.
                                String usernameError = JsonParser.optString(errors, "username");
                                if (usernameError == null) {
                                    localizedError = JsonParser.optString(errors, "base");
                                } else {
                                    // The account already exists; keep its credentials for signing in
                                    localizedError = "Username has already been taken";
                                    SharedPreferences.Editor editor = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
                                    editor.putString("email", "");
                                    editor.putString("password", "");
                                    // Unlike the success path, the Amazon branch here stores only
                                    // the receipt id, not the Amazon user id.
                                    if (SignUpAuth.this.platform.contentEquals("amazon")) {
                                        editor.putString("amazon_receipt_id", receiptId);
                                    } else {
                                        editor.putString("authenticator", userToken);
                                    }
                                    editor.putString("logout", "no");
                                    editor.apply();
                                }
                                sendResult("message_error_value", localizedError);
                            }
                        } else {
                            // An error body without an errors object reports Volley's message, or
                            // plain false when there is none.
                            if (error.getMessage() != null)
                                sendResult("message_error_value", error.getMessage());
                            else
                                sendResult("message_boolean_value", false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that cannot be parsed reports plain false here, not the parser's
                        // message.
                        sendResult("message_boolean_value", false);
                    }
                } else {
                    // When no network response exists, such as on a timeout, the result is
                    // Volley's message or false.
                    if (error.getMessage() != null)
                        sendResult("message_error_value", error.getMessage());
                    else
                        sendResult("message_boolean_value", false);
                }
            }
        });
    }

    /**
     * The value's type must match the key, Boolean or String, or the cast throws. An unknown key
     * sends an empty Bundle to the sign-up handler.
     */
    private void sendResult(String key, Object value) {
        Bundle bundle = new Bundle();
        if (key != null) {
            if (key.equals("message_boolean_value")) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (key.equals("message_error_value")) {
                bundle.putString(key, (String) value);
            }
        }

        Message message = Message.obtain();
        message.setData(bundle);
        HandlerProvider handlerProvider = fragment != null
                ? (HandlerProvider)fragment
                : (HandlerProvider)context;
        handlerProvider.getSignUpHandler().sendMessage(message);
    }
}
