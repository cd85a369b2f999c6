/*
 * Holds one process-wide authenticator listener and one purchase listener in static slots, so
 * other code can fetch whichever object was bound last and hand it a HashMap of received data.
 * Each bind replaces the previous listener, and the getters return null until a bind has run.
 */
package com.elnefen.cosmobody.coremodule.listeners;

import android.content.Context;

import java.util.HashMap;

public class ListenerRegistry {
  private static OnAuthenticatorInfoReceivedListener authenticatorListener;
  private static OnPurchaseInfoReceivedListener purchaseListener;

  public static OnPurchaseInfoReceivedListener getPurchaseListener() {
    return purchaseListener;
  }

  public static void bindAuthenticatorListener(Context context) {
    try {
      // Casting null always succeeds in Java, so binding null clears the slot instead of throwing.
      authenticatorListener = (OnAuthenticatorInfoReceivedListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString()
          + " must implement OnAuthenticatorInfoReceivedListener");
    }
  }

  public static void bindPurchaseListener(Object object) {
    try {
      purchaseListener = (OnPurchaseInfoReceivedListener) object;
    } catch (ClassCastException e) {
      throw new ClassCastException(object.toString()
          + " must implement OnPurchaseInfoReceivedListener");
    }
  }

  public static OnAuthenticatorInfoReceivedListener getAuthenticatorListener() {
    return authenticatorListener;
  }

  public static interface OnAuthenticatorInfoReceivedListener {
    public void onAuthenticatorInfoReceived(HashMap data);
  }

  public static interface OnPurchaseInfoReceivedListener {
    void onPurchaseInfoReceived(HashMap data);
  }

}
