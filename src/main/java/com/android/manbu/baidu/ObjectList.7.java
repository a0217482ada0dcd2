package com.android.manbu.baidu;
import android.os.Bundle;
import com.android.manbu.activity.NewMainActivity;
import com.android.manbu.parcelable.ActivityInfoParecable;
import com.prilalio.posonline.baidu.service.Network;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*********************************************************
 * 访问网络接口里面相关的方法
 ********************************************************/
public class ObjectList {
	/**
	 * This charset decodes every response body into text.
	 */
	private static String code = "UTF-8";
	/**
	 * This is written only by XiaFaZlOBDinfo and is null until the first reply with a non-empty
	 * Info array.
	 */
	public static OBDinfo obDinfo;
	
	/***************************************************************
	 * 提交OBD信息
	 * @param ObjectId
	 * @param TravelMileage
	 * @param VehicleType
	 * @param Emission
	 * @param fun
	 * @return
	 */
	public static Bundle updateOBDInfo(String ObjectId,String TravelMileage,String VehicleType,String Emission,int fun) {

		// 服务地址
		// 构造访问地址
		String servicename = "OBDInfo.aspx";
		// The literal "2/" goes between Network.PATH and the service name. For example, PATH
		// "base/" gives "base/2/OBDInfo.aspx".
		String url = String.format("%s2/%s", Network.PATH, servicename);
		// 封装参数
		HashMap<String, Object> paramsitems = new HashMap<String, Object>();
		// fun is stored as an Integer while the other values are strings. UserID is read from
		// NewMainActivity at call time.
		paramsitems.put("fun", fun);
		paramsitems.put("ObjectId", ObjectId);
		paramsitems.put("TravelMileage", TravelMileage);
		paramsitems.put("VehicleType", VehicleType);
		paramsitems.put("Emission", Emission);
		paramsitems.put("UserID", NewMainActivity.getUserID());

		// 获取返回数据
		InputStream inputStream = Network.postResponse(url, paramsitems);
		String detail = null;
		Bundle bundle = new Bundle();
		try {
			if (inputStream != null) {
				// 把输入流转化字符串
				detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					try {
						// The expected shape is {"MG":[{"Status":[{"Result":...,"Reason":...}]},
						// ...]}. A missing key makes getString/getJSONArray throw JSONException,
						// which reports "解析失败". A missing array element, or a top-level value that
						// is not an object, throws NullPointerException or ClassCastException
						// instead, and those land in the outer catch as "转换失败".
						JSONTokener jsonParser = new JSONTokener(
								detail.toString());
						// 获取到整个json数据
						JSONObject results = (JSONObject) jsonParser
								.nextValue();

						// 解析获取第一个集合数据
						JSONArray jsonArray_1 = results.getJSONArray("MG");
						// 从第一个集合中取第一个数据
						JSONObject object_0 = (JSONObject) jsonArray_1.opt(0);
						// 解析这个数据中的Status数据
						JSONArray jsonArray_2 = object_0
								.getJSONArray("Status");
						// 获取Status中第一项数据
						JSONObject object_2 = (JSONObject) jsonArray_2.opt(0);
						
						String result = object_2.getString("Result");
						bundle.putString("Result", result);
						// Both branches copy Reason, so the reply must carry a Reason key even
						// when Result is not "0". Otherwise the call reports "解析失败".
						if(result.equals("0")){
							bundle.putString("Reason", object_2.getString("Reason"));
						}else{
							bundle.putString("Reason", object_2.getString("Reason"));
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
		// The return value is never null. Every path sets Result, with "0" meaning failure.
		return bundle;

	}
	
	/***************************************************************
	 * 获取 里程统计详情/月统计详情
	 * @param objectId
	 * @param startTime
	 * @param stopTime
	 * @param type
	 * @return
	 */
	public static Bundle getMileageTongJiListByObjectID(String objectId,String startTime,String stopTime,String type) {
		
		Bundle bundle = new Bundle();
		//获取返回数据
		String servicename = String.format("OBDInfo.aspx?fun=%s&ObjectId=%s&startTime=%s&stopTime=%s&type=%s", "4",objectId,startTime,stopTime,type);
		String url = String.format("%s2/%s", Network.PATH,servicename);
		InputStream inputStream = Network.getResponse(url);
		String detail = null;
		try{
			if (inputStream != null) {
				//把输入流转化字符串
				detail = inputStreamTOString(inputStream, code);
				if(detail != null){
					try{
						ArrayList<OBDParcelable> mInfoList = new ArrayList<OBDParcelable>();
						JSONTokener jsonParser = new JSONTokener(detail.toString());
						//获取到整个json数据
						JSONObject results = (JSONObject) jsonParser.nextValue();
						
						//解析获取第一个集合数据
						JSONArray jsonArray_1 = results.getJSONArray("MG");  
						//从第一个集合中取第一个数据
						JSONObject object_0 =  (JSONObject) jsonArray_1.opt(0);
						//解析这个数据中的Status数据
						JSONArray jsonArray_2 = object_0.getJSONArray("Status");  
						//获取Status中第一项数据
						JSONObject object_2 =  (JSONObject) jsonArray_2.opt(0);
						
						//解析Result结果
						String result = object_2.getString("Result");
						bundle.putString("Result", result);	
						
						//不为0就是成功
						if(!result.equals("0")){
							//获取第二个集合中Info数据
							JSONObject object_3 = (JSONObject) jsonArray_1.opt(1);
							JSONArray  jsonArray_Info = object_3.getJSONArray("Info");
							//获取数据的条数
							int length = jsonArray_Info.length();
							//填充数据
							for (int i = 0; i < length; i++) {
								JSONObject object = (JSONObject) jsonArray_Info.opt(i);
								OBDParcelable obdParcelable = new OBDParcelable();
								// Type "1" entries need only StartTime, TravelMileage and
								// TravelOil. Any other type also requires StopTime and
								// OverSpeedCount, and a single entry lacking them discards the
								// whole list.
								if(type.equals("1")){
									obdParcelable.Time = object.getString("StartTime");
									obdParcelable.Mileage = object.getString("TravelMileage");
									obdParcelable.Oil = object.getString("TravelOil");
									mInfoList.add(obdParcelable);
								}else{
									obdParcelable.Time = object.getString("StartTime");
									obdParcelable.Mileage = object.getString("TravelMileage");
									obdParcelable.Oil = object.getString("TravelOil");
									obdParcelable.StopTime = object.getString("StopTime");
									obdParcelable.OverSpeedCount = object.getString("OverSpeedCount");
									mInfoList.add(obdParcelable);
								}
							}
							// On success the list is stored under "obdList" with no Reason. An
							// empty Info array still stores an empty list.
							bundle.putParcelableArrayList("obdList", mInfoList);
						}else{
							bundle.putString("Reason", object_2.getString("Reason"));
						}
						
					}catch (JSONException e) {				
						e.printStackTrace();
						// Result was already stored from the response above, and this overwrites
						// it with "0". One bad item in Info turns a successful reply into a
						// failure, and no partial list is returned.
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
		}catch(Exception e){
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle; 
	}
	
	/******************************************************************************
	 * 下发指令, strFlag为0时解析OBD对象
	 * @param objectId
	 * @param index
	 * @param strFlag  0时解析返回的OBD对象, 否则只返回下发结果
	 * @return
	 ******************************************************************************/
	public static Bundle XiaFaZlOBDinfo(String objectId,int index,int strFlag){
		Bundle bundle = new Bundle();
		//获取返回数据
		String servicename = String.format("OBDInfo.aspx?fun=%s&objectId=%s&index=%d&UserID=%s&strFlag=%d", "5",objectId,index,NewMainActivity.getUserID(),strFlag);
		String url = String.format("%s2/%s", Network.PATH,servicename);
		InputStream inputStream = Network.getResponse(url);
		String detail = null;
		try{
			if (inputStream != null) {
				//把输入流转化字符串
				detail = inputStreamTOString(inputStream, code);
				if(detail != null){
					try{
						ArrayList<OBDinfo> mInfoList = new ArrayList<OBDinfo>();
						JSONTokener jsonParser = new JSONTokener(detail.toString());
						//获取到整个json数据
						JSONObject results = (JSONObject) jsonParser.nextValue();
						
						//解析获取第一个集合数据
						JSONArray jsonArray_1 = results.getJSONArray("MG");  
						//从第一个集合中取第一个数据
						JSONObject object_0 =  (JSONObject) jsonArray_1.opt(0);
						//解析这个数据中的Status数据
						JSONArray jsonArray_2 = object_0.getJSONArray("Status");  
						//获取Status中第一项数据
						JSONObject object_2 =  (JSONObject) jsonArray_2.opt(0);
						
						//解析Result结果
						String result = object_2.getString("Result");
						bundle.putString("Result", result);	
						
						//不为0就是成功
						if(result.equals("0")){
							bundle.putString("Reason", object_2.getString("Reason"));
						}else{
							// Only strFlag 0 parses the Info payload, and on success it sets no
							// Reason. Other values just report success with a fixed Reason.
							if(strFlag == 0){
								//获取第二个集合中Info数据
								JSONObject object_3 = (JSONObject) jsonArray_1.opt(1);
								JSONArray  jsonArray_Info = object_3.getJSONArray("Info");
								
								// An empty Info array leaves obDinfo untouched. It keeps the
								// previous call's values, or stays null if no call has filled it
								// yet.
								if(jsonArray_Info.length() > 0){
									// obDinfo is created once and then reused across calls, so
									// every successful parse overwrites the same shared instance.
									// Callers read the result from ObjectList.obDinfo, not from
									// the returned bundle.
									if(obDinfo == null){
										obDinfo = new OBDinfo();
									}
									JSONObject object = (JSONObject) jsonArray_Info.opt(0);
									// If any key below is missing, getString throws partway
									// through. The fields before that key are then updated and the
									// rest keep the earlier call's values, while the bundle
									// reports Result "0".
									obDinfo.SoftVersion = object.getString("SoftVersion");
									obDinfo.HardVersion = object.getString("HardVersion");
									obDinfo.SID = object.getString("SID");
									obDinfo.CommStatus = object.getString("CommStatus");
									obDinfo.CommProtocol = object.getString("CommProtocol");
									obDinfo.RecId = object.getString("RecId");
									obDinfo.AlarmControl = object.getString("AlarmControl");

									// Speed is read from the response key "P0DA", not from a key
									// named Speed.
									obDinfo.Speed = object.getString("P0DA");
									obDinfo.TravelMileage = object.getString("TravelMileage");
									obDinfo.TravelOil = object.getString("TravelOil");

									obDinfo.Voltage = object.getString("Voltage");
									obDinfo.SpeedThreshold = object.getString("SpeedThreshold");
									obDinfo.VoltageThreshold = object.getString("VoltageThreshold");
									obDinfo.UpSwitch = object.getString("UpSwitch");
									obDinfo.UpInterval = object.getString("UpInterval");
									obDinfo.Mileage = object.getString("Mileage");
									obDinfo.CurrentOil = object.getString("CurrentOil");
									obDinfo.Emission = object.getString("Emission");
									obDinfo.VehicleType = object.getString("VehicleType");
									obDinfo.HandledBD = object.getString("HandledBD");
									obDinfo.NoHandleBD = object.getString("NoHandleBD");
									obDinfo.OverSpeedCount = object.getString("OverSpeedCount");
									
									obDinfo.SupportActivityDI = object.getString("SupportActivityDI");
									obDinfo.SupportFreezeDI = object.getString("SupportFreezeDI");
									obDinfo.SupportVehicleDI = object.getString("SupportVehicleDI");
									obDinfo.P0CAB = object.getString("P0CAB");
									obDinfo.P0FA = object.getString("P0FA");
									obDinfo.P05A = object.getString("P05A");
								}
								
							}else{
								bundle.putString("Reason", "指令下发成功");
							}
							
						}
						
					}catch (JSONException e) {				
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
		}catch(Exception e){
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}
		return bundle;
	}

	/**
	 * The URL carries no fun parameter. ObjectId is passed separately to
	 * Network.CanselGZPostOBDResponse rather than placed in the query string.
	 */
	public static Bundle CanselGZByPost(String ObjectId) {

		// 服务地址
		// 构造访问地址
		String servicename = "OBDInfo.aspx?";
		String url = String.format("%s2/%s", Network.PATH, servicename);

		
		// 获取返回数据
		InputStream inputStream = Network.CanselGZPostOBDResponse(url, ObjectId);
		String detail = null;
		Bundle bundle = new Bundle();
		try {
			if (inputStream != null) {
				// 把输入流转化字符串
				detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					try {
						JSONTokener jsonParser = new JSONTokener(
								detail.toString());
						// 获取到整个json数据
						JSONObject results = (JSONObject) jsonParser
								.nextValue();
						// 解析获取第一个集合数据
						JSONArray jsonArray_1 = results.getJSONArray("MG");
						// 从第一个集合中取第一个数据
						JSONObject object_0 = (JSONObject) jsonArray_1.opt(0);
						// 解析这个数据中的Status数据
						JSONArray jsonArray_2 = object_0
								.getJSONArray("Status");
						// 获取Status中第一项数据
						JSONObject object_2 = (JSONObject) jsonArray_2.opt(0);

						String result = object_2.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									object_2.getString("Reason"));
						} else {
							bundle.putString("Reason",
									object_2.getString("Reason"));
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

	/*******************************************************************
	 * 获取所有车型的接口
	 * 
	 * @return
	 *******************************************************************/
	public static Bundle getCarCheXing() {
		Bundle bundle = new Bundle();
		// 获取返回数据
		String servicename = String.format(
				"OBDInfo.aspx?fun=%s", "6");
		String url = String.format("%s2/%s", Network.PATH, servicename);
		InputStream inputStream = Network.getResponse(url);
		String detail = null;
		try {
			if (inputStream != null) {
				// 把输入流转化字符串
				detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					try {
						ArrayList<CarTypeInfo> carTypeList = new ArrayList<CarTypeInfo>();
						JSONTokener jsonParser = new JSONTokener(
								detail.toString());
						// 获取到整个json数据
						JSONObject results = (JSONObject) jsonParser
								.nextValue();

						// 解析获取第一个集合数据
						JSONArray jsonArray_1 = results.getJSONArray("MG");
						// 从第一个集合中取第一个数据
						JSONObject object_0 = (JSONObject) jsonArray_1.opt(0);
						// 解析这个数据中的Status数据
						JSONArray jsonArray_2 = object_0
								.getJSONArray("Status");
						// 获取Status中第一项数据
						JSONObject object_2 = (JSONObject) jsonArray_2.opt(0);

						// 解析Result结果
						String result = object_2.getString("Result");
						bundle.putString("Result", result);

						// 不为0就是成功
						if (!result.equals("0")) {
							// 获取第二个集合中Info数据
							JSONObject object_3 = (JSONObject) jsonArray_1
									.opt(1);
							JSONArray jsonArray_Info = object_3
									.getJSONArray("Info");
							// 获取数据的条数
							int length = jsonArray_Info.length();
							// 填充数据
							for (int i = 0; i < length; i++) {
								CarTypeInfo carTypeInfo = new CarTypeInfo();
								JSONObject object = (JSONObject) jsonArray_Info
										.opt(i);
								carTypeInfo.TypeID = object.getString("TypeID");
								carTypeInfo.SeriesID = object
										.getString("SeriesID");
								carTypeInfo.TypeName = object
										.getString("TypeName");

								carTypeList.add(carTypeInfo);
							}
							// The list is stored under "CarTypeList". An empty Info array gives an
							// empty list rather than a missing key.
							bundle.putParcelableArrayList("CarTypeList",
									carTypeList);
						} else {
							bundle.putString("Reason",
									object_2.getString("Reason"));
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
	
	/**
	 * 获取数据流列表
	 * @param ObjectId
	 * @param type
	 * @return
	 */
	public static Bundle getHdData(String ObjectId,String type) {

		Bundle bundle = new Bundle();

		// 获取返回数据
		String servicename = String.format(
				"OBDInfo.aspx?fun=%s&ObjectId=%s&type=%s", "7", ObjectId, type);
		String url = String.format("%s2/%s", Network.PATH, servicename);
		InputStream inputStream = Network.getResponse(url);
		String detail = null;
		try {
			if (inputStream != null) {
				// 把输入流转化字符串
				detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					try {
						// Callers must read this list under exactly the key "acitivityList".
						ArrayList<ActivityInfoParecable> acitivityList = new ArrayList<ActivityInfoParecable>();
						JSONTokener jsonParser = new JSONTokener(
								detail.toString());
						// 获取到整个json数据
						JSONObject results = (JSONObject) jsonParser
								.nextValue();

						// 解析获取第一个集合数据
						JSONArray jsonArray_1 = results.getJSONArray("MG");
						// 从第一个集合中取第一个数据
						JSONObject object_0 = (JSONObject) jsonArray_1.opt(0);
						// 解析这个数据中的Status数据
						JSONArray jsonArray_2 = object_0
								.getJSONArray("Status");
						// 获取Status中第一项数据
						JSONObject object_2 = (JSONObject) jsonArray_2.opt(0);

						// 解析Result结果
						String result = object_2.getString("Result");
						bundle.putString("Result", result);

						// 不为0就是成功
						if (!result.equals("0")) {
							// 获取第二个集合中Info数据
							JSONObject object_3 = (JSONObject) jsonArray_1
									.opt(1);
							JSONArray jsonArray_Info = object_3
									.getJSONArray("Info");
							// 获取数据的条数
							int length = jsonArray_Info.length();
							// 填充数据
							for (int i = 0; i < length; i++) {
								ActivityInfoParecable carTypeInfo = new ActivityInfoParecable();
								JSONObject object = (JSONObject) jsonArray_Info
										.opt(i);
								carTypeInfo.PID = object.getString("PID");
								carTypeInfo.FieldList = object
										.getString("FieldList");
								carTypeInfo.Desc_CN = object
										.getString("Desc_CN");
								carTypeInfo.Desc_EN = object
										.getString("Desc_EN");
								carTypeInfo.Remark = object.getString("Remark");
								carTypeInfo.IsFlag = object.getString("IsFlag");

								acitivityList.add(carTypeInfo);
							}
							bundle.putParcelableArrayList("acitivityList",
									acitivityList);
						} else {
							bundle.putString("Reason",
									object_2.getString("Reason"));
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

	/*****************************************************************
	 *  取消或者添加数据流的请求
	 * @param ObjectId
	 * @param pid
	 * @param type
	 * @return
	 *****************************************************************/
	public static Bundle CanselInterstActivity(String ObjectId,String pid,String type) {

		// 服务地址
		// 构造访问地址
		String servicename = String.format("OBDInfo.aspx?fun=%s&pid=%s&ObjectId=%s&type=%s", "8",pid,ObjectId,type);
		String url = String.format("%s2/%s", Network.PATH, servicename);
		// 获取返回数据
		InputStream inputStream = Network.CanselGZPostOBDResponse(url, ObjectId);
		String detail = null;
		Bundle bundle = new Bundle();
		try {
			if (inputStream != null) {
				// 把输入流转化字符串
				detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					try {
						JSONTokener jsonParser = new JSONTokener(
								detail.toString());
						// 获取到整个json数据
						JSONObject results = (JSONObject) jsonParser
								.nextValue();
						// 解析获取第一个集合数据
						JSONArray jsonArray_1 = results.getJSONArray("MG");
						// 从第一个集合中取第一个数据
						JSONObject object_0 = (JSONObject) jsonArray_1.opt(0);
						// 解析这个数据中的Status数据
						JSONArray jsonArray_2 = object_0
								.getJSONArray("Status");
						// 获取Status中第一项数据
						JSONObject object_2 = (JSONObject) jsonArray_2.opt(0);

						String result = object_2.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									object_2.getString("Reason"));
						} else {
							bundle.putString("Reason",
									object_2.getString("Reason"));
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
	
	/*************************************************************
	 * 获取数据流页面取数据
	 * @param ObjectId
	 * @param pid
	 * @return
	 *************************************************************/
	public static Bundle getHDDataInfo(String ObjectId,String pid){
		
		Bundle bundle = new Bundle();
		//获取返回数据
		String servicename = String.format("OBDinfo.aspx?fun=%s&ObjectId=%s&pid=%s&type=0", "9",ObjectId,pid);
		String url = String.format("%s2/%s", Network.PATH,servicename);
		InputStream inputStream = Network.getResponse(url);
		String detail = null;
		// This method has a single catch for everything, so JSON errors and a null decoded body
		// both report "转换失败". Here getJSONObject(0) and getJSONObject(1) throw JSONException
		// instead of returning null.
		if(inputStream != null){
			try {
				// 把输入流转化字符串
				detail = inputStreamTOString(inputStream,code);
				if(detail != null){
					ArrayList<ActivityInfoParecable> activityInfoParecablesList = new ArrayList<ActivityInfoParecable>();
					JSONTokener jsonParser = new JSONTokener(detail);
					// 获取到整个json数据
					JSONObject results = (JSONObject) jsonParser.nextValue();
					  // 解析获取第一个集合数据
					JSONArray jsonArray_1 = results.getJSONArray("MG");
					
					 // 从第一个集合中取第一个数据
					JSONObject object_1 = jsonArray_1.getJSONObject(0);
					 // 解析这个数据中的Status数据
					JSONArray jsonArray_2 = object_1.getJSONArray("Status");
					// 获取Status中第一项数据
					JSONObject object_2 = (JSONObject) jsonArray_2.opt(0);
					
					// 解析Result结果
					String result = object_2.getString("Result");
					bundle.putString("Result", result);
											
					//不为0就是成功
					if(!result.equals("0")){
						
						JSONObject jsonArray_1_object_2 = jsonArray_1.getJSONObject(1);
						JSONArray  array = jsonArray_1_object_2.getJSONArray("Info");
						
						for(int i=0; i<array.length();i++){
							ActivityInfoParecable activityInfoParecable = new ActivityInfoParecable();
							JSONObject objectarray = (JSONObject) array.opt(i);
							
							activityInfoParecable.pRemark = objectarray.getString("Desc_CN");
							activityInfoParecable.pValue = objectarray.getString("FieldValue");
							activityInfoParecable.pUnit = objectarray.getString("FieldUnit");
							
							activityInfoParecablesList.add(activityInfoParecable);
						}	
						// The list is stored under "HDParecable". Each entry fills only pRemark,
						// pValue and pUnit.
						bundle.putParcelableArrayList("HDParecable", activityInfoParecablesList);
						
					}else{
						bundle.putString("Reason", object_2.getString("Reason"));
					}
					
				}else{
					bundle.putString("Result", "0");
					bundle.putString("Reason", "转换失败");
				}
			} catch (Exception e) {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "转换失败");
				e.printStackTrace();
			} 
		}else{
			bundle.putString("Result", "0");
			bundle.putString("Reason", "连接失败");
		}
		return bundle;
	}

}
