/*
 * Updates the signed-in user's username, first name, last name or password with a PUT. Once the
 * server accepts it, the changed values are mirrored into the "login" preferences and into
 * SessionStore. Only non-empty values are sent and only those are copied locally, so a null or
 * empty argument leaves the stored value unchanged. A 204 reply arrives in the error listener and
 * is treated as success, with the same local writes as the success listener. Failures are split
 * into email-error, base-error and boolean results, all sent through sendResult to the caller's
 * update handler.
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

public class UserUpdateAuth {

    private Context context = null;
    private Fragment fragment = null;
    private final String updateUrl = AppConfig.authBaseUrl + "/users";
    /**
     * These values are kept in fields because the listeners read them when the reply arrives, well
     * after the constructor has returned.
     */
    private final String email;
    private final String firstName;
    private final String lastName;
    private final String password;

    public UserUpdateAuth(String email, String firstName, String lastName, String password, String authenticator, Object pointer) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;

        if (pointer instanceof Context) {
            context = (Context) pointer;
        } else if (pointer instanceof Fragment) {
            fragment = (Fragment)pointer;
            context = fragment.getActivity();
        }

        JSONObject body = new JSONObject();


       // If every argument is null or empty, the body sent is {"user":{}}.
       JSONObject data = new JSONObject();
        try {
            if (!(email == null || email.isEmpty())) {
                data.put("username", email);
            }
            if (!(firstName == null || firstName.isEmpty())) {
                data.put("first_name", firstName);
            }
            if (!(lastName == null || lastName.isEmpty())) {
                data.put("last_name", lastName);
            }
            if (!(password == null || password.isEmpty())) {
                data.put("password", password);
            }
            body.put("user", data);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        finally {
            // Only the field names are logged; the values may hold the password
            Log.i("UserUpdate::AuthWorker", "fields passed to auth are " + data.names());
        }

        // The update is sent as a PUT, and no earlier update request is cancelled first.
        VolleyRequests.putJson(updateUrl, "user_update_req_tag", body, updateListener, updateErrorListener);
    }

    /**
     * The three String keys carry the different kinds of failure text. A Boolean must go with
     * message_boolean_value or the cast throws.
     */
    private void sendResult(String key, Object value) {
        Bundle bundle = new Bundle();
        if (key != null) {
            if (key.equals("message_boolean_value")) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (key.equals("message_password_error_value") || key.equals("message_email_error_value") || key.equals("message_base_error_value")) {
                bundle.putString(key, (String) value);
            }
        }

        Message message = Message.obtain();
        message.setData(bundle);
        HandlerProvider handlerProvider = fragment != null
                ? (HandlerProvider)fragment
                : (HandlerProvider) context;
        handlerProvider.getUpdateHandler().sendMessage(message);
    }

    private Listener<JSONObject> updateListener = new Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.i("UserUpdate::AuthWorker", "response for auth is \"" + JSONObjectInstrumentation.toString(response) + "\"");
            // The callback reads context, so the caller must still be attached when the reply
            // comes back.
            SharedPreferences.Editor editor = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();

            editor.putString("logout","no");
            if(email != null && !email.isEmpty())
                editor.putString("email", email);
            if(password != null && !password.isEmpty())
                editor.putString("password", password);

            // Preferences are applied before SessionStore is updated, and the message is sent
            // last, so the handler sees both already changed.
            editor.apply();

            if(email != null && !email.isEmpty())
                SessionStore.setUsername(email);
            if(firstName != null && !firstName.isEmpty())
                SessionStore.setFirstName(firstName);
            if(lastName != null && !lastName.isEmpty())
                SessionStore.setLastName(lastName);

            sendResult("message_boolean_value", true);
        }
    };

    private ErrorListener updateErrorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d("", "Error: " + error.getMessage());
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                Log.i("UserUpdate::Error", "Status Code: " + networkResponse.statusCode);
                // An empty 204 reply reaches the error listener but means the update succeeded
                if(networkResponse.statusCode == 204){
                    // This repeats the success listener's writes. A change to one of the two
                    // blocks needs the same change in the other to keep 200 and 204 replies
                    // consistent.
                    SharedPreferences.Editor editor = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
                    editor.putString("logout","no");
                    if(email != null && !email.isEmpty())
                        editor.putString("email", email);
                    if(password != null && !password.isEmpty())
                        editor.putString("password", password);
                    editor.apply();

                    if(email != null && !email.isEmpty())
                        SessionStore.setUsername(email);
                    if(firstName != null && !firstName.isEmpty())
                        SessionStore.setFirstName(firstName);
                    if(lastName != null && !lastName.isEmpty())
                        SessionStore.setLastName(lastName);

                    sendResult("message_boolean_value", true);
                }
                else{
                    try{
                        String result = new String(networkResponse.data);
                        JSONObject json = JSONObjectInstrumentation.init(result);
                        Log.i("UserUpdate::Error", "JSON Response: " + json);
                        if (json.has("errors")) {
                            JSONObject errors = (JSONObject)json.get("errors");
                            if (errors != null) {
                                // A username error goes to the handler under the email key with
                                // the server's text. Otherwise the "base" message is sent as a
                                // base error.
                                String usernameError = JsonParser.optString(errors, "username");
                                if (usernameError == null) {
                                    sendResult("message_base_error_value", JsonParser.optString(errors, "base"));
                                } else {
                                    sendResult("message_email_error_value", usernameError);
                                }
                            }
                        } else {
                            // An error body without errors reports Volley's message as a base
                            // error, or false when there is no message.
                            if (error.getMessage() != null)
                                sendResult("message_base_error_value", error.getMessage());
                            else
                                sendResult("message_boolean_value", false);
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        // A body that cannot be parsed reports only false.
                        sendResult("message_boolean_value", false);
                    }
                }
            } else {
                // With no network response, the result is Volley's message as a base error, or
                // false.
                if (error.getMessage() != null)
                    sendResult("message_base_error_value", error.getMessage());
                else
                    sendResult("message_boolean_value", false);
            }
        }
    };
}
