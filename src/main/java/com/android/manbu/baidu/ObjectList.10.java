package com.android.manbu.baidu;
import android.os.Bundle;
import com.android.manbu.activity.NewMainActivity;
import com.android.manbu.parcelable.GuZhangJianCheParcelable;
import com.android.manbu.parcelable.YuYueHistoryParcelable;
import com.android.manbu.parcelable.ZiXunParcelable;
import com.prilalio.posonline.baidu.service.Network;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Static helpers that each call one server endpoint and return the reply as a Bundle. "Result" is
 * always set, and "0" means failure or no data, with "Reason" holding a message. If a step throws
 * after some keys were put, those keys stay in the bundle next to the failure Result.
 */
public class ObjectList {
	/**
	 * Charset used to decode every response body into a string before JSON parsing.
	 */
	private static String code = "UTF-8";

	// 4S店的预约受理历史记录
	public static Bundle getYuYueShouLiHistory(String objectid, String holdId,
			int p, int psize) {
		Bundle bundle = new Bundle();
		// Arguments are inserted into the URL exactly as given, with no URL encoding, so callers
		// must pass values that are already valid in a query string.
		InputStream inputStream = Network.getResponse(String.format(
				"%s4SService/ServiceReserve.aspx?fun=4&holdId=%s&objectId=%s&p=%d&psize=%d",
				Network.PATH, holdId, objectid, p, psize));
		// The outer catch handles faults the JSON catch misses. A missing array element gives null
		// from opt and then a NullPointerException, and a wrong element type gives a
		// ClassCastException. Both end up as "转换失败".
		try {
			if (inputStream != null) {
				String detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					// 获取返回服务数据
					try {
						// The body must be a JSON object at the top level. An array or bare value
						// fails the cast and falls to the outer catch.
						JSONObject json = (JSONObject) new JSONTokener(
								detail.toString()).nextValue();
						// 第一步解析
						JSONArray array_1 = json.getJSONArray("MG");
						// Every reply wraps its parts in the "MG" array at fixed positions: 0 is
						// Status, 1 is Info and 2 is PageInfo. Reordering these reads would mix up
						// the sections.
						JSONObject json_1 = (JSONObject) array_1.opt(0);
						// 第二步解析
						JSONArray array_2 = json_1.getJSONArray("Status");
						JSONObject json_2 = (JSONObject) array_2.opt(0);
						String result = json_2.getString("Result");
						bundle.putString("Result", result);
						// On "0" this method stores a fixed message and ignores any Reason the
						// server sent.
						if (!result.equals("0")) {
							JSONObject json_3 = (JSONObject) array_1.opt(1);
							JSONArray array_3 = json_3.getJSONArray("Info");
							ArrayList<YuYueHistoryParcelable> yuyuelist = new ArrayList<YuYueHistoryParcelable>();
							// get() throws when a key is absent, so a single record missing any of
							// these six fields fails the whole call with "解析失败". A JSON null comes
							// through as the text "null".
							for (int i = 0; i < array_3.length(); i++) {
								JSONObject jb = (JSONObject) array_3.opt(i);
								YuYueHistoryParcelable data = new YuYueHistoryParcelable();
								data.RecID = jb.get("RecID").toString();
								data.ReserveNo = jb.get("ReserveNo").toString();
								// The parcelable's ObjectName is filled from the reply's
								// VehicleNum field.
								data.ObjectName = jb.get("VehicleNum")
										.toString();
								data.ReserveService = jb.get("ReserveService")
										.toString();
								data.AcceptedUser = jb.get("AcceptedUser")
										.toString();
								data.AcceptedTime = jb.get("AcceptedTime")
										.toString();
								yuyuelist.add(data);
							}
							// The list is stored before the page info is read. If PageInfo is
							// missing, the list is still returned, but Result is reset to "0".
							bundle.putParcelableArrayList("yuyueshoulilist",
									yuyuelist);
							// 分页信息
							JSONObject json_5 = (JSONObject) array_1.opt(2);
							JSONArray array_5 = json_5.getJSONArray("PageInfo");
							JSONObject json_6 = (JSONObject) array_5.opt(0);
							bundle.putString("Records", json_6
									.getString("Records"));
							bundle.putString("PCount", json_6
									.getString("PCount"));
							bundle.putString("PSize", json_6.getString("PSize"));
							bundle.putString("P", json_6.getString("P"));
						} else {// 无任何数据
							bundle.putString("Reason", "暂无记录");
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
	// 4S店获取预约受理信息
	public static Bundle GetYuYueShouLiInfo(String id) {
		Bundle bundle = new Bundle();
		InputStream inputStream = Network.getResponse(String.format(
				"%s4SService/ServiceReserve.aspx?fun=5&id=%s", Network.PATH, id));
		try {
			if (inputStream != null) {
				String detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					// 获取返回服务数据
					try {
						JSONObject json = (JSONObject) new JSONTokener(
								detail.toString()).nextValue();
						// 第一步解析
						JSONArray array_1 = json.getJSONArray("MG");
						JSONObject json_1 = (JSONObject) array_1.opt(0);
						// 第二步解析
						JSONArray array_2 = json_1.getJSONArray("Status");
						JSONObject json_2 = (JSONObject) array_2.opt(0);
						String result = json_2.getString("Result");
						bundle.putString("Result", result);
						// Only the failure branch reads Reason from the server. A success with an
						// empty Info array leaves only Result in the bundle.
						if (result.equals("0")) {
							String reason = json_2.getString("Reason");
							bundle.putString("Reason", reason);
						} else {
							JSONObject json_3 = (JSONObject) array_1.opt(1);
							JSONArray array_3 = json_3.getJSONArray("Info");
							if(array_3.length()>0){
								// Only the first record is used, and any others are ignored.
								JSONObject jb = (JSONObject) array_3.opt(0);
								bundle.putString("ReserveNo", jb.get("ReserveNo").toString());
								bundle.putString("VehicleNum", jb.get("VehicleNum").toString());
								bundle.putString("ReserveService", jb.get("ReserveService").toString());
								bundle.putString("ReserveTime", jb.get("ReserveTime").toString());
								bundle.putString("AcceptedUser", jb.get("AcceptedUser").toString());
								bundle.putString("AcceptedTime", jb.get("AcceptedTime").toString());
								bundle.putString("AcceptedContent", jb.get("AcceptedContent").toString());
								// 未返回状态时默认为 "3"
								String aacceptedState = jb.isNull("rstatus")?"3":jb.get("rstatus").toString();
								bundle.putString("AcceptedState", aacceptedState);
							}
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
	// 资讯列表
	public static Bundle GetZiXunList(String objectid, String newsType, String city, int p) {
		Bundle bundle = new Bundle();

		// The function number is passed as a format argument. The getUserAndPwd result is spliced
		// in between '&' separators, so it must already be one or more key=value pairs.
		InputStream inputStream = Network.getResponse(String.format(
				"%s2/NewOBDInfo.aspx?fun=%s&objectId=%s&%s&newsType=%s&city=%s&p=%d",
				Network.PATH, "7", objectid, NewMainActivity.getUserAndPwd(),newsType, city, p));
		try {
			if (inputStream != null) {
				String detail = inputStreamTOString(inputStream, code);
				// Unlike most other methods here, an empty body is also treated as no data, giving
				// "暂无记录" instead of a parse error.
				if (detail != null && !detail.equals("")) {
					// 获取返回服务数据
					try {
						JSONObject json = (JSONObject) new JSONTokener(
								detail.toString()).nextValue();
						// 第一步解析
						JSONArray array_1 = json.getJSONArray("MG");
						JSONObject json_1 = (JSONObject) array_1.opt(0);
						// 第二步解析
						JSONArray array_2 = json_1.getJSONArray("Status");
						JSONObject json_2 = (JSONObject) array_2.opt(0);
						String result = json_2.getString("Result");
						bundle.putString("Result", result);
						if (!result.equals("0")) {
							JSONObject json_3 = (JSONObject) array_1.opt(1);
							JSONArray array_3 = json_3.getJSONArray("Info");
							ArrayList<ZiXunParcelable> zxlist = new ArrayList<ZiXunParcelable>();
							for (int i = 0; i < array_3.length(); i++) {
								JSONObject jb = (JSONObject) array_3.opt(i);
								ZiXunParcelable data = new ZiXunParcelable();
								data.mRecid = jb.get("RecID").toString();
								data.mTitle = jb.get("Title").toString();
								data.mNewscontent = jb.get("NewsContent")
										.toString();
								data.mNewstime = jb.get("NewsTime").toString();
								data.mImg = jb.get("Img").toString();
								zxlist.add(data);
							}
							bundle.putParcelableArrayList("zixunlist", zxlist);
							// 分页信息
							JSONObject json_5 = (JSONObject) array_1.opt(2);
							JSONArray array_5 = json_5.getJSONArray("PageInfo");
							JSONObject json_6 = (JSONObject) array_5.opt(0);
							bundle.putString("Records", json_6
									.getString("Records"));
							bundle.putString("PCount", json_6
									.getString("PCount"));
							bundle.putString("PSize", json_6.getString("PSize"));
							bundle.putString("P", json_6.getString("P"));
						} else {// 无任何数据
							String reason = json_2.getString("Reason");
							bundle.putString("Reason", reason);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "暂无记录");
				}
			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "未获取到数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "转换失败");
		}

		return bundle;
	}

	// 4S店的一键体检
	public static Bundle GetYiJianTiJianList(String objectid) {
		Bundle bundle = new Bundle();

		// In this method every failure except a JSON parse error reports "暂无记录", including a
		// connection failure and an unexpected exception.
		InputStream inputStream = Network.getResponse(String.format(
				"%s4SService/ExamineService.aspx?fun=%s&objectId=%s&%s&flag=%s",
				Network.PATH, "3", objectid, NewMainActivity.getUserAndPwd(), "2"));
		try {
			if (inputStream != null) {
				String detail = inputStreamTOString(inputStream, code);
				if (detail != null && !detail.equals("")) {
					// 获取返回服务数据
					try {
						JSONObject json = (JSONObject) new JSONTokener(
								detail.toString()).nextValue();
						// 第一步解析
						JSONArray array_1 = json.getJSONArray("MG");
						JSONObject json_1 = (JSONObject) array_1.opt(0);
						// 第二步解析
						JSONArray array_2 = json_1.getJSONArray("Status");
						JSONObject json_2 = (JSONObject) array_2.opt(0);
						String result = json_2.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							String reason = json_2.getString("Reason");
							bundle.putString("Reason", reason);
						} else {
							// gz
							JSONObject json_3 = (JSONObject) array_1.opt(1);
							// A position that holds something other than a JSON object fails the
							// cast before this check and ends in the outer catch.
							if (json_3 != null) {
								// If the section object exists, its array key is required. A
								// missing key throws JSONException and drops all lists.
								JSONArray array_3 = json_3
										.getJSONArray("fault");
								ArrayList<GuZhangJianCheParcelable> gzlist = new ArrayList<GuZhangJianCheParcelable>();
								for (int i = 0; i < array_3.length(); i++) {
									JSONObject jb = (JSONObject) array_3
											.opt(i);
									GuZhangJianCheParcelable data = new GuZhangJianCheParcelable();
									data.node = jb.get("node").toString();
									data.value = jb.get("value").toString();
									data.ref = jb.get("ref").toString();
									data.result = jb.get("result").toString();
									data.str = jb.get("str").toString();
									gzlist.add(data);
								}
								bundle.putParcelableArrayList("gzlist", gzlist);
							}
							// pid
							JSONObject json_4 = (JSONObject) array_1.opt(2);
							if (json_4 != null) {
								JSONArray array_4 = json_4.getJSONArray("pid");
								ArrayList<GuZhangJianCheParcelable> pidlist = new ArrayList<GuZhangJianCheParcelable>();
								for (int i = 0; i < array_4.length(); i++) {
									JSONObject jb = (JSONObject) array_4
											.opt(i);
									GuZhangJianCheParcelable data = new GuZhangJianCheParcelable();
									data.node = jb.get("node").toString();
									data.value = jb.get("value").toString();
									data.ref = jb.get("ref").toString();
									data.result = jb.get("result").toString();
									data.str = jb.get("str").toString();
									pidlist.add(data);
								}
								bundle.putParcelableArrayList("pidlist", pidlist);
							}
							// qita
							JSONObject json_5 = (JSONObject) array_1.opt(3);
							if (json_5 != null) {
								JSONArray array_5 = json_5
										.getJSONArray("other");
								ArrayList<GuZhangJianCheParcelable> otherlist = new ArrayList<GuZhangJianCheParcelable>();
								for (int i = 0; i < array_5.length(); i++) {
									JSONObject jb = (JSONObject) array_5
											.opt(i);
									GuZhangJianCheParcelable data = new GuZhangJianCheParcelable();
									data.node = jb.get("node").toString();
									data.value = jb.get("value").toString();
									data.ref = jb.get("ref").toString();
									data.result = jb.get("result").toString();
									data.str = jb.get("str").toString();
									otherlist.add(data);
								}
								bundle.putParcelableArrayList("otherlist",
										otherlist);
							}
							// 驾驶行为分析
							JSONObject json_6 = (JSONObject) array_1.opt(4);
							if (json_6 != null) {
								JSONArray array_6 = json_6
										.getJSONArray("drivingBehavior");
								ArrayList<GuZhangJianCheParcelable> drivingBehaviorlist = new ArrayList<GuZhangJianCheParcelable>();
								for (int i = 0; i < array_6.length(); i++) {
									JSONObject jb = (JSONObject) array_6
											.opt(i);
									GuZhangJianCheParcelable data = new GuZhangJianCheParcelable();
									data.node = jb.get("node").toString();
									data.value = jb.get("value").toString();
									data.ref = jb.get("ref").toString();
									data.result = jb.get("result").toString();
									data.str = jb.get("str").toString();
									drivingBehaviorlist.add(data);
								}
								bundle.putParcelableArrayList(
										"drivingBehaviorlist",
										drivingBehaviorlist);
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
						bundle.putString("Result", "0");
						bundle.putString("Reason", "解析失败");
					}
				} else {
					bundle.putString("Result", "0");
					bundle.putString("Reason", "暂无记录");
				}
			} else {
				bundle.putString("Result", "0");
				bundle.putString("Reason", "暂无记录");
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("Result", "0");
			bundle.putString("Reason", "暂无记录");
		}

		return bundle;
	}

	// 按时间段获取油耗记录
	public static Bundle getOilByObjectID(String objectId, String startTime,
			String stopTime) {
		Bundle bundle = new Bundle();
		InputStream inputStream = Network.getResponse(String.format(
				"%s2/OBDInfo.aspx?fun=%s&ObjectId=%s&startTime=%s&stopTime=%s",
				Network.PATH, "24", objectId, startTime, stopTime));
		try {
			if (inputStream != null) {
				String detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					// 获取返回服务数据
					try {
						ArrayList<OBDParcelable> mInfoList = new ArrayList<OBDParcelable>();
						JSONObject json = (JSONObject) new JSONTokener(
								detail.toString()).nextValue();
						// 第一步解析
						JSONArray array_1 = json.getJSONArray("MG");
						JSONObject json_1 = (JSONObject) array_1.opt(0);
						// 第二步解析
						JSONArray array_2 = json_1.getJSONArray("Status");
						JSONObject json_2 = (JSONObject) array_2.opt(0);
						String result = json_2.getString("Result");
						bundle.putString("Result", result);
						if (!result.equals("0")) {
							JSONObject json_3 = (JSONObject) array_1.opt(1);
							JSONArray array_3 = json_3.getJSONArray("Info");
							int count = array_3.length();
							for (int i = 0; i < count; i++) {
								// getString turns numbers into text, so {"TravelOil":3.5} gives
								// "3.5". It still throws when the key is missing, so StartTime,
								// TravelMileage and TravelOil are required in every record.
								JSONObject json_4 = (JSONObject) array_3.opt(i);
								OBDParcelable info = new OBDParcelable();
								info.Time = json_4.getString("StartTime");
								info.Mileage = json_4.getString("TravelMileage");
								info.Oil = json_4.getString("TravelOil");
								// These two fields are optional. {"KM100Oil":null} or no key at
								// all gives "", not "null".
								info.KM100Oil = json_4.isNull("KM100Oil")?"":json_4.getString("KM100Oil");
								info.OilMoney = json_4.isNull("OilMoney")?"":json_4.getString("OilMoney");
								mInfoList.add(info);
							}
							bundle.putParcelableArrayList("obdList", mInfoList);
						} else {// 无任何数据
							String reason = json_2.getString("Reason");
							bundle.putString("Reason", reason);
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

	// 获取保养记录
	public static Bundle GetBaoYangJilu(String objectId) {
		Bundle bundle = new Bundle();
		InputStream inputStream = Network.getResponse(String.format(
				"%s4SService/ServiceRec.aspx?fun=%s&objectId=%s&flag=2&%s",
				Network.PATH, "1", objectId, NewMainActivity.getUserAndPwd()));
		try {
			if (inputStream != null) {
				String detail = inputStreamTOString(inputStream, code);
				if (detail != null) {
					// 获取返回服务数据
					try {
						ArrayList<OBDParcelable> mInfoList = new ArrayList<OBDParcelable>();
						JSONObject json = (JSONObject) new JSONTokener(
								detail.toString()).nextValue();
						// 第一步解析
						JSONArray array_1 = json.getJSONArray("MG");
						JSONObject json_1 = (JSONObject) array_1.opt(0);
						// 第二步解析
						JSONArray array_2 = json_1.getJSONArray("Status");
						JSONObject json_2 = (JSONObject) array_2.opt(0);
						String result = json_2.getString("Result");
						bundle.putString("Result", result);
						// Here a "0" Result copies the server's Reason, so the server must supply
						// it. Otherwise getString throws and the message becomes "解析失败".
						if (result.equals("0")) {
							String reason = json_2.getString("Reason");
							bundle.putString("Reason", reason);
						} else {
							JSONObject json_3 = (JSONObject) array_1.opt(1);
							JSONArray array_3 = json_3.getJSONArray("Info");
							// An empty Info array returns a success Result with no record fields,
							// so callers must check for the fields themselves.
							if (array_3.length() > 0) {
								JSONObject jb = (JSONObject) array_3.opt(0);
								bundle.putString("RecID", jb.get("RecID")
										.toString());
								bundle.putString("VehicleNum", jb.get(
										"VehicleNum").toString());
								bundle.putString("Mileage", jb
										.get("Mileage").toString());
								bundle.putString("RemainderDays", jb.get(
										"RemainderDays").toString());
								bundle.putString("RemainderMileage", jb.get(
										"RemainderMileage").toString());
								bundle.putString("LastMileage", jb.get(
										"LastMileage").toString());
								bundle.putString("LastDate", jb
										.get("LastDate").toString());
								bundle.putString("LastMaintainItems", jb.get(
										"LastMaintainItems").toString());
								// Only these two fields may be null or absent and then become "".
								// Every field above them must be present in the record.
								bundle.putString(
										"MaintainItems",
										jb.isNull("MaintainItems") ? ""
												: jb.get("MaintainItems")
														.toString());
								bundle.putString(
										"MaintainDate",
										jb.isNull("MaintainDate") ? ""
												: jb.get("MaintainDate")
														.toString());
							}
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
