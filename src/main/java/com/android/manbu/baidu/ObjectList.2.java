package com.android.manbu.baidu;
import android.util.Xml;

import com.android.manbu.R;
import com.android.manbu.activity.NewMainActivity;
import com.prilalio.posonline.baidu.service.Network;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the shared terminal lists and the page count as statics. mObjects and obdObjects are never
 * created here, so both must be non-null before any fetch, because the fetches call clear() first.
 */
public class ObjectList {
	private static String code = "UTF-8";
	public static ArrayList<ObjectData> mObjects; // 终端数据列表
	public static ArrayList<ObjectData> obdObjects;//obd对象
	public int mRecords = 0; // 记录数
	public static int mPageCount = 0; // 页数
	private SheBeiData sheBeiData;
	private ArrayList<SheBeiData> arraySheBeiData;

	/**
	 * This is the JSON variant. An empty Isobd selects mObjects, and any other value selects
	 * obdObjects. Only the selected list is cleared and filled. Returns true only when the status
	 * says success and every record parsed.
	 */
	public boolean getObjectListReturnJson(int curPage,String mUserAndPwd,String Isobd) {
		boolean isok = false;
		if("".equals(Isobd)){
			mObjects.clear();
		}else{
			obdObjects.clear();
		}
		String url = getUrl(curPage, mUserAndPwd, Isobd);
		InputStream in = Network.getResponse(url);
		// The finally below only covers the else branch, so the stream is cleaned here as well.
		if (in == null) {
			NewMainActivity.showToast(R.string.networkerror);
			Network.clean();
		}
		else {
			try {
				String json = inputStreamTOString(in, code);
				if(json!=null){
					try{
						// 生成JSONObject对象
						JSONObject all = (JSONObject) new JSONTokener(
								json.toString()).nextValue();
	
						// Expected shape: MG[0].Status[0] carries Result and Reason, and
						// MG[1].Info holds the records. A missing index makes opt() return null,
						// and the cast then fails with a NullPointerException. The outer catch
						// handles it and the method returns false.
						JSONArray jsonArray1 = all.getJSONArray("MG");
						JSONObject MG_0_object = (JSONObject) jsonArray1.opt(0);
						JSONArray Status_jsonArray = MG_0_object
								.getJSONArray("Status");
						JSONObject PageInfo_object = (JSONObject) Status_jsonArray
								.opt(0);
						String Result = PageInfo_object.getString("Result");
	
						// Only "0" counts as failure. Any other Result value is treated as
						// success.
						if (Result.equals("0")) {
							NewMainActivity.showToast(PageInfo_object
									.getString("Reason"));
							isok = false;
						}
						else {
							JSONObject MG_1_object = (JSONObject) jsonArray1
									.opt(1);
							JSONArray Info_jsonArray = MG_1_object
									.getJSONArray("Info");
							int iSize = Info_jsonArray.length();
							JSONObject Info_object;
							for (int i = 0; i < iSize; i++) {
								ObjectData obj = new ObjectData();
								Info_object = (JSONObject) Info_jsonArray
										.opt(i);
	
								obj.mObjectID = Info_object
										.getString("ObjectID");
								obj.mObjectName = Info_object
										.getString("ObjectName");
	
								obj.mObjectType = Info_object
										.getString("ObjectType");
								// Server type codes are mapped to local codes, and any unlisted
								// code becomes "4". The XML variant repeats the same table, so
								// change both together.
								if (obj.mObjectType.equals("1")) {
									obj.mObjectType = "0";
								}
								else if (obj.mObjectType.equals("3")
										|| obj.mObjectType.equals("21")) {
									obj.mObjectType = "1";
								}
								else if (obj.mObjectType.equals("7")) {
									obj.mObjectType = "2";
								}
								else if (obj.mObjectType.equals("9")
										|| obj.mObjectType.equals("19")) {
									obj.mObjectType = "3";
								}
								else if (obj.mObjectType.equals("15")) {
									obj.mObjectType = "8";
								}
								else if (obj.mObjectType.equals("16")) {
									obj.mObjectType = "9";
								}
								else if (obj.mObjectType.equals("17")
										|| obj.mObjectType.equals("20")) {
									obj.mObjectType = "7";
								}
								else if (obj.mObjectType.equals("18")) {
									obj.mObjectType = "6";
								}
								else if (obj.mObjectType.equals("23")) {
									obj.mObjectType = "5";
								}
								else if (obj.mObjectType.equals("22")) {
									obj.mObjectType = "10";
								}
								else {
									obj.mObjectType = "4";
								}
	
								obj.mTransType = Info_object
										.getString("TransType");
								obj.mGPSTime = Info_object
										.getString("GPSTime");
								obj.mRcvTime = Info_object
										.getString("RcvTime");
								obj.mLon = Info_object
										.getString("Lon");
								obj.mLat = Info_object
										.getString("Lat");
								obj.mSpeed = Info_object
										.getString("Speed");
								// A speed that starts with "0" turns TransType "1" into "2". For
								// example "0" and "0.5" both match, but "10" does not.
								if (obj.mTransType.equals("1")
										&& obj.mSpeed.startsWith("0"))
									obj.mTransType = "2";
								obj.mDirect = Info_object
										.getString("Direct");
								obj.mGPSFlag = Info_object
										.getString("GPSFlag");
								obj.mStatusDes = Info_object
										.getString("StatusDes");
								obj.misAlarm = Info_object
										.getString("isAlarm");
								// An alarm forces "2" regardless of speed, so the alarm wins
								// whichever order these checks run in.
								if (obj.misAlarm.equals("1")) {
									obj.mTransType = "2";
								}
								obj.mAlarmDesc = Info_object
										.getString("AlarmDesc ");
								// getString throws when the key is absent. With this flag set, a
								// record without IsAttention fails the whole parse, and records
								// added before it stay in the list.
								if (NewMainActivity.isDaZPingTai) {
									obj.mIsAttention = Info_object
										.getString("IsAttention");
								}
	
								if("".equals(Isobd)){
									mObjects.add(obj);
								}else{
									obdObjects.add(obj);
								}
								
							}
							isok = true;
						}
					} catch (JSONException e) {
						// 异常处理代码
						e.printStackTrace();
						NewMainActivity.showToast("解析失败");
						isok = false;
					}
				}else{
					NewMainActivity.showToast("解析失败");
					isok = false;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				NewMainActivity.showToast("转换失败");
			} finally {
				Network.clean();
			}
		}
		 // 取对象列表
		return isok;
	}

	/**
	 * This is the XML variant. Both lists are cleared, and every record goes into both, whatever
	 * Isobd says. It also sets mRecords and mPageCount from PageInfo.
	 */
	public boolean getObjectList(int curPage,String mUserAndPwd,String Isobd) {
		boolean isok = false;
		mObjects.clear();
		obdObjects.clear();
		String url = getUrl(curPage, mUserAndPwd, Isobd);
		InputStream in = Network.getResponse(url);
		if (in == null) {
			NewMainActivity.showToast(R.string.networkerror);
		}
		else {
			XmlPullParser pullparser = Xml.newPullParser();
			try {
				pullparser.setInput(in, code);
				for (int event = pullparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = pullparser
						.next()) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tagname = pullparser.getName();
						if (tagname.equals("RequestResult")) {
							String str = pullparser.nextText();
							byte[] bRet = str.getBytes();
							// A failed request only shows a toast. Parsing continues, and the
							// method can still return true.
							if (bRet[0] == 0) {
								NewMainActivity.showToast(R.string.requesterror);
							}	
						}
						else if (tagname.equals("PageInfo")) { // 页数和记录数
							// The tag steps assume a fixed child layout inside PageInfo. Any other
							// layout, or a non-numeric count, throws, and the method returns
							// false.
							pullparser.nextTag();
							mRecords = Integer.parseInt(pullparser
									.nextText());
							pullparser.nextTag();
							pullparser.nextTag();
							mPageCount = Integer.parseInt(pullparser
									.nextText());
							pullparser.nextTag();
						}
						else if (tagname.equals("ObjectInfo")) {
							// Fields are read by position, never by tag name. Each field is
							// reached by the same pair of tag steps, so adding or removing a field
							// means adding or removing a pair. An empty element leaves that field
							// at its default.
							int event1 = pullparser.next();
							while (event1 != XmlPullParser.END_TAG) {
								ObjectData obj = new ObjectData();
								if (!pullparser.isEmptyElementTag()) 
									obj.mHoldID = pullparser
											.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag())
									obj.mHoldName = pullparser
											.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mObjectID = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag())
									obj.mObjectCode = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mObjectName = pullparser
											.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									obj.mObjectType = pullparser
											.nextText();
									if (obj.mObjectType.equals("1")) {
										obj.mObjectType = "0";
									}
									else if (obj.mObjectType.equals("3") || obj.mObjectType.equals("21")) {
										obj.mObjectType = "1";
									}
									else if (obj.mObjectType.equals("7")) {
										obj.mObjectType = "2";
									}
									else if (obj.mObjectType.equals("9") || obj.mObjectType.equals("19")) {
										obj.mObjectType = "3";
									}
									else if (obj.mObjectType.equals("15")) {
										obj.mObjectType = "8";
									}
									else if (obj.mObjectType.equals("16")) {
										obj.mObjectType = "9";
									}
									else if (obj.mObjectType.equals("17") || obj.mObjectType.equals("20")) {
										obj.mObjectType = "7";
									}
									else if (obj.mObjectType.equals("18")) {
										obj.mObjectType = "6";
									}
									else if (obj.mObjectType.equals("23")) {
										obj.mObjectType = "5";
									}
									else if (obj.mObjectType.equals("22")) {
										obj.mObjectType = "10";
									}
									else {
										obj.mObjectType = "4";
									}
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mSIM = pullparser.nextText();
								pullparser.nextTag();
								// This field's text is read and discarded only to keep the parser
								// in position.
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mTransType = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mGPSTime = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mRcvTime = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mLon = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mLat = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									obj.mSpeed = pullparser.nextText();
									// Same speed rule as the JSON variant. It only runs when a
									// Speed value is present.
									if (obj.mTransType.equals("1")
											&& obj.mSpeed.startsWith("0"))
										obj.mTransType = "2";
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mDirect = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mMileage = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mGPSFlag = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) 
									obj.mStatusDes = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									obj.misAlarm = pullparser.nextText();
									if (obj.misAlarm.equals("1")) {
										obj.mTransType = "2";
									}
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag())
									obj.mAlarmDesc = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag())
									obj.mDefenseRadius = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag())
									obj.mDeLon = pullparser.nextText();
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag())
									obj.mDeLat = pullparser.nextText();
								
								// The flag must match whether the server sends the extra attention
								// field. Otherwise every later step lands on the wrong tag.
								if (NewMainActivity.isDaZPingTai) {
									pullparser.nextTag();
									pullparser.nextTag();
									if (!pullparser.isEmptyElementTag())
										obj.mIsAttention = pullparser.nextText();
								}
								
								event = pullparser.nextTag(); // "</Records>"
								mObjects.add(obj);
								obdObjects.add(obj);
								
								event1 = pullparser.next(); // "<Records>"
							}
						}
					}
				}
				// Reached whenever the document ends without an exception, even after a
				// request-error toast.
				isok = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				Network.clean();
			}
		}
		 // 取对象列表
		return isok;
	}
	
	/**
	 * Records are appended to arraySheBeiData, which is never cleared here, so repeated calls
	 * accumulate. Returns null for no response, a request error, or an XML or IO failure. Other
	 * runtime exceptions are not caught here.
	 */
	public ArrayList<SheBeiData> getSheBeiData(String objectID) {
		String userAndPwd = NewMainActivity.getUserAndPwd();
		String fangfa = "ObjectInfo.aspx?";
		String str = String.format("%s%s%s&fun=1&objectId=%s", Network.PATH, fangfa, userAndPwd,objectID);
		
		InputStream in = Network.getResponse(str);
		if (in == null)
			return null;
		else {
			XmlPullParser pullparser = Xml.newPullParser();
			try {
				pullparser.setInput(in, code);
				for (int event = pullparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = pullparser
						.next()) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tagname = pullparser.getName();
						// A fresh object is made for every start tag, but only the ObjectInfo
						// branch fills one in.
						sheBeiData = new SheBeiData();
						if (tagname.equals("RequestResult")) {
							String str1 = pullparser.nextText();
							byte[] bRet = str1.getBytes();
							if (bRet[0] == 0) {
								NewMainActivity.showToast(R.string.requesterror);
								// Returning from inside the try still runs the finally, so the
								// connection is cleaned.
								return null;
							}
						} else if (tagname.equals("ObjectInfo")) {
							sheBeiData = new SheBeiData();
							int event1 = pullparser.next();
							while (event1 != XmlPullParser.END_TAG) {
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiID = pullparser.nextText();
								}

								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiName = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiNumber = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiPhone = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.createTime = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.overTime = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.contactMan = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.contactPhone = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.loginPwd = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiType = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.belongUser = pullparser.nextText();
								}
								pullparser.nextTag();
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.remark = pullparser.nextText();
								}
								arraySheBeiData.add(sheBeiData);
								event = pullparser.nextTag(); // "</Records>"
								event1 = pullparser.next(); // "<Records>"
							}
						} 
						break;
					case XmlPullParser.END_TAG:
						break;
					}
				}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					return null;
				}
				catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			finally {
				Network.clean();
			}
			}
		return arraySheBeiData;
	}
	/**
	 * Sends the same request as getSheBeiData, but reaches each field with a single tag step. It
	 * therefore expects a different element layout, and the two methods are not interchangeable.
	 */
	public ArrayList<SheBeiData> getSheBeiData1(String objectID) {
		String userAndPwd = NewMainActivity.getUserAndPwd();
		String fangfa = "ObjectInfo.aspx?";
		String str = String.format("%s%s%s&fun=1&objectId=%s", Network.PATH, fangfa, userAndPwd,objectID);
		InputStream in = Network.getResponse(str);
		if (in == null)
			return null;
		else {
			XmlPullParser pullparser = Xml.newPullParser();
			try {
				pullparser.setInput(in, code);
				for (int event = pullparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = pullparser
						.next()) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tagname = pullparser.getName();
						sheBeiData = new SheBeiData();
						if (tagname.equals("RequestResult")) {
							String str1 = pullparser.nextText();
							byte[] bRet = str1.getBytes();
							if (bRet[0] == 0) {
								NewMainActivity.showToast(R.string.requesterror);
								return null;
							}
						} else if (tagname.equals("ObjectInfo")) {
							sheBeiData = new SheBeiData();
							int event1 = pullparser.next();
							while (event1 != XmlPullParser.END_TAG) {
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiID = pullparser.nextText();
								}

								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiName = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiNumber = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiPhone = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.createTime = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.overTime = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.contactMan = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.contactPhone = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.loginPwd = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.shebeiType = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.belongUser = pullparser.nextText();
								}
								pullparser.nextTag();
								if (!pullparser.isEmptyElementTag()) {
									sheBeiData.remark = pullparser.nextText();
								}
								arraySheBeiData.add(sheBeiData);
								// The loop stops at the next end tag, which ends the ObjectInfo
								// block.
								event1 = pullparser.next();
							}
						} 
						break;
					case XmlPullParser.END_TAG:
						break;
					}
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return null;
			}
			catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			finally {
				Network.clean();
			}
		}
		return arraySheBeiData;
	}
	/**
	 * Posts the edited fields, and the first RequestResult decides the outcome. A response without
	 * one returns true.
	 */
	public boolean UpdateSheBeiData(String objectID, String shebeiname,String objectType, String shebeiphone, String contacter,String contactephone, String remark) {
		boolean isok = false;
		String userAndPwd = NewMainActivity.getUserAndPwd(); //取"user"和"pwd"
		// userAndPwd must look like "user=a&pwd=b", which yields "a" and "b". A pair without "="
		// throws outside the try, so the exception reaches the caller.
		String username = userAndPwd.split("&")[0].split("=")[1];
		String password = userAndPwd.split("&")[1].split("=")[1];
		String servicename = "UpdateObject.aspx";
		String url = String.format("%s%s", Network.PATH, servicename);
		InputStream in = Network.getPostResponse(url, username, password, objectID, shebeiname, objectType, shebeiphone, contacter, contactephone, remark);
		if (in == null) {
			isok = false;
		}
		else {
			XmlPullParser pullparser = Xml.newPullParser();
			try {
				pullparser.setInput(in, code);
				for (int event = pullparser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = pullparser.next()) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tagname = pullparser.getName();
						// A start tag with no name stops parsing and reports failure.
						if (tagname != null) {
							if (tagname.equals("RequestResult")) {
								String str = pullparser.nextText();
								byte[] bRet = str.getBytes();
								if (bRet[0] == 0) {
									NewMainActivity.showToast(R.string.requesterror);
									return false;
								}
								else {
									// Returning here still runs the finally and cleans the
									// connection.
									return true;
								}
							}
						}
						else {
							return false;
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
				}
				// An XmlPullParserException skips this line and leaves the result false.
				isok = true;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
				isok = false;
			}
			finally {
				Network.clean();
			}
		}
		return isok;
	}
	
}
