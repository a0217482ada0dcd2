/*
 * Turns a coordinate into readable address text by sending an HTTP GET to a geocoding web service
 * and picking fields out of the JSON reply. The string overload parses its inputs and delegates to
 * the double overload, which builds the URL, fetches it through getText and assembles the text.
 * parseDetailToAdress builds text from a Detail's result entries, using getDirectString for a
 * direction-and-distance suffix.
 */
package com.android.manbu.parcelable;

import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetAdressFromLatLon {

	public static class Info {
		int type;
		int error;
		int time;

		public void settype(int value) {
			type = value;
		}

		public void seterror(int value) {
			error = value;
		}

		public void settime(int value) {
			time = value;
		}

	}

	public static class Detail {
		public class Adress {
			public String name;
			public String dtype;
			public String pointx;
			public String pointy;
			public String dist;

			public void setname(String value) {
				name = value;
			}

			public void setdtype(String value) {
				dtype = value;
			}

			public void setpointx(String value) {
				pointx = value;
			}

			public void setpointy(String value) {
				pointy = value;
			}

			public void setdist(String value) {
				dist = value;
			}
		}

		public ArrayList<Adress> results;
		public ArrayList<Adress> poilist;

	}

	/**
	 * Returns null when either string fails to parse as a double; the bad inputs are only logged.
	 */
	public static String getAdressFromLonLat(String lon, String lat) {
		String str = null;
		try {
			double mlon = Double.parseDouble(lon);
			double mlat = Double.parseDouble(lat);
			str = getAdressFromLonLat(mlon, mlat);
		} catch (Exception e) {
			Log.d("url", "lon,lat=" + lon + "," + lat);
			Log.d("url", "转换失败");
		}
		return str;
	}

	public static String getAdressFromLonLat(double lon, double lat) {
		// Latitude goes first in the location parameter, and Locale.US keeps a dot as the decimal
		// mark whatever the device locale. %f prints six decimals, so lat 22.5 and lon 113.9 give
		// location=22.500000,113.900000.
		String str = null;
		String url = String
				.format(Locale.US, "http://apis.map.qq.com/ws/geocoder/v1/?location=%f,%f&key=YOUR_API_KEY&coord_type=1",
						lat, lon);
		Log.d("url", url);
		if (null != url) {
			String response = getText(url);
			// A null response, from a failed request or a non-2xx status, yields the fixed
			// connection-failure text instead of null.
			if (null != response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					jsonObject = jsonObject.getJSONObject("result");
					// The bare address is stored before the nested lookups, so if any later key is
					// missing the exception is caught and this address alone is returned.
					str = jsonObject.getString("address");
					JSONObject jo = jsonObject
							.getJSONObject("address_reference");
					JSONObject jo2 = jo.getJSONObject("crossroad");
					String title = jo2.getString("title");
					double dist = jo2.getDouble("_distance");
					String dir = jo2.getString("_dir_desc");
					str = str + "," + title + dir + dist + "米";
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				str = "连接失败";
			}
		}
		return str;
	}

	private static String parseDetailToAdress(Detail detail) {
		String adressName = null;
		if (detail != null && detail.results != null) {
			ArrayList<Detail.Adress> adresss = detail.results;
			if (adresss.size() > 0) {
				// Commas in the first name are removed so the only commas are the separators added
				// here; names "X,Y" and "Z" give "XY,Z附近".
				adressName = adresss.get(0).name.replace(",", "");
				if (adresss.size() > 1) {
					adressName += ("," + adresss.get(1).name + "附近");
				}
			}
			if (detail.poilist != null && detail.poilist.size() > 0) {
				Detail.Adress newAdress = detail.poilist.get(0);
				String direct = getDirectString(adresss.get(0), newAdress);
				if (direct != null) {
					adressName += ("," + newAdress.name);
					adressName += (direct);
				}
			}
		}
		return adressName;
	}

	/**
	 * Reads pointy as latitude and pointx as longitude; any parse failure is swallowed and null
	 * returned. With lon1 114.1 > lon2 114.0, equal latitudes and dist "50", the result is "东50米",
	 * since an equal axis adds an empty string.
	 */
	private static String getDirectString(Detail.Adress adress1, Detail.Adress adress2) {
		String str = null;
		try {
			if (adress1 != null && adress2 != null) {
				double lat1 = Double.parseDouble(adress1.pointy);
				double lon1 = Double.parseDouble(adress1.pointx);
				double lat2 = Double.parseDouble(adress2.pointy);
				double lon2 = Double.parseDouble(adress2.pointx);
				String lon = "";
				String lat = "";
				if (lon1 > lon2) {
					lon = "东";
				} else if (lon1 < lon2) {
					lon = "西";
				}
				if (lat1 > lat2) {
					lat = "北";
				} else if (lat1 < lat2) {
					lat = "南";
				}
				str = lon + lat + adress2.dist + "米";
			}
		} catch (Exception e) {
		}
		return str;
	}

	private static String getText(String URL) {
		String str = null;
		HttpParams httpParameters = new BasicHttpParams();
		int timeout = 15000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpUriRequest httpRequest = new HttpGet(URL);
		httpRequest.setHeader("Connection", "close");
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int status = httpResponse.getStatusLine().getStatusCode();
			// Only a 2xx status yields a body; other statuses and any exception leave the result
			// null. Both timeouts above are 15000 ms.
			if (status >= 200 && status < 300) {
				String strResult = EntityUtils
						.toString(httpResponse.getEntity());
				str = strResult.trim();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs in every case, since each call makes its own client.
			httpClient.getConnectionManager().shutdown();
		}
		return str;
	}
}
