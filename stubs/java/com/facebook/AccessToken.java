// Stand-in for the Facebook SDK's AccessToken (SDK not usable here): the signed-in account's token, valid
// for 60 days, carrying the account's "me" fields for GraphRequest to answer with.
package com.facebook;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final JSONObject account;
    /**
     * Fixed here at 60 days from creation; the SDK's token carries its own expiry.
     */
    private final long expires = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60);

    public AccessToken(JSONObject account) {
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    JSONObject getAccount() {
        return account;
    }
}
