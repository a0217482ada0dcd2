// Stand-in for the Weibo SDK's WeiboDialogError: a plain error carrying a message.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
    private static final long serialVersionUID = 1L;

    public WeiboDialogError(String message) {
        super(message);
    }
}
