/*
 * Exception that carries a BillingResult built from a response code and message; the result's
 * message becomes the exception message, and an optional cause is kept.
 */
package com.elnefen.cosmobody.inappbilling;

public class BillingException extends Exception {

	BillingResult result;
	
	
	public BillingException(int responseCode, String message) {
		this(new BillingResult(responseCode, message));
	}
	
	public BillingException(int responseCode, String message, Exception e) {
		this(new BillingResult(responseCode, message), e);
	}
	
	public BillingException(BillingResult r) {
		this(r, null);
	}
	
	public BillingException(BillingResult r, Exception e) {
		super(r.getMessage(), e);
		this.result = r;
	}
	
	public BillingResult getResult() {
		return result;
	}
	
	
}
