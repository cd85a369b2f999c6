package com.elnefen.cosmobody.inappbilling;

/**
 * Outcome of a billing call: the service's response code and a message describing it.
 */
public class BillingResult {

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
