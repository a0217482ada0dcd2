package com.prilalio.posonline.baidu.service;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.android.manbu.activity.PosOnlineApp;
import com.android.manbu.baidu.ObjectList;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Network2 {
	// 客户端版本类型，检测新版本时传给平台
	public static String VersionType = "Android";

	/**
	 * GET请求，返回内容文本，失败返回""
	 * @param url
	 * @return
	 */
	public static String getText(String url) {
		String result = "";
		DefaultHttpClient client = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 15000);
			client = new DefaultHttpClient(httpParameters);
			HttpGet getMethod = new HttpGet(url.replace(" ", "%20"));
			HttpResponse response = client.execute(getMethod);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				getMethod.abort();
			} else {
				// 未声明编码时按GB2312解码(地址服务返回GB2312)
				String body = EntityUtils.toString(response.getEntity(), "GB2312");
				if (body != null) {
					result = body;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * 根据经纬度取所在城市名，取不到返回""
	 * @param lat
	 * @param lon
	 * @return
	 */
	public static String getAddressByLatLngDB(double lat, double lon) {
		String city = "";
		try {
			Geocoder geocoder = new Geocoder(PosOnlineApp.pThis, Locale.CHINA);
			List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
			if (addresses != null && addresses.size() > 0
					&& addresses.get(0).getLocality() != null) {
				city = addresses.get(0).getLocality();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return city;
	}

	/**
	 * 当前网络类型：0 无网络，1 WIFI，2 手机网络
	 * @param context
	 * @return
	 */
	public static int getAPNType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return 2;
	}

	/**
	 * 检测新版本
	 * Result: "error:原因" 连接或解析失败；"0" 无新版本，见Reason；
	 * 其他 versionInfo = {版本号, 下载地址, 发布时间, 新增功能}
	 * @param versionType
	 * @return
	 */
	public static Bundle getSoftVersion(String versionType) {
		Bundle bundle = new Bundle();
		String url = String.format("%s2/SoftVersion.aspx?fun=1&type=%s",
				Network.PATH, versionType);
		InputStream in = Network.getResponse(url);
		try {
			if (in != null) {
				String json = ObjectList.inputStreamTOString(in, "UTF-8");
				try {
					JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
					JSONArray jsonArray0 = jsonObject.getJSONArray("MG");
					JSONObject jsonChildObject0 = (JSONObject) jsonArray0.opt(0);
					JSONArray jsonStatusArray0 = jsonChildObject0.getJSONArray("Status");
					JSONObject jsonStatusChildObject0 = (JSONObject) jsonStatusArray0.opt(0);
					String Result = jsonStatusChildObject0.getString("Result");
					if (Result.equals("0")) {
						bundle.putString("Result", Result);
						bundle.putString("Reason", jsonStatusChildObject0.getString("Reason"));
					} else {
						JSONObject jsonChildObject1 = (JSONObject) jsonArray0.opt(1);
						JSONArray jsonInfoArray0 = jsonChildObject1.getJSONArray("Info");
						JSONObject info = (JSONObject) jsonInfoArray0.opt(0);
						String[] versionInfo = new String[4];
						versionInfo[0] = info.getString("Version");
						versionInfo[1] = info.getString("DownloadUrl");
						versionInfo[2] = info.getString("ReleaseTime");
						versionInfo[3] = info.getString("NewFeatures");
						bundle.putStringArray("versionInfo", versionInfo);
						bundle.putString("Result", Result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("Result", "error:解析失败");
				}
			} else {
				bundle.putString("Result", "error:连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "error:转换失败");
		} finally {
			Network.clean();
		}
		return bundle;
	}
}
