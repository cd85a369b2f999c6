/*
 * Holds the signed-in user's session in static fields shared by the whole process. The login
 * listener fills them, the update listener refreshes the username and names, and any code can read
 * them through the static getters. The values live only in memory, so a new process starts unset.
 * clear puts every field back to that unset state.
 */
package com.elnefen.cosmobody.coremodule.session;

public class SessionStore {
    private static String accountId;
    private static String username;
    /**
     * A value of -1 means no user id is set; clear restores it.
     */
    private static long userId = -1;
    private static String accessToken;
    /**
     * A value of 0 means no expiry is set; clear restores it.
     */
    private static long expiry = 0;
    private static String firstName;
    private static String lastName;

    public static String getAccountId() {
        return accountId;
    }

    public static void setExpiry(long expiry) {
        SessionStore.expiry = expiry;
    }

    public static void setLastName(String lastName) {
        SessionStore.lastName = lastName;
    }

    public static String getUsername() {
        return username;
    }

    public static void setUserId(long userId) {
        SessionStore.userId = userId;
    }

    public static void setFirstName(String firstName) {
        SessionStore.firstName = firstName;
    }

    public static long getUserId() {
        return userId;
    }

    public static void setAccessToken(String accessToken) {
        SessionStore.accessToken = accessToken;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setUsername(String username) {
        SessionStore.username = username;
    }

    /**
     * After clear, getUserId returns -1 and every String getter returns null, the same as before
     * any login.
     */
    public static void clear() {
        SessionStore.accountId = null;
        SessionStore.username = null;
        SessionStore.userId = -1;
        SessionStore.accessToken = null;
        SessionStore.expiry = 0;
        SessionStore.firstName = null;
        SessionStore.lastName = null;
    }

    public static void setAccountId(String accountId) {
        SessionStore.accountId = accountId;
    }
}
