package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token: the sign-in service can't be reached here, so
 * nobody is signed in unless a test sets a token with setCurrentAccessToken.
 */
public class AccessToken {
    private static volatile AccessToken currentAccessToken;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /** The signed-in user's token, or null when nobody is signed in. */
    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Test hook: signs a user in (or out, with null). */
    public static void setCurrentAccessToken(AccessToken token) {
        currentAccessToken = token;
    }
}
