// Stand-in for the Weibo SDK's Weibo entry point: a plain stand-in whose authorize() grants a locally made token at once (no Weibo server or login page).
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class Weibo {
    static final long TOKEN_LIFETIME_SECONDS = 30L * 24 * 60 * 60;

    public static boolean isWifi = false;

    private static Weibo instance;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (instance == null) {
            instance = new Weibo();
        }
        return instance;
    }

    public void authorize(Context context, WeiboAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_SECONDS));
        listener.onComplete(values);
    }
}
