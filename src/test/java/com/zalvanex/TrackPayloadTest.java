/*
 * Checks the query string TrackPayload.buildQuery builds from its fields. With true, optional
 * fields that are unset are left out; with false they are sent with empty values, while the fields
 * sent every time show a missing value as "null".
 */
package com.zalvanex;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class TrackPayloadTest {

    /**
     * A null amount or discount stays null, so that item's parameter is left out: item1 has no
     * dcnt1, item2 no qty2.
     */
    private static OrderItem item(String id, Integer quantity, String amount, String discount) {
        OrderItem item = new OrderItem();
        item.itemId = id;
        item.quantity = quantity;
        item.amount = amount == null ? null : new BigDecimal(amount);
        item.discount = discount == null ? null : new BigDecimal(discount);
        return item;
    }

    @Test
    public void missingValuesAreLeftOutForTheRequestAndSentEmptyOtherwise() {
        TrackPayload payload = new TrackPayload();
        payload.appId = "com.example.app";
        payload.event = "install";
        payload.currency = "USD";
        // UNSET is sent as -1; installTime left at its default is sent as "null", as the second
        // test shows.
        payload.installTime = AppConfig.UNSET;

        // The always-sent fields show a missing value as "null".
        assertEquals("?app=com.example.app&event=install&currency=USD"
                + "&lang=null&hw=null&os=null&sdk-version=null&when-installed=-1", payload.buildQuery(true));
        assertEquals("?app=com.example.app&event=install&aaid=&is-tracking-enabled=&amount=&discount=&coupon="
                + "&currency=USD&oid=&lang=null&hw=null&os=null&sdk-version=null&when-installed=-1", payload.buildQuery(false));
    }

    @Test
    public void decimalsKeepAtMostThreePlacesAndItemsAreNumberedFromOne() {
        TrackPayload payload = new TrackPayload();
        payload.appId = "a";
        payload.amount = new BigDecimal("12.34567");
        payload.discount = new BigDecimal("12.5");
        payload.items = Arrays.asList(item("A-1", 2, "1.0005", null), item("B C", null, "3", "0.25"));
        payload.language = "en";
        payload.extraParams = Collections.singletonMap("Screen Size", "4.6");

        // Rounding to three places is half up (1.0005 gives 1.001, 12.34567 gives 12.346) and no
        // zeros are padded (12.5 stays 12.5); spaces in names and values become '+', and extra
        // params come after when-installed.
        assertEquals("?app=a&amount=12.346&discount=12.5"
                + "&item1=A-1&qty1=2&amt1=1.001"
                + "&item2=B+C&amt2=3&dcnt2=0.25"
                + "&lang=en&hw=null&os=null&sdk-version=null&when-installed=null&Screen+Size=4.6", payload.buildQuery(true));
    }
}
