// Stand-in for the Facebook SDK's FacebookSdk (com.facebook): holds the app id and client token
// that the stand-in screen (FacebookActivity) checks before it signs in or shares.
package com.facebook;

public final class FacebookSdk {
    private static volatile String applicationId;
    private static volatile String clientToken;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setClientToken(String token) {
        clientToken = token;
    }

    public static String getClientToken() {
        return clientToken;
    }
}
