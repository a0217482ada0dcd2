package com.android.manbu.baidu;

import android.util.Xml;

import com.android.manbu.R;
import com.android.manbu.activity.NewMainActivity;
import com.prilalio.posonline.baidu.service.Network;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ObjectList {
	private static String code = "UTF-8";

	private ArrayList<UserData> arrayUserData;

	// 保存页面信息
	private String countRecord;
	private String countPage;
	private String currentPage;
	private String userTitle;

	private UserData userInfo;

	private static String encodeParam(String value) {
		if (value == null)
			return null;
		try {
			return URLEncoder.encode(value, code);
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	// 得到下级列表
	public ArrayList<UserData> getUserData(String HoldID, int P, int PageSize,
			String holdType, String key) {
		arrayUserData.clear();
		String userAndPwd = NewMainActivity.getUserAndPwd();
		String s_url = "UserList.aspx?";
		String url = "";
		key = encodeParam(key);
		holdType = encodeParam(holdType);

		if (!"".equals(key) && "".equals(holdType))
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s",
					Network.PATH, s_url, userAndPwd, HoldID, P, PageSize, key);
		else if (!"".equals(holdType) && "".equals(key))
			url = String.format(
					"%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s",
					Network.PATH, s_url, userAndPwd, HoldID, P, PageSize,
					holdType);
		else if (!"".equals(holdType) && !"".equals(key))
			url = String
					.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s",
							Network.PATH, s_url, userAndPwd, HoldID, P,
							PageSize, key, holdType);
		else
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d",
					Network.PATH, s_url, userAndPwd, HoldID, P, PageSize);
		

		InputStream is = Network.getResponse(url);
		if (is == null) {
			NewMainActivity.showToast(R.string.networkerror);
			return null;
		}

		XmlPullParser parser = Xml.newPullParser(); // 取得XmlPullParser对象，利用了一个工厂方法
		try {
			parser.setInput(is, code); // 初始化parser
			// 取得事件类型
			int eventType = parser.getEventType();
			// 依次处理各种事件
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("RequestResult")) {
						if (parser.nextText().getBytes()[0] == 0) {
							NewMainActivity.showToast(R.string.requesterror);
							return null;
						}
					} else if (tagName.equals("PageInfo")) {
						parser.nextTag();

						if (!parser.isEmptyElementTag())
							countRecord = parser.nextText();
						parser.nextTag();

						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countPage = parser.nextText();
						parser.nextTag();

						parser.nextTag();
						if (!parser.isEmptyElementTag())
							parser.nextText();
						parser.nextTag();

						parser.nextTag();
						if (!parser.isEmptyElementTag())
							currentPage = parser.nextText();
						parser.nextTag();
					} else if (tagName.equals("UserInfo")) {
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							userTitle = parser.nextText();
						parser.nextTag();

						parser.nextTag();
					} else if (tagName.equals("UserList")) {
						int sign = parser.next();
						while (sign != XmlPullParser.END_TAG) {
							
							UserData temp = new UserData();

							// 保存页面信息
							temp.uRecords = countRecord;
							temp.uUserTitle = userTitle;
							temp.uPageCount = countPage;
							temp.uCurrectt = currentPage;
							
							if (!parser.isEmptyElementTag())
								temp.uName = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uUserID = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uUserName = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uParentName = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uHoldID = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uUserType = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uCreateTime = parser.nextText();

							parser.nextTag();
							// 将构建对象放入数组
							arrayUserData.add(temp);
							sign = parser.next();
						}// while
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Network.clean();
		}
		return arrayUserData;
	}

	// 下级设备列表
	public ArrayList<UserData> getUserData1(String HoldID, int P, int PageSize,
			String holdType, String key) {
		arrayUserData.clear();
		String UserAndPwd = NewMainActivity.getUserAndPwd();
		String s_url = "UserList.aspx?";
		String url = "";
		key = encodeParam(key);
		holdType = encodeParam(holdType);
		if (!"".equals(key) && "".equals(holdType))
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize, key);
		else if (!"".equals(holdType) && "".equals(key))
			url = String.format(
					"%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize,
					holdType);
		else if (!"".equals(holdType) && !"".equals(key))
			url = String
					.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s",
							Network.PATH, s_url, UserAndPwd, HoldID, P,
							PageSize, key, holdType);
		else
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize);
		
		InputStream is = Network.getResponse(url);
		if (is == null) {
			NewMainActivity.showToast(R.string.networkerror);
			return null;
		}
		XmlPullParser parser = Xml.newPullParser(); // 取得XmlPullParser对象，利用了一个工厂方法
		try {
			parser.setInput(is, code); // 初始化parser
			// 取得事件类型
			int eventType = parser.getEventType();
			// 依次处理各种事件
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("RequestResult")) {
						if (parser.nextText().getBytes()[0] == 0) {
							NewMainActivity.showToast(R.string.requesterror);
							return null;
						}
					} else if (tagName.equals("PageInfo")) {
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countRecord = parser.nextText();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countPage = parser.nextText();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							parser.nextText();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							currentPage = parser.nextText();
						parser.nextTag();
					}
					else if (tagName.equals("UserInfo")) {
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							userTitle = parser.nextText();
						parser.nextTag();

					} else if (tagName.equals("UserList")) {
						int sign = parser.next();
						while (sign != XmlPullParser.END_TAG) {
							userInfo = new UserData();
							userInfo.uRecords = countRecord;
							userInfo.uUserTitle = userTitle;
							userInfo.uPageCount = countPage;
							userInfo.uCurrectt = currentPage;
							if (!parser.isEmptyElementTag())
								userInfo.uName = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserID = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserName = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uParentName = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uHoldID = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserType = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uCreateTime = parser.nextText();
							
							// 将构建对象放入数组
							arrayUserData.add(userInfo);
							sign = parser.next();
						}// while
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			Network.clean();
		}

		return arrayUserData;
	}

	public ArrayList<UserData> getUserData2(String HoldID, int P, int PageSize,
			String holdType, String key) {
		arrayUserData.clear();

		String UserAndPwd = NewMainActivity.getUserAndPwd();
		String s_url = "UserList1.aspx?";
		String url = "";
		key = encodeParam(key);
		holdType = encodeParam(holdType);
		if (!"".equals(key) && "".equals(holdType))
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize, key);
		else if (!"".equals(holdType) && "".equals(key))
			url = String.format(
					"%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize,
					holdType);
		else if (!"".equals(holdType) && !"".equals(key))
			url = String
					.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s",
							Network.PATH, s_url, UserAndPwd, HoldID, P,
							PageSize, key, holdType);
		else
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize);
		
		InputStream is = Network.getResponse(url);
		if (is == null) {
			NewMainActivity.showToast(R.string.networkerror);
			return null;
		}

		XmlPullParser parser = Xml.newPullParser(); // 取得XmlPullParser对象，利用了一个工厂方法
		try {
			parser.setInput(is, code); // 初始化parser
			UserData temp = null;
			// 取得事件类型
			int eventType = parser.getEventType();
			// 依次处理各种事件
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("RequestResult")) {
						if (parser.nextText().getBytes()[0] == 0) {
							NewMainActivity.showToast(R.string.requesterror);
							return null;
						}
					} else if (tagName.equals("PageInfo")) {
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countRecord = parser.nextText();
						parser.nextTag();

						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countPage = parser.nextText();
						parser.nextTag();

						parser.nextTag();
						if (!parser.isEmptyElementTag())
							parser.nextText();
						parser.nextTag();

						parser.nextTag();
						if (!parser.isEmptyElementTag())
							currentPage = parser.nextText();
						parser.nextTag();
					} 
					else if (tagName.equals("UserInfo")) {
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							userTitle = parser.nextText();
						parser.nextTag();
						parser.nextTag();

					} 
					else if (tagName.equals("UserList")) {
						int sign = parser.next();
						while (sign != XmlPullParser.END_TAG) {
							temp = new UserData();
							temp.uRecords = countRecord;
							temp.uUserTitle = userTitle;
							temp.uPageCount = countPage;
							temp.uCurrectt = currentPage;
							if (!parser.isEmptyElementTag())
								temp.uName = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uUserID = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uUserName = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								temp.uPassword = parser.nextText();
							}
							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uParentName = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uHoldID = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uUserType = parser.nextText();

							parser.nextTag();
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								temp.uCreateTime = parser.nextText();

							parser.nextTag();
							// 将构建对象放入数组
							arrayUserData.add(temp);
							sign = parser.next();
						}// while
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Network.clean();
		}
		return arrayUserData;
	}
	
	public ArrayList<UserData> getUserData3(String HoldID, int P, int PageSize,
			String holdType, String key) {
		arrayUserData.clear();

		String UserAndPwd = NewMainActivity.getUserAndPwd();
		String s_url = "UserList1.aspx?";
		String url = "";
		key = encodeParam(key);
		holdType = encodeParam(holdType);
		if (!"".equals(key) && "".equals(holdType))
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize, key);
		else if (!"".equals(holdType) && "".equals(key))
			url = String.format(
					"%s%s%s&HoldID=%s&P=%d&PageSize=%d&holdType=%s",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize,
					holdType);
		else if (!"".equals(holdType) && !"".equals(key))
			url = String
					.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d&key=%s&holdType=%s",
							Network.PATH, s_url, UserAndPwd, HoldID, P,
							PageSize, key, holdType);
		else
			url = String.format("%s%s%s&HoldID=%s&P=%d&PageSize=%d",
					Network.PATH, s_url, UserAndPwd, HoldID, P, PageSize);
		
		InputStream is = Network.getResponse(url);
		if (is == null) {
			NewMainActivity.showToast(R.string.networkerror);
			return null;
		}

		XmlPullParser parser = Xml.newPullParser(); // 取得XmlPullParser对象，利用了一个工厂方法
		try {
			parser.setInput(is, code); // 初始化parser
			// 取得事件类型
			int eventType = parser.getEventType();
			// 依次处理各种事件
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("RequestResult")) {
						if (parser.nextText().getBytes()[0] == 0) {
							NewMainActivity.showToast(R.string.requesterror);
							return null;
						}
					} else if (tagName.equals("PageInfo")) {
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countRecord = parser.nextText();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							countPage = parser.nextText();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							parser.nextText();
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							currentPage = parser.nextText();
						parser.nextTag();
					} 
					else if (tagName.equals("UserInfo")) {
						parser.nextTag();
						if (!parser.isEmptyElementTag())
							userTitle = parser.nextText();
						parser.nextTag();

					} 
					else if (tagName.equals("UserList")) {
						int sign = parser.next();
						while (sign != XmlPullParser.END_TAG) {
							userInfo = new UserData();
							userInfo.uRecords = countRecord;
							userInfo.uUserTitle = userTitle;
							userInfo.uPageCount = countPage;
							userInfo.uCurrectt = currentPage;
							if (!parser.isEmptyElementTag())
								userInfo.uName = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserID = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserName = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag()) {
								userInfo.uPassword = parser.nextText();
							}
							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uParentName = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uHoldID = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uUserType = parser.nextText();

							parser.nextTag();
							if (!parser.isEmptyElementTag())
								userInfo.uCreateTime = parser.nextText();

							// 将构建对象放入数组
							arrayUserData.add(userInfo);
							sign = parser.next();
						}// while
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			Network.clean();
		}
		return arrayUserData;
	}
}
