/*
 * Queues JSON POST and PUT requests on the shared RequestManager queue, with JSON content headers.
 * When the session holds a non-empty access token, a Token authorization header is added too.
 * Replies are parsed as JSON objects and handed to the success listener; failures go to the error
 * listener. RequestManager.init must have run first, as both methods call getInstance and use its
 * result directly.
 */
package com.elnefen.cosmobody.coremodule.utils.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.elnefen.cosmobody.coremodule.session.SessionStore;

public class VolleyRequests{	
	
	/**
	 * Tag groups requests so RequestManager.cancelAll can cancel them together; an empty or null
	 * Tag falls back to the manager's default tag.
	 */
	public static void postJson(String apiUrl, String Tag, JSONObject jsonObject,  Response.Listener<JSONObject> success, Response.ErrorListener failure){

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
				apiUrl, jsonObject, success, failure) {
			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() {
				// Headers are built on each call to getHeaders(), so the token is read then, not when the
				// request is constructed.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json; charset=utf-8");
				headers.put("Accept", "application/json");
				if(SessionStore.getAccessToken() != null && !SessionStore.getAccessToken().isEmpty()) {
					headers.put("Authorization", "Token " + SessionStore.getAccessToken());
				}
				return headers;
			}

		};
		RequestManager.getInstance().addToRequestQueue(jsonObjReq,Tag);

	}

	/**
	 * Same as postJson except for the PUT method and its handling of a 204 reply.
	 */
	public static void putJson(String apiUrl, String Tag, JSONObject jsonObject,  Response.Listener<JSONObject> success, Response.ErrorListener failure){

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.PUT,
				apiUrl, jsonObject, success, failure) {
			/**
			 * Passing some request headers
			 * */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json; charset=utf-8");
				headers.put("Accept", "application/json");
				if(SessionStore.getAccessToken() != null && !SessionStore.getAccessToken().isEmpty()) {
					headers.put("Authorization", "Token " + SessionStore.getAccessToken());
				}
				return headers;
			}

			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				// An empty 204 reply has no JSON to parse: it goes to the error listener with its status
				return response.statusCode == 204 ? Response.<JSONObject>error(new VolleyError(response)) : super.parseNetworkResponse(response);
			}

		};
		// Queuing applies the shared retry policy and the default-tag rule from RequestManager.
		RequestManager.getInstance().addToRequestQueue(jsonObjReq,Tag);

	}
	
	
	
}
