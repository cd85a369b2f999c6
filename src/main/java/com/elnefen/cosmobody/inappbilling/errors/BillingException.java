package com.elnefen.cosmobody.inappbilling.errors;

/**
 * BillingException android billing
 * specific exception
 */
public class BillingException extends Exception {
    public BillingException() {
    }

    /**
     * Carries a billing failure message, passed unchanged to Exception.
     */
    public BillingException(String msg) {
        super(msg);
    }
}
