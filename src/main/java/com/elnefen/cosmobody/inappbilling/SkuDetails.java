/*
 * Parses one JSON item description into string fields at construction and keeps the raw text for
 * toString; only the product id has a getter.
 */
package com.elnefen.cosmobody.inappbilling;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides details of an inventory item.
 */
public class SkuDetails {
	String type;
	String itemType;
	String productId;
	String price;
	String title;
	String description;
	String json;


	public SkuDetails(final String itemType, final String jsonSDetails) throws JSONException {
		this.itemType = itemType;
		this.json = jsonSDetails;
		// Malformed JSON makes the constructor throw JSONException. For any missing key, optString
		// stores an empty string rather than null.
		JSONObject o = JSONObjectInstrumentation.init(json);
		productId = o.optString( "productId" );
		type = o.optString( "type" );
		price = o.optString( "price" );
		title = o.optString( "title" );
		description = o.optString( "description" );
	}

	public String getProductId() { return productId; }

	@Override
	public String toString() { return "SkuDetails:" + json; }
}
