/*
 * Sends a password-reset request for one username to the auth server and reports the outcome to
 * the caller as a Message. The constructor does all the work. It resolves the caller into a
 * Context and an optional Fragment, cancels any earlier reset request with the same tag, builds a
 * {"user":{"username":...}} body and posts it. The response and error listeners both end in
 * sendResult, which wraps a boolean or an error string in a Bundle and sends it to the
 * forgot-password handler. That handler comes from the Fragment when there is one, else from the
 * Context, so the caller must implement HandlerProvider.
 */
package com.elnefen.cosmobody.coremodule.session;

import android.content.Context;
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
import com.elnefen.cosmobody.coremodule.utils.volley.RequestManager;
import com.elnefen.cosmobody.coremodule.utils.volley.VolleyRequests;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordAuth {

    private Context context = null;
    private Fragment fragment = null;
    private final String passwordUrl = AppConfig.authBaseUrl + "/users/password";

    /**
     * pointer must be a Context or a support Fragment that implements HandlerProvider, because
     * sendResult casts one of the two to reach the handler.
     */
    public ForgotPasswordAuth(String username, Object pointer){
        if (pointer instanceof Context) {
            context = (Context)pointer;
        }
        else if (pointer instanceof Fragment) {
            fragment = (Fragment)pointer;
            // A Fragment contributes its host activity as the Context; the Fragment itself is
            // still preferred later as the handler provider.
            context = fragment.getActivity();
        }

        // The earlier request is cancelled before the new one is posted, so when the user retries
        // quickly only the newest reset request can deliver a result.
        cancelRequest();
        JSONObject body = new JSONObject();

        JSONObject data = new JSONObject();
        try {
            // A null or empty username still sends the request, with the body {"user":{}}.
            if (!(username == null || username.isEmpty())) {
                data.put("username", username);
            }
            body.put("user", data);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        finally {
            // The log runs in finally, so the body is logged even when building it threw.
            Log.i("ForgotPassword", "object passed to auth is \"" + body + "\"");
        }

        VolleyRequests.postJson(passwordUrl, "forgot_password_req_tag", body, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null)
                    Log.i("ForgotPasswordCall", "response" + JSONObjectInstrumentation.toString(response));
                // The success path always reports true, whatever the response contains.
                sendResult("forgot_password_success_response", true);
            }

        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    try {
                        Log.i("ForgotPassword::Error", "Status Code: " + networkResponse.statusCode);
                        // The error body is decoded with the platform default charset before it is
                        // parsed as JSON.
                        String result = new String(networkResponse.data);
                        JSONObject json = JSONObjectInstrumentation.init(result);
                        Log.i("ForgotPassword::Error", "JSON Response: " + json);
                        // The whole errors object is forwarded as JSON text, so
                        // {"errors":{"username":["not found"]}} yields the failure string
                        // {"username":["not found"]}.
                        if (json.has("errors")) {
                            JSONObject errors = (JSONObject)json.get("errors");
                            if (errors != null) {
                                sendResult("forgot_password_failure_response", JSONObjectInstrumentation.toString(errors));
                            }
                        } else {
                            // A JSON body without errors falls back to Volley's message, or to
                            // false under the success key when there is none.
                            if (error.getMessage() != null) {
                                sendResult("forgot_password_failure_response", error.getMessage());
                            } else {
                                sendResult("forgot_password_success_response", false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON, such as an HTML error page, sends the parser's
                        // message as the failure text.
                        sendResult("forgot_password_failure_response", e.getLocalizedMessage());
                    }
                } else {
                    // With no network response at all, for example on a timeout or with no
                    // connection, the caller only receives false.
                    sendResult("forgot_password_success_response", false);
                }
            }
        });
    }

    /**
     * This method is static so a screen can drop a pending reset without holding an instance.
     */
    public static void cancelRequest() {
        RequestManager.getInstance().cancelAll("forgot_password_req_tag");
    }

    /**
     * Only the two known keys get a value, and the value must match the key's type or the cast
     * throws ClassCastException. Any other key sends an empty Bundle.
     */
    private void sendResult(String key, Object value) {
        Bundle bundle = new Bundle();
        if (key != null) {
            if (key.equals("forgot_password_success_response")) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (key.equals("forgot_password_failure_response")) {
                bundle.putString(key, (String) value);
            }
        }

        Message message = Message.obtain();
        message.setData(bundle);
        HandlerProvider handlerProvider = fragment != null
                ? (HandlerProvider)fragment
                : (HandlerProvider)context;
        handlerProvider.getForgotPasswordHandler().sendMessage(message);
    }
}
