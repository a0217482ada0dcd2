// Stand-in for the Weibo SDK's WeiboAPI: plain base of the API classes, holding the access token.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;

public abstract class WeiboAPI {
    protected Oauth2AccessToken accessToken;

    public WeiboAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
