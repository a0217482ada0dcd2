/*
 * Runs blocking HTTP GET and form-encoded POST requests with Apache HttpClient and hands back the
 * response body as an InputStream, or null when the status is not 200 or any exception occurs.
 * Each request method builds a fresh client with its own timeouts and stores it, and on success
 * the body stream, in thread-local slots. A caller reads the stream and then calls clean() on the
 * same thread to close the stream and shut down that client's connections. getAllApps is a
 * separate helper that lists installed non-system packages.
 */
package com.prilalio.posonline.baidu.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.manbu.activity.NewMainActivity;
import com.android.manbu.activity.PosOnline;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Network {
	// Per thread: requests run on several threads at once, and clean() must release only the
	// calling thread's own client and stream.
	public static final ThreadLocal<DefaultHttpClient> mClient=new ThreadLocal<DefaultHttpClient>();
	/**
	 * Holds the body stream last returned on this thread, so that clean() can close it after the
	 * caller has read it.
	 */
	public static final ThreadLocal<InputStream> mInputStream=new ThreadLocal<InputStream>();
	/**
	 * Public and mutable base address; the request methods here do not read it and take their full
	 * URL from the caller.
	 */
	public static String PATH="http://www.tracker.example/m/i/";
	
	/**
	 * Uses a 30 s connect timeout and a 60 s read timeout, and returns null rather than throwing
	 * on failure.
	 */
	public static InputStream getResponse(String url) {
		
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
				HttpConnectionParams.setSoTimeout(httpParameters, 60000);
				mClient.set(new DefaultHttpClient(httpParameters));
				
				// Only spaces are escaped, so "a b" is sent as "a%20b" and all other characters go
				// out as given.
				url = url.replace(" ", "%20");
				HttpGet getMethod = new HttpGet(url);
				HttpResponse response = mClient.get().execute(getMethod);
				StatusLine statusLine = response.getStatusLine();
				// Aborting releases the connection of a non-200 response; the method then falls
				// through to return null.
				if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
					getMethod.abort();
				} else {
					HttpEntity entry = response.getEntity();
					// Kept in the thread-local slot before it is returned so that clean() on this
					// thread can close it.
					mInputStream.set(entry.getContent());
					return mInputStream.get();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		
	}
	
/**
 * Same flow as getResponse but with 150 s for both timeouts, and it writes a line to
 * PosOnline.logUtil on a non-200 status or an exception.
 */
public static InputStream getLongResponse(String url) {
		
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 150000);
				HttpConnectionParams.setSoTimeout(httpParameters, 150000);
				mClient.set(new DefaultHttpClient(httpParameters));
				
				url = url.replace(" ", "%20");
				HttpGet getMethod = new HttpGet(url);
				HttpResponse response = mClient.get().execute(getMethod);
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
					getMethod.abort();
					// The shared logger may not have been created yet, so each log call is guarded
					// by a null check.
					if (PosOnline.logUtil!=null) {					
						PosOnline.logUtil.writeLog("网络连接失败");
					}
				} else {
					HttpEntity entry = response.getEntity();
					mInputStream.set(entry.getContent());
					return mInputStream.get();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (PosOnline.logUtil!=null) {					
					PosOnline.logUtil.writeLog("网络连接异常"+e);
				}
			}
			return null;
		
	}

	/**
	 * Posts the fields as a UTF-8 form with fun=1 and 10 s timeouts; parameter names are sent
	 * exactly as written, for example "pwd" here and "Pwd" in getPostUserResponse.
	 */
	public static InputStream getPostResponse(String url, String UserName, String Pwd,
			String objectId,String objectName,String objectType,String sim,String contacter,String contactTel,
			String remark) {
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			mClient.set(new DefaultHttpClient(httpParameters));
			HttpPost getMethod = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("UserName", UserName));
			params.add(new BasicNameValuePair("pwd", Pwd));
			params.add(new BasicNameValuePair("fun", "1"));
			params.add(new BasicNameValuePair("objectId", objectId));
			params.add(new BasicNameValuePair("objectName", objectName));
			params.add(new BasicNameValuePair("objectType", objectType));
			params.add(new BasicNameValuePair("sim", sim));
			params.add(new BasicNameValuePair("contacter", contacter));
			params.add(new BasicNameValuePair("contactTel",contactTel));
			params.add(new BasicNameValuePair("remark",remark));	
			getMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = mClient.get().execute(getMethod);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				getMethod.abort();
			} else {
				HttpEntity entry = response.getEntity();
				mInputStream.set(entry.getContent());
				return mInputStream.get();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 提交终端用户信息
	 * @param url
	 * @param UserName
	 * @param Pwd
	 * @param holdId
	 * @param userId
	 * @param contacter
	 * @param contactTel
	 * @param adress
	 * @return
	 */
	public static InputStream getPostUserResponse(String url, String UserName, String Pwd,
			String holdId,String userId,String contacter,String contactTel,String adress) {
		// Uses 8 s to connect and 10 s to read; the adress argument is sent under the form name
		// "address".
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			mClient.set(new DefaultHttpClient(httpParameters));
			HttpPost getMethod = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("UserName", UserName));
			params.add(new BasicNameValuePair("Pwd", Pwd));
			params.add(new BasicNameValuePair("fun", "1"));
			params.add(new BasicNameValuePair("holdId", holdId));
			params.add(new BasicNameValuePair("userId", userId));
			params.add(new BasicNameValuePair("contacter",contacter));
			params.add(new BasicNameValuePair("contactTel",contactTel));
			params.add(new BasicNameValuePair("address",adress));
			getMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = mClient.get().execute(getMethod);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				getMethod.abort();
			} else {
				HttpEntity entry = response.getEntity();
				mInputStream.set(entry.getContent());
				return mInputStream.get();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 发送消息
	 * @param url
	 * @param UserId
	 * @param FriendId
	 * @param str
	 * @return
	 */
	public static InputStream getPostSendMessage(String url,String UserId, String FriendId,
			String str) {
		// Sends fun=1 with the sender as objectId, the recipient as friendObjId and the message
		// text as str.
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			mClient.set(new DefaultHttpClient(httpParameters));
			HttpPost getMethod = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("fun", "1"));
			params.add(new BasicNameValuePair("objectId", UserId));
			params.add(new BasicNameValuePair("friendObjId", FriendId));
			params.add(new BasicNameValuePair("str",str));
			getMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = mClient.get().execute(getMethod);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				getMethod.abort();
			} else {
				HttpEntity entry = response.getEntity();
				mInputStream.set(entry.getContent());
				return mInputStream.get();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 提交OBD设置 (fun=1)
	 * @param url
	 * @param ControlAlarm
	 * @param SpeedThreshold
	 * @param ObjectId
	 * @param VoltageThreshold
	 * @param UpSwitch
	 * @param UpInterval
	 * @param TravelMileage
	 * @param VehicleType
	 * @param Emission
	 * @return
	 */
	public static InputStream updatePostOBDResponse(String url,String ControlAlarm,String SpeedThreshold,String ObjectId,String VoltageThreshold,
			String UpSwitch,String UpInterval,String TravelMileage,String VehicleType,String Emission) {
		// Posts fun=1 with the settings and ObjectId, and adds UserID from
		// NewMainActivity.getUserID() at the moment of the call.
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			mClient.set(new DefaultHttpClient(httpParameters));
			HttpPost getMethod = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("fun", "1"));
			params.add(new BasicNameValuePair("ObjectId", ObjectId));
			params.add(new BasicNameValuePair("SpeedThreshold", SpeedThreshold)); 
			params.add(new BasicNameValuePair("VoltageThreshold", VoltageThreshold)); 
			params.add(new BasicNameValuePair("TravelMileage",TravelMileage));
			params.add(new BasicNameValuePair("VehicleType", VehicleType));
			params.add(new BasicNameValuePair("Emission",Emission));
			params.add(new BasicNameValuePair("ControlAlarm", ControlAlarm));
			params.add(new BasicNameValuePair("UpSwitch", UpSwitch)); 
			params.add(new BasicNameValuePair("UpInterval", UpInterval)); 
			params.add(new BasicNameValuePair("UserID",NewMainActivity.getUserID())); 
			getMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = mClient.get().execute(getMethod);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				getMethod.abort();
			} else {
				HttpEntity entry = response.getEntity();
				mInputStream.set(entry.getContent());
				return mInputStream.get();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 取消OBD设置 (fun=2)
	 * @param url
	 * @param ObjectId
	 * @return
	 */
	public static InputStream CanselGZPostOBDResponse(String url,String ObjectId) {
		// Posts fun=2 with only ObjectId and the current UserID, using the same timeouts as
		// updatePostOBDResponse.
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			mClient.set(new DefaultHttpClient(httpParameters));
			HttpPost getMethod = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("fun", "2"));
			params.add(new BasicNameValuePair("ObjectId", ObjectId));
			params.add(new BasicNameValuePair("UserID",NewMainActivity.getUserID())); 
			getMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = mClient.get().execute(getMethod);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				getMethod.abort();
			} else {
				HttpEntity entry = response.getEntity();
				mInputStream.set(entry.getContent());
				return mInputStream.get();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Generic form POST with 15 s timeouts; a null or empty map sends an empty form body.
	 */
	public static InputStream postResponse(String url,HashMap<String, Object> paramsitems) {
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			HttpConnectionParams.setSoTimeout(httpParameters, 15000);
			mClient.set(new DefaultHttpClient(httpParameters));
			HttpPost getMethod = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (paramsitems!=null&&paramsitems.size()>0) {
				Iterable iterable = paramsitems.keySet();  
				Iterator it = iterable.iterator();
				while(it.hasNext()){  
					String key=(String) it.next();
					// Entries with null values are left out and other values are sent through
					// toString, so {"a":1,"b":null} posts only a=1; the field order follows
					// HashMap iteration, not insertion.
					if (paramsitems.get(key)!=null) {
						params.add(new BasicNameValuePair(key, paramsitems.get(key)
								.toString()));
					}
				}
			}
			getMethod.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			
			HttpResponse response = mClient.get().execute(getMethod);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				getMethod.abort();
			} else {
				HttpEntity entry = response.getEntity();
				mInputStream.set(entry.getContent());
				return mInputStream.get();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Must run on the thread that made the request, since both slots are thread-local; the stream
	 * is closed before the connection manager is shut down.
	 */
	public static void clean() {
		try {
			if (mInputStream.get() != null) {
				mInputStream.get().close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mClient.get() != null) {
			mClient.get().getConnectionManager().shutdown();
			// Removing the client lets a later clean() on this thread skip the shutdown.
			mClient.remove();
		}
	}
	
	/**
	 * Returns the installed packages whose applicationInfo lacks FLAG_SYSTEM, in the order the
	 * package manager lists them.
	 */
	public static List<PackageInfo> getAllApps(Context context) {
	    List<PackageInfo> apps = new ArrayList<PackageInfo>();
	    PackageManager pManager = context.getPackageManager();
	    //get all apps
	    List<PackageInfo> paklist = pManager.getInstalledPackages(0);
	    for (int i = 0; i < paklist.size(); i++) {
	        PackageInfo pak = paklist.get(i);
	        //if not system apps 
	        if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
	            apps.add(pak);
	        }
	    }
	    return apps;
	}

}
