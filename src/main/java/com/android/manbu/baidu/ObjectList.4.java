package com.android.manbu.baidu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Xml;

import com.android.manbu.R;
import com.android.manbu.activity.NewMainActivity;
import com.android.manbu.activity.PosOnline;
import com.android.manbu.activity.PosOnlineApp;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.prilalio.posonline.baidu.service.Network;
import com.prilalio.posonline.baidu.service.Network2;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Server queries that parse the XML or JSON replies and build results for user,
// object and friend data.
public class ObjectList{
	private static String code = "UTF-8";
	private UserData userInfo;
	public static int registervalue = 0;
	public String mShowCount;
	private ArrayList<UserData> arrayUserData;
	public ArrayList<UserData> getUserInfoData(String holdid){
		ArrayList<UserData> userData = null;
		String fangfa = "UserInfo.aspx?";
		String url = String.format("%s%s%s&fun=1&holdId=%s", Network.PATH , fangfa , NewMainActivity.getUserAndPwd(),holdid);
		InputStream in = Network.getResponse(url);
		if(in != null){
		XmlPullParser xml = Xml.newPullParser();
		try {
			xml.setInput(in, code);
			int type = xml.getEventType();
			String startName = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					startName = xml.getName();
					if (startName.equals("RequestResult")) {
						String temp = xml.nextText();
						if (temp.getBytes()[0]==0) {
							NewMainActivity.showToast(R.string.requesterror);
							return null;
						}
					}else if(startName.equals("UserInfo")){
						xml.next();
						type = xml.getEventType();
						while (type != XmlPullParser.END_TAG) {
							userInfo = new UserData();
							if (!xml.isEmptyElementTag()) {
								userInfo.uUserID = xml.nextText();
							}
							xml.nextTag();
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uName = xml.nextText();
							}
							xml.nextTag();
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uUserTitle = xml.nextText();
							}
							xml.nextTag();
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uUserName = xml.nextText();
							}
							xml.nextTag();
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uContacter = xml.nextText();
							}
							xml.nextTag();
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uContacterPhone = xml.nextText();
							}
							xml.nextTag();
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uParentName = xml.nextText();
							}
							xml.nextTag();
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uAdress = xml.nextText();
							}
							xml.nextTag();
							arrayUserData.add(userInfo);
							type = xml.next();
						}
					}
					break;
				}
				type = xml.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			Network.clean();
		}
		
			userData = arrayUserData;
		}
		return userData;
	}
	
	public ArrayList<UserData> getUserInfoData1(String holdid){
		ArrayList<UserData> userData = null;
		String fangfa = "UserInfo.aspx?";
		String url = String.format("%s%s%s&fun=1&holdId=%s", Network.PATH , fangfa , NewMainActivity.getUserAndPwd(),holdid);
		InputStream in = Network.getResponse(url);
		if(in != null){
		XmlPullParser xml = Xml.newPullParser();
		try {
			xml.setInput(in, code);
			int type = xml.getEventType();
			String startName = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					startName = xml.getName();
					if (startName.equals("RequestResult")) {
						String temp = xml.nextText();
						if (temp.getBytes()[0]==0) {
							NewMainActivity.showToast(R.string.requesterror);
							return null;
						}
					}else if(startName.equals("UserInfo")){
						xml.next();
						type = xml.getEventType();
						while (type != XmlPullParser.END_TAG) {
							userInfo = new UserData();
							if (!xml.isEmptyElementTag()) {
								userInfo.uUserID = xml.nextText();
							}
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uName = xml.nextText();
							}
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uUserTitle = xml.nextText();
							}
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uUserName = xml.nextText();
							}
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uContacter = xml.nextText();
							}
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uContacterPhone = xml.nextText();
							}
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uParentName = xml.nextText();
							}
							xml.nextTag();
							if (!xml.isEmptyElementTag()) {
								userInfo.uAdress = xml.nextText();
							}
							arrayUserData.add(userInfo);
							type = xml.next();
						}
					}
					break;
				}
				type = xml.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			Network.clean();
		}
		
			userData = arrayUserData;
		}
		return userData;
	}
	
	public boolean UpdateUserData(String holdId, String userId, String contacter , String contactephone, String adress){
		boolean obInfo = false;
		String mUserAndPwd = NewMainActivity.getUserAndPwd();
		String username = mUserAndPwd.split("&")[0].split("=")[1];
		String password = mUserAndPwd.split("&")[1].split("=")[1];
		String servicename = "UpdateUserInfo.aspx";
		String url = String.format("%s%s", Network.PATH , servicename );
		InputStream in = Network.getPostUserResponse(url, username,password,holdId,userId,contacter,
				contactephone,adress);
		if(in == null){
			NewMainActivity.showToast(R.string.networkerror);
		}else{
		XmlPullParser xml = Xml.newPullParser();
		try {
			xml.setInput(in, code);
			int type = xml.getEventType();
			String startName = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					startName = xml.getName();
					if (startName.equals("RequestResult")) {
						String temp = xml.nextText();
						if (temp.getBytes()[0]==0) {
							NewMainActivity.showToast(R.string.requesterror);
							return false;
						}else {
							obInfo = true;
							return obInfo;
						}
					}
					break;
				}
				type = xml.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			Network.clean();
		}
		}
		return obInfo;
	}
	
	public boolean checkUserName(String reusername){
		boolean obInfo = false;
		final String fangfa = "from=mobileandroid";
		String url = String.format("%sCheckUserName.aspx?%s&username=%s", Network.PATH ,fangfa , reusername );
		InputStream in = Network.getResponse(url);
		if(in == null){
			PosOnline.showToast(R.string.networkerror);
		}else{
			XmlPullParser xml = Xml.newPullParser();
			try {
				xml.setInput(in, code);
				int type = xml.getEventType();
				String startName = null;
				while (type != XmlPullParser.END_DOCUMENT) {
					switch (type) {
					case XmlPullParser.START_DOCUMENT:
						mShowCount = "";
						break;
					case XmlPullParser.START_TAG:
						startName = xml.getName();
						if (startName.equals("RequestResult")) {
							String temp = xml.nextText();
							if (!temp.equals("0")) {
								obInfo = true;
								return obInfo;
							}else{
								PosOnline.showToast("用户名已存在或不合法，请重新输入");
								return obInfo;
							}
						}
						break;
					}
					type = xml.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				Network.clean();
			}

		}
		return obInfo;
	}
	
	public void  registerUser(String reusername,String pwd,String relinkman,String recontactQQ,String reBirthday,String reId){//0注册失败，1注册成功
		
		final String fangfa = "from=mobileandroid";
		String url = String.format("%sRegister.aspx?%s&username=%s&contact=%s&phone=%s&pwd=%s&time=%s&sign=%s", Network.PATH ,fangfa , reusername,relinkman,recontactQQ,pwd,reBirthday,reId );
		InputStream in = Network.getResponse(url);
		if(in == null){
			PosOnline.showToast(R.string.networkerror);
			registervalue = 0;
		}else{
			XmlPullParser xml = Xml.newPullParser();
			try {
				xml.setInput(in, code);
				int type = xml.getEventType();
				String startName = null;
				while (type != XmlPullParser.END_DOCUMENT) {
					switch (type) {
					case XmlPullParser.START_DOCUMENT:
						mShowCount = "";
						break;
					case XmlPullParser.START_TAG:
						startName = xml.getName();
						if (startName.equals("RequestResult")) {
							String temp = xml.nextText();
							if ("0".equals(temp)) {
								registervalue = 0;
							}else{
								registervalue = 1;
							}
						}else if (startName.equals("ErrMsg")) {
							if (!xml.isEmptyElementTag()) {
								
								PosOnline.showToast(xml.nextText());
							}
						}else if (startName.equals("UserID")) {
							if (!xml.isEmptyElementTag()) {
								PosOnline.mUserID = xml.nextText();
								return;
							}
						}
						break;
					}
					type = xml.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				Network.clean();
			}

		}
		registervalue = 0;
	}
	
	public static boolean bindSheBei(String devicecode,String sim,String holdid){
		boolean obInfo = false;
		String url = String.format("%s?&objectName=%s&sim=%s&holdId=%s", Network.PATH+"ActiveOjectInfo.aspx",
				devicecode,sim,holdid);
		InputStream in = Network.getResponse(url);
		if(in == null){
			NewMainActivity.showToast(R.string.networkerror);
		}else{
			XmlPullParser xml = Xml.newPullParser();
			try {
				xml.setInput(in, code);
				int type = xml.getEventType();
				String startName = null;
				while (type != XmlPullParser.END_DOCUMENT) {
					switch (type) {
					case XmlPullParser.START_TAG:
						startName = xml.getName();
						if (startName.equals("RequestResult")) {
							xml.nextText();
						}else if (startName.equals("BindID")) {
							PosOnline.mBindID = xml.nextText();
							SharedPreferences mpre = PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE);
							SharedPreferences.Editor mInfo = mpre.edit(); 
							mInfo.putString("USERBINDID", PosOnline.mBindID);
							mInfo.commit();
							break;
						}else if (startName.equals("ObjectID")) {
							PosOnline.mUserObjectId = xml.nextText();
							SharedPreferences mpre = PosOnlineApp.pThis.getSharedPreferences("user", Context.MODE_PRIVATE);
							SharedPreferences.Editor mInfo = mpre.edit(); 
							mInfo.putString("USEROBJECTID", PosOnline.mUserObjectId);
							mInfo.commit();
							obInfo = true;
							return obInfo;
						}else if (startName.equals("LoginInfo")) {
							NewMainActivity.showToast(xml.nextText());
							return false;
						}
						break;
					}
					type = xml.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				Network.clean();
			}

		}
		return obInfo;
	}
	
	
	public static Bundle getAdressByLatLon(int[] posGeo, GeoPoint mLatlon){
		Bundle bundle = new Bundle();
		double lat = mLatlon.getLatitudeE6() / 1E6;
		double lon = mLatlon.getLongitudeE6() / 1E6;
		String url = String.format("http://rgc.vip.51ditu.com/rgc?pos=%d,%d&type=1", posGeo[0],posGeo[1]);
		String pos = "";
		String temp = Network2.getTax(url);
		if (!temp.equals("")) {
			int startPos = 0;
			int endPos = 0;
			try {
				startPos = temp.indexOf("<msg>") + 5;
				endPos = temp.indexOf("</msg>",startPos);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				pos = temp.substring(startPos, endPos);
			} catch (Exception e) {
				e.printStackTrace();
				pos = "定位失败";
			}
		}
		if (!pos.equals("")) {
			bundle.putString("description", pos);
		}else{
			bundle.putString("description", "");
		}
		String city = Network2.getAddressByLatLngDB(lat, lon);
		if (city != null) {
			bundle.putString("city", city);
		}else{
			bundle.putString("city", "");
		}
		return bundle;
	}
	
	public static Bundle getCityByLatLon(double lat ,double lon){
		Bundle bundle = new Bundle();
		String city = Network2.getAddressByLatLngDB(lat, lon);
		if (city != null) {
			bundle.putString("city", city);
		}else{
			bundle.putString("city", "");
		}
		return bundle;
	}
	
	public static Bundle getUserBySimOrImei(String fun,String bindId,String holdId,String objectId,String FriendId,String Str){
		Bundle bundle = new Bundle();
		String url =  null;
		if ("1".equals(fun)) {
			url = String.format("%s2/Mylocation.aspx?fun=%s&bindId=%s&userId=%s", Network.PATH,fun,bindId,holdId);
		}else if ("2".equals(fun)) {
			url = String.format("%s2/Mylocation.aspx?fun=%s&simorimei=%s", Network.PATH,fun,bindId);
		}else if ("3".equals(fun)) {
			url = String.format("%s2/Mylocation.aspx?fun=%s&objectId=%s&FriendId=%s&str=%s", Network.PATH,fun,objectId,FriendId,Str);
		}
		InputStream in = Network.getResponse(url);
		 try {  
			 if (in != null) {
				 String json = inputStreamTOString(in,code); 
				 if (json != null) {
					 try {
						ArrayList<FriendInfo> friendList = new ArrayList<FriendInfo>();
						
						JSONObject jsonObject = (JSONObject)new JSONTokener(json.toString()).nextValue();//最外层的大JSONObject 
						JSONArray jsonArray0 = jsonObject.getJSONArray("MG"); 
						JSONObject jsonChildObject0 = (JSONObject)jsonArray0.opt(0);
						JSONArray jsonStatusArray0 = jsonChildObject0.getJSONArray("Status");
						JSONObject jsonStatusChildObject0 = (JSONObject)jsonStatusArray0.opt(0);
						String Result = jsonStatusChildObject0.getString("Result");
						bundle.putString("Result", Result);
						if (Result.equals("0")) {
							String Reason = jsonStatusChildObject0.getString("Reason");
							bundle.putString("Reason", Reason);
						}else {
							if ("2".equals(fun)) {
								JSONObject jsonChildObject1 = (JSONObject)jsonArray0.opt(1);
								JSONArray jsonInfoArray0 = jsonChildObject1.getJSONArray("Info");
								int count = jsonInfoArray0.length();
								for (int i = 0; i < count; i++) {
									JSONObject jsonObjectI = (JSONObject)jsonInfoArray0.opt(i);
									FriendInfo mfriendInfo = new FriendInfo();
									mfriendInfo.ObjectID = jsonObjectI.getString("ObjectID");
									mfriendInfo.ObjectCode = jsonObjectI.getString("ObjectCode");
									mfriendInfo.ObjectName = jsonObjectI.getString("ObjectName");
									mfriendInfo.SIM = jsonObjectI.getString("SIM");
									mfriendInfo.TransType = jsonObjectI.getString("TransType");
									mfriendInfo.Remark = jsonObjectI.getString("Remark");
									friendList.add(mfriendInfo);
								}
								bundle.putParcelableArrayList("friendList", friendList);
								return bundle;
							}else if ("1".equals(fun)) {
								JSONObject jsonChildObject1 = (JSONObject)jsonArray0.opt(1); 
								JSONArray jsonInfoArray0 = jsonChildObject1.getJSONArray("Info"); 
								JSONObject jsonInfoChildObject0 = (JSONObject)jsonInfoArray0.opt(0);
								String ObjectID = jsonInfoChildObject0.getString("ObjectID");
								bundle.putString("ObjectID", ObjectID);
								
								String ObjectCode = jsonInfoChildObject0.getString("ObjectCode");
								bundle.putString("ObjectCode", ObjectCode);
								
								String ObjectName = jsonInfoChildObject0.getString("ObjectName");
								bundle.putString("ObjectName", ObjectName);
								
								String SIM = jsonInfoChildObject0.getString("SIM");
								bundle.putString("SIM", SIM);
								
								String TransType = jsonInfoChildObject0.getString("TransType");
								bundle.putString("TransType", TransType);
								
								String Remark = jsonInfoChildObject0.getString("Remark");
								bundle.putString("Remark", Remark);
								
								String FriendNum = jsonInfoChildObject0.getString("FriendNum");
								bundle.putString("FriendNum", FriendNum);
								
								String AttentionNum = jsonInfoChildObject0.getString("AttentionNum");
								bundle.putString("AttentionNum", AttentionNum);
								
							}else if ("3".equals(fun)) {
								String Reason = jsonStatusChildObject0.getString("Reason");
								bundle.putString("Reason", Reason);
							}

						}
					} catch (JSONException e11) {
						e11.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				 }else {
					 bundle.putString("Result", "0");
					 bundle.putString("Reason", "解析失败");
				}
			 }else{
				 bundle.putString("Result", "0");
				 bundle.putString("Reason", "连接失败");
			 }  
		} catch (Exception e) {  
		    e.printStackTrace();
		    bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}  
		return bundle;
	}
	
	public static Bundle getListByObjectID(String objectID,int p,int mPSize){
		Bundle bundle = new Bundle();
		String url = String.format("%s2/Mylocation.aspx?fun=%s&objectID=%s&p=%d&psize=%d", Network.PATH,"9",objectID,p,mPSize);
		InputStream in = Network.getResponse(url);
		 try {  
			 if (in != null) {
				 String json = inputStreamTOString(in,code); 
				 if (json != null) {
					 try {
						ArrayList<FriendInfo> friendList = new ArrayList<FriendInfo>();
						
						JSONObject jsonObject = (JSONObject)new JSONTokener(json.toString()).nextValue();//最外层的大JSONObject 
						JSONArray jsonArray0 = jsonObject.getJSONArray("MG"); 
						JSONObject jsonChildObject0 = (JSONObject)jsonArray0.opt(0);
						JSONArray jsonStatusArray0 = jsonChildObject0.getJSONArray("Status");
						JSONObject jsonStatusChildObject0 = (JSONObject)jsonStatusArray0.opt(0);
						String Result = jsonStatusChildObject0.getString("Result");
						bundle.putString("Result", Result);
						if (Result.equals("0")) {
							String Reason = jsonStatusChildObject0.getString("Reason");
							bundle.putString("Reason", Reason);
						}else {
							JSONObject jsonChildObject1 = (JSONObject)jsonArray0.opt(1);
							JSONArray jsonInfoArray0 = jsonChildObject1.getJSONArray("Info");
							int count = jsonInfoArray0.length();
							for (int i = 0; i < count; i++) {
								JSONObject jsonObjectI = (JSONObject)jsonInfoArray0.opt(i);
								FriendInfo mfriendInfo = new FriendInfo();
								mfriendInfo.FriendsID = jsonObjectI.getString("FriendID");
								mfriendInfo.FriendName = jsonObjectI.getString("FriendName");
								mfriendInfo.Content = jsonObjectI.getString("Content");
								mfriendInfo.CreateTime = jsonObjectI.getString("CreateTime");
								mfriendInfo.State = jsonObjectI.getString("State");
								friendList.add(mfriendInfo);
							}
							bundle.putParcelableArrayList("friendList", friendList);
							JSONObject jsonChildPage1 = (JSONObject)jsonArray0.opt(2);
							JSONArray jsonPageArray0 = jsonChildPage1.getJSONArray("PageInfo");
							JSONObject jsonPageChildObject0 = (JSONObject)jsonPageArray0.opt(0);
							String Records = jsonPageChildObject0.getString("Records");
							bundle.putString("Records", Records);
							String PCount = jsonPageChildObject0.getString("PCount");
							bundle.putString("PCount", PCount);
							String PSize = jsonPageChildObject0.getString("PSize");
							bundle.putString("PSize", PSize);
							String P = jsonPageChildObject0.getString("P");
							bundle.putString("P", P);
						}
					} catch (JSONException e11) {
						e11.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				 }else {
					 bundle.putString("Result", "0");
					 bundle.putString("Reason", "解析失败");
				}
			 }else{
				 bundle.putString("Result", "0");
				 bundle.putString("Reason", "连接失败");
			 }  
		} catch (Exception e) {  
		    e.printStackTrace();
		    bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}  
		return bundle;
	}

}
