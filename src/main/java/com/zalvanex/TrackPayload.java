package com.zalvanex;

import static com.zalvanex.UrlEncoding.urlEncode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

/**
 * Fields are read directly by buildQuery; null handling depends on the skipNullValues flag.
 */
class TrackPayload {
    public String event;
    public BigDecimal amount;
    public BigDecimal discount;
    public String coupon;
    public List<OrderItem> items;
    public String currency;
    public String orderId;
    public String language;
    public String hardware;
    public String os;
    public String sdkVersion;
    public String appId;
    public Long installTime;   // the install time
    public String redirectUrl = null;

    public String aaid;
    public Boolean isTrackingEnabled;
    public Map<String, String> extraParams;
    public List<DeepLinkFilter> deepLinks;

    // a null value is left out when skipNullValues is true, else sent with an empty value
    private String appendParam(String name, Object value, Boolean skipNullValues) {
        if ((value == null) && (skipNullValues)) {
            return "";
        } else if ((value == null) && (!skipNullValues)) {
            return "&" + urlEncode(name) + "=";
        }
        else return "&" + urlEncode(name) + "=" + urlEncode(value.toString());
    }

    private String appendDecimalParam(String name, BigDecimal value, Boolean skipNullValues) {
        if ((value == null) && (skipNullValues)) {
            return "";
        } else if ((value == null) && (!skipNullValues)) {
            return "&" + urlEncode(name) + "=";
        }
        else {
            // The scale is capped at 3 and never raised: 12.34567 becomes 12.346, while 12.5 stays
            // 12.5.
            BigDecimal formattedValue = value.setScale(Math.min(3, value.scale()), RoundingMode.HALF_UP);
            return "&" + urlEncode(name) + "=" + urlEncode(formattedValue.toString());
        }
    }

    private String appendItems(List<OrderItem> items, Boolean skipNullValues) {
        if (items == null) {
            return "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // Items are numbered from 1, giving item1, qty1, amt1, dcnt1, then item2 and so on.
            int itemNum = 0;
            for (OrderItem item : items) {
                itemNum += 1;
                stringBuilder.append(appendParam("item" + itemNum, item.itemId, skipNullValues));
                stringBuilder.append(appendParam("qty" + itemNum, item.quantity, skipNullValues));
                stringBuilder.append(appendDecimalParam("amt" + itemNum, item.amount, skipNullValues));
                stringBuilder.append(appendDecimalParam("dcnt" + itemNum, item.discount, skipNullValues));
            }
            return stringBuilder.toString();
        }
    }

    private String appendExtras(Map<String, String> extras, Boolean skipNullValues) {
        if (extras == null) {
            return "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // Order follows the map's iteration order, which for a HashMap is not fixed.
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                // appendParam escapes parameters, so we needn't process the values here
                stringBuilder.append(appendParam(entry.getKey(), entry.getValue(), skipNullValues));
            }
            return stringBuilder.toString();
        }
    }

    String appendDeepLinks() {
        if (deepLinks == null) {
            return "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < deepLinks.size(); ++i) {
                // Filters are numbered from 1, matching the item numbering.
                stringBuilder.append(deepLinks.get(i).toQueryString(i + 1));
            }
            return stringBuilder.toString();
        }
    }

    // assemble the GET request query string
    public String buildQuery(Boolean skipNullValues) {
        // app, lang, hw, os and sdk-version are always sent; a null value there is encoded as the
        // text "null". installTime is appended unencoded, so it shows as -1 or "null" when it is
        // missing.
        return "?app=" + urlEncode(appId)
                + appendParam("event", event, skipNullValues)
                + appendParam("aaid", aaid, skipNullValues)
                + appendParam("is-tracking-enabled", isTrackingEnabled, skipNullValues)
                + appendDecimalParam("amount", amount, skipNullValues)
                + appendDecimalParam("discount", discount, skipNullValues)
                + appendParam("coupon", coupon, skipNullValues)
                + appendItems(items, skipNullValues)
                + appendParam("currency", currency, skipNullValues)
                + appendParam("oid", orderId, skipNullValues)
                + "&lang=" + urlEncode(language)
                + "&hw=" + urlEncode(hardware)
                + "&os=" + urlEncode(os)
                + "&sdk-version=" + urlEncode(sdkVersion)
                + "&when-installed=" + installTime
                + appendExtras(extraParams, skipNullValues)
                + appendDeepLinks()
                ;
    }

    @Override
    public String toString() {
        // Passes true, so null fields are left out of the printed form.
        return "Payload: " + buildQuery(true);
    }

}
