/*
 * Sends a user name and password to the login endpoint, then walks the returned XML and copies the
 * session values it finds into static fields of PosOnline. Returns whether the server reported
 * success. A null response shows a network-error toast, and any parsing exception counts as
 * failure.
 */
package com.android.manbu.baidu;

import android.content.SharedPreferences;
import android.util.Xml;

import com.android.manbu.R;
import com.android.manbu.activity.PosOnline;
import com.android.manbu.activity.PosOnlineApp;
import com.prilalio.posonline.baidu.service.Network;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

/**
 * @description 登录网络请求操作类
 * 
 */
public class Login {
	private static final String LOG = "writelog.aspx?";
	private static final String POS = "login.aspx?";

	public boolean startLogin(String userName, String pwd) {
		boolean isLoginSuccess = false;
		// The push id from the reply is saved in the "user" preferences file under the key
		// "pushid".
		SharedPreferences sp = PosOnlineApp.pThis.getSharedPreferences("user",
				0);
		SharedPreferences.Editor editor = sp.edit();// 获取编辑器
		// 第一步：请求网络获取xml数据
		String url = String.format("%s%sUserName=%s&Pwd=%s", Network.PATH,
				POS, encode(userName), encode(pwd));
		// URLEncoder already turns spaces in the credentials into "+", so this replace only
		// affects spaces elsewhere in the URL, such as in Network.PATH.
		url = url.replace(" ", "%20");
		InputStream is = Network.getResponse(url);
		if (is == null) {
			PosOnline.showToast(R.string.networkerror);
			isLoginSuccess = false;
		} else {
			// 第二步：解析xml数据
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(is, "UTF-8");
				int i = parser.getEventType();
				while (i != XmlPullParser.END_DOCUMENT) {
					switch (i) {
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						// The result follows the last RequestResult tag seen, and only the text
						// "1" counts as success. On success the encoded credentials are stored in
						// PosOnline.mUserAndPwd.
						if (tagName.equals("RequestResult")) {
							if (parser.nextText().equals("1")) {
								PosOnline.mUserAndPwd = "UserName=" + encode(userName)
										+ "&Pwd=" + encode(pwd);
								isLoginSuccess = true;
							} else {
								isLoginSuccess = false;
							}

						} else if (tagName.equals("HoldID")) {
							PosOnline.mUserHoldId = parser.nextText();
						} else if (tagName.equals("BindID")) {
							PosOnline.mBindID = parser.nextText();
						} else if (tagName.equals("ObjectID")) {
							PosOnline.mUserObjectId = parser.nextText();
						} else if (tagName.equals("UserID")) {
							PosOnline.mUserID = parser.nextText();
						}
						// 推送id
						else if (tagName.equals("PUSHID")) {
							String pushid = parser.nextText();
							editor.putString("pushid", pushid);
							editor.commit();
						} else if (tagName.equals("LoginInfo")) {
							// Any login message text from the server is shown to the user as a
							// toast.
							PosOnline.showToast(parser.nextText());
						}
						break;
					}
					i = parser.next();
				}

			} catch (Exception e) {
				isLoginSuccess = false;
				e.printStackTrace();
			} finally {
				// Runs after both successful parsing and exceptions.
				Network.clean();
			}
		}

		return isLoginSuccess;
	}

	/**
	 * A null value stays null. The fallback that returns the raw value never runs in practice,
	 * because UTF-8 is always supported.
	 */
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
