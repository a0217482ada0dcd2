package com.android.manbu.baidu;
import android.os.Bundle;
import com.android.manbu.activity.NewMainActivity;
import com.android.manbu.parcelable.BJMessageParcelable;
import com.android.manbu.parcelable.MessageParcelable;
import com.prilalio.posonline.baidu.service.Network;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Each method calls one server page, parses its JSON reply and returns a new Bundle. The Bundle
 * always carries "Result", which is "0" on every failure path, and most paths also set a "Reason"
 * text.
 */
public class ObjectList {
	/**
	 * Charset name handed to inputStreamTOString when decoding every reply in this class.
	 */
	private static String code = "UTF-8";

	//获取最新信息分页
	public static Bundle GetNewMessageList(String objectid,String msgType,int p,int psize){
		Bundle bundle = new Bundle();
		InputStream inputStream =Network
				.getResponse(String.format(
						"%s4SService/NewInfo.aspx?fun=%s&objectId=%s&holdId=%s&msgType=%s&p=%d&psize=%d",Network.PATH,"2",objectid,NewMainActivity.getUserHoldId(),msgType,p,psize));
		try {
			if(inputStream!=null){
				String result = inputStreamTOString(inputStream,
						code);
				if(result!=null){
					try {
				JSONObject jObject = (JSONObject) new JSONTokener(result
						.toString()).nextValue();
				// The reply's "MG" array holds a status entry, then an "Info" entry, then a
				// "PageInfo" entry. The indices 0, 1 and 2 used below rely on that order.
				JSONArray jArray = jObject.getJSONArray("MG");
				// opt returns null for a missing index, and the next call on it throws a
				// NullPointerException. That is not a JSONException, so it ends in the outer catch
				// with "转换失败" instead of "解析失败".
				JSONObject object = (JSONObject) jArray
						.opt(0);
				JSONArray jArrayZT = object
						.getJSONArray("Status");
				object = (JSONObject) jArrayZT
						.opt(0);
				String Result = object
						.getString("Result");
				bundle.putString("Result", Result);
				// Only the exact string "0" counts as failure. Any other Result value, including
				// an empty one, goes on to read the data entries.
				if(Result.equals("0")){
					bundle.putString("Reason",
							object.getString("Reason"));
				}else{
					object = (JSONObject) jArray
							.opt(1);
					jArrayZT = object
							.getJSONArray("Info");			
					JSONObject objectChild = null;
					ArrayList<MessageParcelable> adlist = new ArrayList<MessageParcelable>(); 
					for(int i = 0;i<jArrayZT.length();i++){
						objectChild = (JSONObject) jArrayZT
								.opt(i);
						MessageParcelable data = new MessageParcelable();
						// get throws JSONException for a missing key, which drops the whole page.
						// A JSON null value becomes the string "null".
						data.titile = objectChild.get("Title").toString();
						data.msgContent = objectChild.get("MsgContent").toString();
						data.msgTime = objectChild.get("MsgTime").toString();
						data.RecID = objectChild.get("RecID").toString();
						data.status = objectChild.get("status").toString();
						adlist.add(data);
					}
					// The list is stored before PageInfo is read. If PageInfo then fails, the
					// Bundle keeps "messagelist" while Result is overwritten with "0".
					bundle.putParcelableArrayList("messagelist", adlist);
					object = (JSONObject) jArray
							.opt(2);
					jArrayZT = object
							.getJSONArray("PageInfo");	
					objectChild = (JSONObject) jArrayZT
							.opt(0);
					bundle.putString("Records", objectChild.getString("Records"));
					bundle.putString("PCount",objectChild.getString("PCount"));
					bundle.putString("PSize",objectChild.getString("PSize"));
					bundle.putString("P", objectChild.getString("P"));
				}
					} catch (JSONException e) {
						e.printStackTrace();
						// This overwrites the Result already stored from the server, so callers
						// see "0" even when the server reported success.
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				}else{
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

	
	//获取资讯信息
	public static Bundle GetZiXunInfo(String recID){
		Bundle bundle = new Bundle();
		
		InputStream inputStream =Network
				.getResponse(String.format(
						"%s4SService/NewInfo.aspx?fun=%s&id=%s",Network.PATH,"3",recID));
		try {
			if(inputStream!=null){
				String result = inputStreamTOString(inputStream,
						code);
				if(result!=null){
					try {
				JSONObject jObject = (JSONObject) new JSONTokener(result
						.toString()).nextValue();
				JSONArray jArray = jObject.getJSONArray("MG");
				JSONObject object = (JSONObject) jArray
						.opt(0);
				JSONArray jArrayZT = object
						.getJSONArray("Status");
				object = (JSONObject) jArrayZT
						.opt(0);
				String Result = object
						.getString("Result");
				bundle.putString("Result", Result);
				if(Result.equals("0")){
					bundle.putString("Reason",
							object.getString("Reason"));
				}else{
					object = (JSONObject) jArray
							.opt(1);
					jArrayZT = object
							.getJSONArray("Info");		
					// An empty Info array leaves Result as the server sent it but adds none of the
					// detail keys, so readers cannot assume "Title" and the others exist.
					if(jArrayZT.length()>0){
						JSONObject tempobj = (JSONObject) jArrayZT.opt(0);
						bundle.putString("Title", tempobj.get("Title").toString());
						bundle.putString("Content", tempobj.get("Content").toString());
						bundle.putString("SubmitTime", tempobj.get("SubmitTime").toString());
						bundle.putString("UserName", tempobj.get("UserName").toString());
						bundle.putString("ViewCount",tempobj.get("ViewCount").toString());
					}
					}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				}else{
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
	
	//获取报警信息（不分页，页信息固定）
	public static Bundle GetBJMessageList(String objectid){
		Bundle bundle = new Bundle();
		InputStream inputStream =Network
				.getResponse(String.format(
						"%s4SService/NewInfo.aspx?fun=%s&objectId=%s&holdId=%s",Network.PATH,"4",objectid,NewMainActivity.getUserHoldId()));
		try {
			if(inputStream!=null){
			String result = inputStreamTOString(inputStream,
					code);
			if(result!=null){
				try {
			JSONObject jObject = (JSONObject) new JSONTokener(result
					.toString()).nextValue();
			JSONArray jArray = jObject.getJSONArray("MG");
			JSONObject object = (JSONObject) jArray
					.opt(0);
			JSONArray jArrayZT = object
					.getJSONArray("Status");
			object = (JSONObject) jArrayZT
					.opt(0);
			String Result = object
					.getString("Result");
			bundle.putString("Result", Result);
			// Reason here is a fixed text, and any Reason from the server is not read.
			if(Result.equals("0")){
				bundle.putString("Reason","无报警信息");
			}else{
				object = (JSONObject) jArray
						.opt(1);
				jArrayZT = object
						.getJSONArray("Info");			
				JSONObject objectChild = null;
				ArrayList<BJMessageParcelable> adlist = new ArrayList<BJMessageParcelable>(); 
				for(int i = 0;i<jArrayZT.length();i++){
					objectChild = (JSONObject) jArrayZT
							.opt(i);
					BJMessageParcelable data = new BJMessageParcelable();
					data.AlarmID = objectChild.get("AlarmID").toString();
					data.AlarmType = objectChild.get("AlarmType").toString();
					data.AlarmDesc = objectChild.get("AlarmDesc").toString();
					data.AlarmTime = objectChild.get("AlarmTime").toString();
					data.ObjectName = objectChild.get("ObjectName").toString();
					adlist.add(data);
				}
				bundle.putParcelableArrayList("messagelist", adlist);
				// Paging is filled in locally. Records is the entry count, so 12 entries give
				// "12", while PCount, PSize and P are always "1", "30" and "1", whatever the
				// count.
				bundle.putString("Records", jArrayZT.length()+"");
				bundle.putString("PCount","1");
				bundle.putString("PSize","30");
				bundle.putString("P", "1");
			}
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}else{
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
	
	//获取故障信息
	public static Bundle GetGZMessageList(String objectid,int p,int psize){
		Bundle bundle = new Bundle();
		InputStream inputStream =Network
				.getResponse(String.format("%s4SService/NewInfo.aspx?fun=%s&objectId=%s&holdId=%s&p=%d&psize=%d",Network.PATH,"5",objectid,NewMainActivity.getUserHoldId(),p,psize));
		try {
			if(inputStream!=null){
			String result = inputStreamTOString(inputStream,
					code);
			if(result!=null){
				try {
			JSONObject jObject = (JSONObject) new JSONTokener(result
					.toString()).nextValue();
			JSONArray jArray = jObject.getJSONArray("MG");
			JSONObject object = (JSONObject) jArray
					.opt(0);
			JSONArray jArrayZT = object.getJSONArray("Status");
			object = (JSONObject) jArrayZT
					.opt(0);
			String Result = object
					.getString("Result");
			bundle.putString("Result", Result);
			if(Result.equals("0")){
				bundle.putString("Reason","无故障信息");
			}else{
				object = (JSONObject) jArray
						.opt(1);
				jArrayZT = object.getJSONArray("Info");			
				JSONObject objectChild = null;
				// Fault entries reuse BJMessageParcelable but fill different fields than alarm
				// entries do. Only ObjectName is shared between the two.
				ArrayList<BJMessageParcelable> adlist = new ArrayList<BJMessageParcelable>(); 
				for(int i = 0;i<jArrayZT.length();i++){
					objectChild = (JSONObject) jArrayZT
							.opt(i);
					BJMessageParcelable data = new BJMessageParcelable();
					data.RecID = objectChild.get("RecID").toString();
					data.ObjectID = objectChild.get("ObjectID").toString();
					data.ObjectName = objectChild.get("ObjectName").toString();
					data.BDCount = objectChild.get("BDCount").toString();
					data.BDCode = objectChild.get("BDCode").toString();
					data.UpdateTime = objectChild.get("UpdateTime").toString();
					adlist.add(data);
				}
				bundle.putParcelableArrayList("messagelist", adlist);
				object = (JSONObject) jArray
						.opt(2);
				jArrayZT = object
						.getJSONArray("PageInfo");	
				objectChild = (JSONObject) jArrayZT
						.opt(0);
				bundle.putString("Records", objectChild.getString("Records"));
				bundle.putString("PCount",objectChild.getString("PCount"));
				bundle.putString("PSize",objectChild.getString("PSize"));
				bundle.putString("P", objectChild.getString("P"));
			}
				} catch (JSONException e) {
					e.printStackTrace();
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			}else{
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
	
	//获取车辆状态
	public static Bundle GetCarStatus(String objectid){
		Bundle bundle = new Bundle();
		
		InputStream inputStream =Network.getResponse(String.format("%s4sservice/OneKeyExamine.aspx?fun=5&objectid=%s",Network.PATH,objectid));
		try {
			if(inputStream!=null){
				String result = inputStreamTOString(inputStream,
						code);
				if(result!=null){
					try {
				JSONObject jObject = (JSONObject) new JSONTokener(result
						.toString()).nextValue();
				JSONArray jArray = jObject.getJSONArray("MG");
				JSONObject object = (JSONObject) jArray
						.opt(0);
				JSONArray jArrayZT = object
						.getJSONArray("Status");
				object = (JSONObject) jArrayZT
						.opt(0);
				String Result = object.getString("Result");
				bundle.putString("Result", Result);
				if(Result.equals("0")){
					bundle.putString("Reason","获取车辆状态失败");
				}else{
					object = (JSONObject) jArray
							.opt(1);
					jArrayZT = object
							.getJSONArray("Info");		
					// As with the news detail, an empty Info array yields a success Result without
					// "TransType" or "ACC".
					if(jArrayZT.length()>0){
						JSONObject tempobj = (JSONObject) jArrayZT.opt(0);
						bundle.putString("TransType", tempobj.get("TransType").toString());
						bundle.putString("ACC", tempobj.get("ACC").toString());
					}
					}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "获取车辆状态解析失败");
					}
				}else{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "获取车辆状态解析失败");
				}

			}else{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "获取车辆状态连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "获取车辆状态转换失败");
		}
		
		return bundle;
	}
	
	//获取体检分数
	public static Bundle GetTijianGrade(String objectid,String serial){
		Bundle bundle = new Bundle();
		
		InputStream inputStream =Network.getResponse(String.format("%s4sservice/OneKeyExamine.aspx?fun=7&objectid=%s&serial=%s",Network.PATH,objectid,serial));
		try {
			if(inputStream!=null){
				String result = inputStreamTOString(inputStream,
						code);
				if(result!=null){
					try {
				JSONObject jObject = (JSONObject) new JSONTokener(result
						.toString()).nextValue();
				JSONArray jArray = jObject.getJSONArray("MG");
				JSONObject object = (JSONObject) jArray
						.opt(0);
				JSONArray jArrayZT = object
						.getJSONArray("Status");
				object = (JSONObject) jArrayZT
						.opt(0);
				String Result = object.getString("Result");
				bundle.putString("Result", Result);
				if(Result.equals("0")){
					bundle.putString("Reason","获取车辆状态失败");
				}else{
					object = (JSONObject) jArray
							.opt(1);
					// Unlike the other calls, ReportValue is read directly from the second MG
					// entry, not from an "Info" array inside it.
					String reportvale = object.getString("ReportValue");
					bundle.putString("ReportValue",reportvale);
					}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "获取车辆状态解析失败");
					}
				}else{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "获取车辆状态解析失败");
				}

			}else{
				bundle.putString("Result", "0");
				bundle.putString("Reason", "获取车辆状态连接失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "获取车辆状态转换失败");
		}
		
		return bundle;
	}

	/**
	 * 设置联系电话
	 * @param userId   用户ID
	 * @param objectId 对象ID
	 * @param cType    电话类型
	 * @param cNumber  电话号码
	 * @return
	 */
	public static Bundle newSetPhone(String userId,String objectId,String cType,String cNumber) {
		Bundle bundle = new Bundle();
		InputStream inputStream = Network.getResponse(String.format(
				"%s4SService/putContactTel.aspx?uid=%s&objId=%s&cType=%s&cNumber=%s",
				Network.PATH, userId, objectId,cType, cNumber));
		try {
			if (inputStream != null) {
				String result = inputStreamTOString(inputStream, code);
				if (result != null) {
					try {
					JSONObject jObject = (JSONObject) new JSONTokener(result.toString()).nextValue();
					JSONArray jArray = jObject.getJSONArray("MG");
					// 第一项为状态
					jObject = (JSONObject) jArray.opt(0);
					JSONArray jsonArray = jObject.getJSONArray("Status");
					JSONObject object = (JSONObject) jsonArray.opt(0);
					String Result = object.getString("Result");
					bundle.putString("Result", Result);
					// Both branches store the server's Reason, so Reason is present on success as
					// well. A status entry without Reason ends with Result "0" and "解析失败".
					if(Result.equals("0")){
						bundle.putString("Reason", object.getString("Reason"));
					}else{
						bundle.putString("Reason", object.getString("Reason"));
					}
					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "解析失败");
				}
			} else {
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
