// Stand-in for the Weibo SDK's StatusesAPI: a plain stand-in that posts nowhere and hands the status back to the listener as JSON.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

public class StatusesAPI extends WeiboAPI {
    private static long nextId = 1;

    public StatusesAPI(Oauth2AccessToken accessToken) {
        super(accessToken);
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        post(content, null, lat, lon, listener);
    }

    public void upload(String content, String file, String lat, String lon, RequestListener listener) {
        if (!new File(file).isFile()) {
            listener.onIOException(new FileNotFoundException(file));
            return;
        }
        post(content, file, lat, lon, listener);
    }

    private void post(String content, String file, String lat, String lon, RequestListener listener) {
        if (accessToken == null || !accessToken.isSessionValid()) {
            listener.onError(new WeiboException("invalid access token"));
            return;
        }
        try {
            JSONObject status = new JSONObject();
            synchronized (StatusesAPI.class) {
                status.put("id", nextId++);
            }
            status.put("created_at", new java.util.Date().toString());
            status.put("text", content);
            if (file != null) {
                status.put("original_pic", file);
            }
            JSONArray coordinates = new JSONArray();
            coordinates.put(Double.parseDouble(lat));
            coordinates.put(Double.parseDouble(lon));
            JSONObject geo = new JSONObject();
            geo.put("type", "Point");
            geo.put("coordinates", coordinates);
            status.put("geo", geo);
            listener.onComplete(status.toString());
        } catch (JSONException | NumberFormatException e) {
            listener.onError(new WeiboException(e.getMessage()));
        }
    }
}
