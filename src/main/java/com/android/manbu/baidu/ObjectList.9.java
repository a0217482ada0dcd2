package com.android.manbu.baidu;
import android.os.Bundle;
import com.android.manbu.activity.HomeActivity;
import com.android.manbu.activity.NewMainActivity;
import com.android.manbu.parcelable.MessageParcelable;
import com.android.manbu.parcelable.YuYueHistoryParcelable;
import com.prilalio.posonline.baidu.service.Network;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Static helpers that call the server pages under Network.PATH and turn each JSON reply into a
 * Bundle. Every reply is read as an "MG" array. MG[0].Status[0] holds Result and Reason,
 * MG[1].Info holds the data rows, and MG[2].PageInfo[0] holds the paging fields where a method
 * reads them. A Result of "0" is treated as failure and any other value as success. Failures
 * inside the try blocks are reported through Result and Reason rather than thrown.
 */
public class ObjectList {
	/**
	 * Charset name passed to inputStreamTOString for every response body.
	 */
	private static String code = "UTF-8";
	/**
	 * 获取车的体检报告，写入 HomeActivity.mObjectData
	 * 返回bundle : Result , Reason : msg
	 * */
	public static Bundle getMyCarTiJianInfo(String objectid){
		Bundle bundle = new Bundle();
		String carid = "";
		// A null objectid throws NullPointerException here, outside the try, so it reaches the
		// caller. An empty one leaves the objectId parameter out of the request.
		if(!objectid.equals("")){
			carid = "&objectId="+objectid;
		}
		// With objectid "123" the request is PATH + "2/NewOBDInfo.aspx?fun=4&objectId=123&"
		// followed by the string from getUserAndPwd().
		InputStream in = Network.getResponse(String.format("%s2/NewOBDInfo.aspx?fun=%s%s&%s",Network.PATH,4,carid,NewMainActivity.getUserAndPwd()));
		try {
			 if(in!=null){
				 String detail = inputStreamTOString(in, code);  
		            if(detail!=null){
		            	try {
		            		List<Object> alist = new ArrayList<Object>();
		            		JSONTokener jsonParser = new JSONTokener(detail.toString());
		        			// If the body is valid JSON but not an object, this cast throws
		        			// ClassCastException, which the outer catch reports as "转换失败" rather
		        			// than "解析失败".
		        			JSONObject o = (JSONObject) jsonParser.nextValue();
		        			JSONArray m=o.getJSONArray("MG");//单元消息
		        			// opt returns null for a missing element. The next getJSONArray call
		        			// then throws NullPointerException, which also lands in the outer
		        			// catch.
		        			JSONObject parent1=(JSONObject)m.opt(0);
		        			JSONArray status=parent1.getJSONArray("Status");
		        			JSONObject st1 = (JSONObject) status.opt(0);
							String result = st1.getString("Result");
							bundle.putString("Result", result);
							// On success Reason is left unset, so callers must check Result before
							// reading Reason.
							if(result.equals("0"))
							{
								bundle.putString("Reason", st1.getString("Reason"));
							}else
							{
								JSONObject parent2=(JSONObject)m.opt(1);
								JSONArray infoarray=parent2.getJSONArray("Info");
								if(infoarray.length()>0){
									// Created on first use and shared through HomeActivity. If
									// Info is empty, the report values from an earlier call are
									// kept as they were.
									if(HomeActivity.mObjectData==null){
										HomeActivity.mObjectData = new ObjectData();
									}
									// The break means only the first Info row is used and later
									// rows are ignored.
									for(int i = 0;i<infoarray.length();i++){
										JSONObject child=(JSONObject)infoarray.opt(i);
										// get throws JSONException when a key is absent. Fields
										// already assigned above then stay in mObjectData while
										// Result is rewritten to "0".
										HomeActivity.mObjectData.mTravelMileage = child.get("TrvalMileage").toString();
										HomeActivity.mObjectData.mTravelOil = child.get("AvgOil").toString();
										HomeActivity.mObjectData.mTravelTime = child.get("TrvalTime").toString();
										HomeActivity.mObjectData.mAvgSpeed = child.get("AvgSpeed").toString();
										break;
									}
									
									}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Overwrites the Result already stored from the reply, so a row with a
							// missing key reads as failure even when the server reported success.
							bundle.putString("Result", "0");
							bundle.putString("Reason", "解析失败");
						}
		            }else{
		           	    bundle.putString("Result", "0");
		            	bundle.putString("Reason", "解析失败");
		            }
			 }else{
				 // A null stream gives Result "2" here and in the next two methods. The methods
				 // from GetImageUrl on report it as "0".
				 bundle.putString("Result", "2");
				 bundle.putString("Reason", "连接失败");
			 }
		} catch (Exception e) {
			e.printStackTrace();
       	    bundle.putString("Result", "0");
        	bundle.putString("Reason", "转换失败");
		}
		
		
		return bundle;
	}
	/**
	 * 体检获取检测报告返回bundle 
	 * Result , Reason : msg
	 * BDCount
	 * */
	public static Bundle startCheckForCar(String carid){
		Bundle bundle = new Bundle();
		// Unlike getMyCarTiJianInfo, objectId is always sent here, even when carid is empty.
		InputStream in = Network.getResponse(String.format("%s2/NewOBDInfo.aspx?fun=%s&objectId=%s&%s",Network.PATH,3,carid,NewMainActivity.getUserAndPwd()));
		try {
			 if(in!=null){
				 String detail = inputStreamTOString(in, code);  
		            if(detail!=null){
		            	try {
		            		List<Object> alist = new ArrayList<Object>();
		            		JSONTokener jsonParser = new JSONTokener(detail.toString());
		        			JSONObject o = (JSONObject) jsonParser.nextValue();
		        			JSONArray m=o.getJSONArray("MG");//单元消息
		        			JSONObject parent1=(JSONObject)m.opt(0);
		        			JSONArray status=parent1.getJSONArray("Status");
		        			JSONObject st1 = (JSONObject) status.opt(0);
							String result = st1.getString("Result");
							bundle.putString("Result", result);
							if(result.equals("0"))
							{
								bundle.putString("Reason", st1.getString("Reason"));
							}else
							{
								JSONObject parent2=(JSONObject)m.opt(1);
								JSONArray infoarray=parent2.getJSONArray("Info");
								// BDCount is present only when Result is not "0" and Info has at
								// least one row. Only the first row is read.
								if(infoarray.length()>0){
									for(int i = 0;i<infoarray.length();i++){
										JSONObject child=(JSONObject)infoarray.opt(i);
										bundle.putString("BDCount", child.get("BDCount").toString());
										break;
									}	
								}
							}
		            	}catch (JSONException e){
		            		e.printStackTrace();
		            		bundle.putString("Result", "0");
		            		bundle.putString("Reason", "解析失败");
		            	}	
		            }else{
		            	bundle.putString("Result", "0");
		            	bundle.putString("Reason", "解析失败");
		            }
			 }else{
				 bundle.putString("Result", "2");
				 bundle.putString("Reason", "连接失败");
			 }
		} catch (Exception e) {
			e.printStackTrace();
       	    bundle.putString("Result", "0");
        	bundle.putString("Reason", "转换失败");
		} 
		return bundle;
	}
	/**
	 * 获取统计信息 返回bundle 
	 * Result , Reason , TrvalMileage , TotalOil , AvgOil , TrvalTime , AvgSpeed , TotalMileage
	 * */
	public static Bundle GetTongJiinfo(String objectid,String stime,String etime){
		Bundle bundle = new Bundle();
		InputStream in = Network.getResponse(String.format("%s2/OBDTrvalInfo.aspx?fun=%s&objectId=%s&%s&stime=%s&etime=%s"
				,Network.PATH,1,objectid,NewMainActivity.getUserAndPwd(),stime,etime));

		
		try {
			 if(in!=null){
				 String detail = inputStreamTOString(in, code);  
		            if(detail!=null){
		            	try {
		            		List<Object> alist = new ArrayList<Object>();
		            		JSONTokener jsonParser = new JSONTokener(detail.toString());
		        			JSONObject o = (JSONObject) jsonParser.nextValue();
		        			JSONArray m=o.getJSONArray("MG");//单元消息
		        			JSONObject parent1=(JSONObject)m.opt(0);
		        			JSONArray status=parent1.getJSONArray("Status");
		        			JSONObject st1 = (JSONObject) status.opt(0);
							String result = st1.getString("Result");
							bundle.putString("Result", result);
							if(result.equals("0"))
							{
								bundle.putString("Reason", st1.getString("Reason"));
							}else
							{
								JSONObject parent2=(JSONObject)m.opt(1);
								JSONArray infoarray=parent2.getJSONArray("Info");
								if(infoarray.length()>0){
									for(int i = 0;i<infoarray.length();i++){
										JSONObject checkcount=(JSONObject)infoarray.opt(i);
										// Each key is stored as soon as it is read. A missing
										// later key leaves the earlier ones in the bundle next to
										// Result "0".
										bundle.putString("TrvalMileage", checkcount.get("TrvalMileage").toString());
										bundle.putString("TotalOil", checkcount.get("TotalOil").toString());
										bundle.putString("AvgOil", checkcount.get("AvgOil").toString());
										bundle.putString("TrvalTime", checkcount.get("TrvalTime").toString());
										bundle.putString("AvgSpeed", checkcount.get("AvgSpeed").toString());
										bundle.putString("TotalMileage", checkcount.get("TotalMileage").toString());
										break;
									}	
								}
							}
		            	}catch (JSONException e){
		            		e.printStackTrace();
		            		bundle.putString("Result", "0");
		            		bundle.putString("Reason", "解析失败");
		            	}	
		            }else{
		            	bundle.putString("Result", "0");
		            	bundle.putString("Reason", "解析失败");
		            }
			 }else{
				 bundle.putString("Result", "2");
				 bundle.putString("Reason", "连接失败");	
			 }
		} catch (Exception e) {
			e.printStackTrace();
       	    bundle.putString("Result", "0");
        	bundle.putString("Reason", "转换失败");
		} 
		return bundle;
	} 
	/**
	 * 获取图片数据
	 * bundle "Result" , "Reason" : reasoninfo , "imagelist" : arraylist<AdvertisementImageData>
	 * */
	public static Bundle GetImageUrl(String userID,String pictype){
		Bundle bundle = new Bundle();
		InputStream in = Network.getResponse(String.format("%s2/NewOBDInfo.aspx?fun=%s&objectid=%s&%s&pictype=%s",Network.PATH,5,userID,NewMainActivity.getUserAndPwd(),pictype));
		try {
			 if(in!=null){
				 String detail = inputStreamTOString(in, code);  
		            if(detail!=null){
		            	try {
		            		List<Object> alist = new ArrayList<Object>();
		            		JSONTokener jsonParser = new JSONTokener(detail.toString());
		        			JSONObject o = (JSONObject) jsonParser.nextValue();
		        			JSONArray m=o.getJSONArray("MG");//单元消息
		        			JSONObject parent1=(JSONObject)m.opt(0);
		        			JSONArray status=parent1.getJSONArray("Status");
		        			JSONObject st1 = (JSONObject) status.opt(0);
							String result = st1.getString("Result");
							bundle.putString("Result", result);
							// Success branch. An empty Info array still yields an empty
							// "imagelist".
							if(!result.equals("0"))
							{
								JSONObject parent2=(JSONObject)m.opt(1);
								JSONArray infoarray=parent2.getJSONArray("Info");
								ArrayList<AdvertisementImageData> adlist = new ArrayList<AdvertisementImageData>();
								// No break here: every row becomes one entry, in reply order.
								for(int i = 0;i<infoarray.length();i++){
									JSONObject child=(JSONObject)infoarray.opt(i);
									AdvertisementImageData data = new AdvertisementImageData();
									data.AdID = child.get("AdID").toString();
									data.AdTitle = child.get("AdTitle").toString();
									data.AdImg = child.get("AdImg").toString();
									data.StartTime = child.get("StartTime").toString();
									data.EndTime = child.get("EndTime").toString();
									data.Content = child.get("Content").toString();
									adlist.add(data);
								}
								bundle.putParcelableArrayList("imagelist", adlist);
							}else {
								// A server-side failure is rewritten to Result "2". A null stream,
								// an unreadable body or a parse error give "0", so callers can
								// tell the two apart.
								bundle.putString("Result", "2");
								bundle.putString("Reason", st1.getString("Reason"));
							}
		            	}catch (JSONException e){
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
	/**
	 * 获取消息列表
	 * bundle "Result" , "Reason" : reasoninfo , "messagelist" : arraylist<MessageParcelable> , 分页信息
	 * */
	public static Bundle GetMessageList(String objectid,String msgType,int p){
		Bundle bundle = new Bundle();
		// p is formatted with %d, so page 3 of message type "1" for object "123" ends the query
		// with "&msgType=1&p=3".
		InputStream in = Network.getResponse(String.format("%s2/NewOBDInfo.aspx?fun=%s&objectId=%s&%s&msgType=%s&p=%d",Network.PATH,6,objectid,NewMainActivity.getUserAndPwd(),msgType,p));
		try {
			 if(in!=null){
				 String detail = inputStreamTOString(in, code);  
		            if(detail!=null){
		            	try {
		            		JSONTokener jsonParser = new JSONTokener(detail.toString());
		        			JSONObject o = (JSONObject) jsonParser.nextValue();
		        			JSONArray m=o.getJSONArray("MG");//单元消息
		        			JSONObject parent1=(JSONObject)m.opt(0);
		        			JSONArray status=parent1.getJSONArray("Status");
		        			JSONObject st1 = (JSONObject) status.opt(0);
							String result = st1.getString("Result");
							bundle.putString("Result", result);
							if(!result.equals("0"))
							{
								JSONObject parent2=(JSONObject)m.opt(1);
								JSONArray infoarray=parent2.getJSONArray("Info");
								ArrayList<MessageParcelable> adlist = new ArrayList<MessageParcelable>();
								for(int i = 0;i<infoarray.length();i++){
									JSONObject child=(JSONObject)infoarray.opt(i);
									MessageParcelable data = new MessageParcelable();
									data.titile = child.get("Title").toString();
									data.msgContent = child.get("MsgContent").toString();
									data.msgTime = child.get("MsgTime").toString();
									adlist.add(data);
								}
								// The list is stored before the paging block is read. If MG[2] is
								// missing, the outer catch sets Result "0" but "messagelist" stays
								// in the bundle.
								bundle.putParcelableArrayList("messagelist", adlist);
								JSONObject parent3=(JSONObject)m.opt(2);
								JSONArray PageInfo=parent3.getJSONArray("PageInfo");
								JSONObject pageinnfo=(JSONObject)PageInfo.opt(0);
								// Paging values are kept as the strings the server sent. Callers
								// must convert them to numbers themselves.
								bundle.putString("Records", pageinnfo.getString("Records"));
								bundle.putString("PCount", pageinnfo.getString("PCount"));
								bundle.putString("PSize", pageinnfo.getString("PSize"));
								bundle.putString("P", pageinnfo.getString("P"));
							} else {
								bundle.putString("Reason", st1.getString("Reason"));
							}
		            	}catch (JSONException e){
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
	/**
	 * 开始预约
	 * bundle "Result" , "Reason" : reasoninfo
	 * */
	public static Bundle startYuYue(String objectid,String store,String reserveType,String reserveTime){
		Bundle bundle = new Bundle();
		// This page identifies the user with getUserID(), not the credential string used by the
		// NewOBDInfo and OBDTrvalInfo calls.
		InputStream in = Network.getResponse(String.format("%s4SService/ServiceReserve.aspx?fun=%s&objectId=%s&store=%s&reserveType=%s&reserveTime=%s&userId=%s"
				,Network.PATH,1,objectid,store,reserveType,reserveTime,NewMainActivity.getUserID()));
		try {
			 if(in!=null){
				 String detail = inputStreamTOString(in, code);  
		            if(detail!=null){
		            	try {
		            		JSONTokener jsonParser = new JSONTokener(detail.toString());
		        			JSONObject o = (JSONObject) jsonParser.nextValue();
		        			JSONArray m=o.getJSONArray("MG");//单元消息
		        			JSONObject parent1=(JSONObject)m.opt(0);
		        			JSONArray status=parent1.getJSONArray("Status");
		        			JSONObject st1 = (JSONObject) status.opt(0);
							String result = st1.getString("Result");
							bundle.putString("Result", result);
							if(result.equals("0"))
							{
								bundle.putString("Reason", st1.getString("Reason"));
							}  else {
								// The success Reason is a fixed message and is not read from the
								// reply.
								bundle.putString("Reason", "预约成功");
							}
		            	}catch (JSONException e){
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
	
	/**
	 * 获取预约记录信息
	 * bundle "Result" , "Reason" : reasoninfo , "yuyuelist" : arraylist<YuYueHistoryParcelable> , 分页信息
	 * */
	public static Bundle getYuYueHistory(String objectid,String holdId,int p,int psize){
		Bundle bundle = new Bundle();
		// With p 1 and psize 10 the query ends with "&p=1&psize=10". No user credential is
		// appended to this request.
		InputStream in = Network.getResponse(String.format("%s4SService/ServiceReserve.aspx?fun=%s&objectId=%s&holdId=%s&p=%d&psize=%d",Network.PATH,2,objectid,holdId,p,psize));
		try {
			 if(in!=null){
				 String detail = inputStreamTOString(in, code);  
		            if(detail!=null){
		            	try {
		            		JSONTokener jsonParser = new JSONTokener(detail.toString());
		        			JSONObject o = (JSONObject) jsonParser.nextValue();
		        			JSONArray m=o.getJSONArray("MG");//单元消息
		        			JSONObject parent1=(JSONObject)m.opt(0);
		        			JSONArray status=parent1.getJSONArray("Status");
		        			JSONObject st1 = (JSONObject) status.opt(0);
							String result = st1.getString("Result");
							bundle.putString("Result", result);
							if(!result.equals("0"))
							{
								JSONObject parent2=(JSONObject)m.opt(1);
								JSONArray infoarray=parent2.getJSONArray("Info");
								ArrayList<YuYueHistoryParcelable> yuyuelist = new ArrayList<YuYueHistoryParcelable>();
								for(int i = 0;i<infoarray.length();i++){
									JSONObject child=(JSONObject)infoarray.opt(i);
									YuYueHistoryParcelable data = new YuYueHistoryParcelable();
									data.RecID = child.get("RecID").toString();
									data.ReserveNo = child.get("ReserveNo").toString();
									data.ObjectName = child.get("ObjectName").toString();
									data.ReservePlace = child.get("ReservePlace").toString();
									data.ReserveType = child.get("ReserveType").toString();
									data.ReserveTime = child.get("ReserveTime").toString();
									yuyuelist.add(data);
								}
								 // As in GetMessageList, the list is already in the bundle if the
								 // paging block later fails to parse.
								 bundle.putParcelableArrayList("yuyuelist", yuyuelist);
								 JSONObject parent3=(JSONObject)m.opt(2);
								 JSONArray PageInfo=parent3.getJSONArray("PageInfo");
								 JSONObject pageinnfo=(JSONObject)PageInfo.opt(0);
								 bundle.putString("Records", pageinnfo.getString("Records"));
								 bundle.putString("PCount", pageinnfo.getString("PCount"));
								 bundle.putString("PSize", pageinnfo.getString("PSize"));
								 bundle.putString("P", pageinnfo.getString("P"));
							} else {
								// Any "0" Result is reported with the fixed "暂无记录" text. The
								// server's Reason is not read here.
								bundle.putString("Reason", "暂无记录");		
							}
		            	}catch (JSONException e){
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
	/**
	 * 获取某一条预约信息
	 * parama:id: 预约记录id
	 * bundle "Result" , "Reason" : info ..
	 * */
	public static Bundle GetYuYueInfo(String id){
		Bundle bundle = new Bundle();
		// Only the record id is sent. The reply is looked up by that id alone.
		InputStream in = Network.getResponse(String.format("%s4SService/ServiceReserve.aspx?fun=%s&id=%s",Network.PATH,3,id));
		try {
			 if(in!=null){
				 String detail = inputStreamTOString(in, code);  
		            if(detail!=null){
		            	try {
		            		List<Object> alist = new ArrayList<Object>();
		            		JSONTokener jsonParser = new JSONTokener(detail.toString());
		        			JSONObject o = (JSONObject) jsonParser.nextValue();
		        			JSONArray m=o.getJSONArray("MG");//单元消息
		        			JSONObject parent1=(JSONObject)m.opt(0);
		        			JSONArray status=parent1.getJSONArray("Status");
		        			JSONObject st1 = (JSONObject) status.opt(0);
							String result = st1.getString("Result");
							bundle.putString("Result", result);
							if(result.equals("0"))
							{
								bundle.putString("Reason", st1.getString("Reason"));
							}else
							{
								JSONObject parent2=(JSONObject)m.opt(1);
								JSONArray infoarray=parent2.getJSONArray("Info");
								// Only the first Info row is copied. With an empty Info array,
								// only Result is set on success.
								if(infoarray.length()>0){
									for(int i = 0;i<infoarray.length();i++){
										JSONObject checkcount=(JSONObject)infoarray.opt(i);
										bundle.putString("ReserveNo", checkcount.get("ReserveNo").toString());
										bundle.putString("VehicleNum", checkcount.get("VehicleNum").toString());
										bundle.putString("ReserveService", checkcount.get("ReserveService").toString());
										bundle.putString("ReservePlace", checkcount.get("ReservePlace").toString());
										bundle.putString("ReserveStatus", checkcount.get("ReserveStatus").toString());
										bundle.putString("ReserveTime", checkcount.get("ReserveTime").toString());
										// A missing key among these leaves the keys read before it
										// in the bundle, with Result rewritten to "0".
										bundle.putString("SubmitUser", checkcount.get("SubmitUser").toString());
										break;
									}	
								}
							}
		            	}catch (JSONException e){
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
}
