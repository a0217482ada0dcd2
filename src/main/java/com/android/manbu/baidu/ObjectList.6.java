package com.android.manbu.baidu;

import android.os.Bundle;

import com.android.manbu.activity.NewMainActivity;
import com.prilalio.posonline.baidu.service.Network;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ObjectList {

	/**
	 * Charset used to decode every response body.
	 */
	private static String code = "UTF-8";

	public static Bundle deletePOIByPOIID(String poiID) {

		Bundle bundle = new Bundle();

		String servicename = "POIInfo.aspx?";
		String fun = "5";
		// With fun "5" and poiID "12" this gives Network.PATH + "2/POIInfo.aspx?fun=5&poiId=12".
		// Arguments go into the query exactly as passed.
		String url = String.format("%s2/" + servicename + "fun=%s&poiId=%s",
				Network.PATH, fun, poiID);
		InputStream inputStream = Network.getResponse(url);
		try {
			if (inputStream != null) {
				String in_xml = inputStreamTOString(inputStream, code);

				if (in_xml != null) {
					in_xml = in_xml.toString();
					try {
						// The expected reply is {"MG":[{"Status":[{"Result":..,"Reason":..}]},
						// ...]}, and only index 0 of each array is read. opt returns null for a
						// missing index, so the next getJSONArray throws NullPointerException.
						// That exception skips the JSON catch and reaches the outer one, giving
						// "转换失败". A top-level value that is not an object fails the cast and ends
						// up there too.
						JSONObject mag_jo = ((JSONObject) new JSONTokener(
								in_xml).nextValue());
						JSONArray mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						}
					} catch (JSONException e) {
						// Result was already stored from the server above, so a reply that lacks
						// Reason lands here and its Result is overwritten with "0".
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
	 * fun "1" on AttentionInfo.aspx; remark is placed in the query as passed.
	 */
	public static Bundle addAttentionSheBei(String UserID, String objectID,
			String remark) {
		Bundle bundle = new Bundle();
		String servicename = "AttentionInfo.aspx?";
		String fun = "1";
		String url = String.format("%s2/" + servicename
				+ "fun=%s&userId=%s&objectId=%s&remark=%s", Network.PATH, fun,
				UserID, objectID, remark);
		InputStream inputStream = Network.getResponse(url);
		try {
			if (inputStream != null) {
				String in_xml = inputStreamTOString(inputStream, code);

				if (in_xml != null) {
					in_xml = in_xml.toString();
					try {
						JSONObject mag_jo = ((JSONObject) new JSONTokener(
								in_xml).nextValue());
						JSONArray mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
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
	 * page and size are formatted with %d, so page 2 and size 10 give "&p=2&psize=10". On success
	 * the bundle gets the MG[1].Info entries as "shebeiList", plus Records, PCount, PSize and P
	 * from MG[2].PageInfo[0], all as strings.
	 */
	public static Bundle getMySheBeiListByObjectID(String userId, int page,
			int size) {
		Bundle bundle = new Bundle();
		String servicename = "AttentionInfo.aspx?";
		String fun = "2";
		String url = String.format("%s2/" + servicename
				+ "fun=%s&userId=%s&p=%d&psize=%d", Network.PATH, fun, userId,
				page, size);
		InputStream inputStream = Network.getResponse(url);
		JSONArray info_ja_count = null;
		try {
			if (inputStream != null) {
				String in_xml = inputStreamTOString(inputStream, code);

				if (in_xml != null) {
					try {
						ArrayList<ObjectAttentionData> oList = new ArrayList<ObjectAttentionData>();
						in_xml = in_xml.toString();
						JSONObject mag_jo;
						JSONArray mg_ja;
						mag_jo = ((JSONObject) new JSONTokener(in_xml)
								.nextValue());
						mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (!result.equals("0")) {
							// Info and PageInfo are read only when Result is not "0". An empty
							// Info array still stores an empty list.
							JSONObject info_jo = (JSONObject) mg_ja.opt(1);
							JSONArray info_ja = info_jo.getJSONArray("Info");
							info_ja_count = info_ja;
							int count = info_ja_count.length();
							for (int i = 0; i < count; i++) {
								JSONObject info_jo_in = (JSONObject) info_ja
										.opt(i);
								ObjectAttentionData oAttentionData = new ObjectAttentionData();
								oAttentionData.mHoldID = info_jo_in
										.getString("HoldID");
								oAttentionData.mHoldName = info_jo_in
										.getString("HoldName");
								oAttentionData.mObjectID = info_jo_in
										.getString("ObjectID");
								oAttentionData.mObjectCode = info_jo_in
										.getString("ObjectCode");
								oAttentionData.mObjectName = info_jo_in
										.getString("ObjectName");

								// Maps the server's ObjectType code to a local code: "1"→"0",
								// "3"/"21"→"1", "7"→"2", "9"/"19"→"3", "15"→"8", "16"→"9",
								// "17"/"20"→"7", "18"→"6", "23"→"5", "22"→"10". Anything else
								// falls back to "4". A missing ObjectType key throws and no entry
								// is kept.
								if (info_jo_in.getString("ObjectType").equals(
										"1"))
									oAttentionData.mObjectType = "0";
								else if (info_jo_in.getString("ObjectType")
										.equals("3")
										|| info_jo_in.getString("ObjectType")
												.equals("21"))
									oAttentionData.mObjectType = "1";
								else if (info_jo_in.getString("ObjectType")
										.equals("7"))
									oAttentionData.mObjectType = "2";
								else if (info_jo_in.getString("ObjectType")
										.equals("9")
										|| info_jo_in.getString("ObjectType")
												.equals("19"))
									oAttentionData.mObjectType = "3";
								else if (info_jo_in.getString("ObjectType")
										.equals("15"))
									oAttentionData.mObjectType = "8";
								else if (info_jo_in.getString("ObjectType")
										.equals("16"))
									oAttentionData.mObjectType = "9";
								else if (info_jo_in.getString("ObjectType")
										.equals("17")
										|| info_jo_in.getString("ObjectType")
												.equals("20"))
									oAttentionData.mObjectType = "7";
								else if (info_jo_in.getString("ObjectType")
										.equals("18"))
									oAttentionData.mObjectType = "6";
								else if (info_jo_in.getString("ObjectType")
										.equals("23"))
									oAttentionData.mObjectType = "5";
								else if (info_jo_in.getString("ObjectType")
										.equals("22"))
									oAttentionData.mObjectType = "10";
								else
									oAttentionData.mObjectType = "4";
								// Static calls to the server's .aspx endpoints. Each call builds a
								// new Bundle that always carries "Result". "Reason" is set on
								// every path except a successful list fetch. Reason holds the
								// server's text on a normal reply, "连接失败" when no stream comes
								// back, "解析失败" when the body is null or JSON parsing fails, and
								// "转换失败" for any other exception.
								oAttentionData.mSIM = info_jo_in
										.getString("SIM");
								// A TransType of "1" is reported as "2" whenever the Speed text
								// begins with "0", such as "0" or "0.0". Any other TransType
								// passes through unchanged. A missing TransType or Speed key
								// throws here and drops the whole list.
								if (info_jo_in.getString("TransType").equals(
										"1")
										&& info_jo_in.getString("Speed")
												.startsWith("0"))
									oAttentionData.mTransType = "2";
								else
									oAttentionData.mTransType = info_jo_in
											.getString("TransType");
								oAttentionData.mGPSTime = info_jo_in
										.getString("GPSTime");
								oAttentionData.mRcvTime = info_jo_in
										.getString("RcvTime");
								oAttentionData.mLon = info_jo_in
										.getString("Lon");
								oAttentionData.mLat = info_jo_in
										.getString("Lat");
								oAttentionData.mSpeed = info_jo_in
										.getString("Speed");
								oAttentionData.mDirect = info_jo_in
										.getString("Direct");
								oAttentionData.mMileage = info_jo_in
										.getString("Mileage");
								oAttentionData.mGPSFlag = info_jo_in
										.getString("GPSFlag");
								oAttentionData.mStatusDes = info_jo_in
										.getString("StatusDes");
								oAttentionData.misAlarm = info_jo_in
										.getString("isAlarm");
								oAttentionData.mDefenseRadius = info_jo_in
										.getString("DefenseRadius");
								oAttentionData.mDeLon = info_jo_in
										.getString("deLon");
								oAttentionData.mDeLat = info_jo_in
										.getString("deLat");
								oList.add(oAttentionData);
							}

							// The list is stored before PageInfo is read. If MG[2] is missing or
							// malformed, the bundle still holds "shebeiList" while the catch below
							// rewrites Result to "0".
							bundle.putParcelableArrayList("shebeiList", oList);

							JSONObject pageinfo = (JSONObject) mg_ja.opt(2);
							JSONArray pageinfo_ja = pageinfo
									.getJSONArray("PageInfo");
							JSONObject pageinfo_jo = (JSONObject) pageinfo_ja
									.opt(0);
							bundle.putString("Records",
									pageinfo_jo.getString("Records"));
							bundle.putString("PCount",
									pageinfo_jo.getString("PCount"));
							bundle.putString("PSize",
									pageinfo_jo.getString("PSize"));
							bundle.putString("P", pageinfo_jo.getString("P"));

						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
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
				// With no response, the list methods set Result to "2", while the single-action
				// methods use "0" for the same case.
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
	 * fun "3" on the same service that addAttentionSheBei uses with fun "1".
	 */
	public static Bundle deleteSheBeiByUserId(String UserID, String objectID) {
		Bundle bundle = new Bundle();
		String servicename = "AttentionInfo.aspx?";
		String fun = "3";
		String url = String.format("%s2/" + servicename
				+ "fun=%s&userId=%s&objectId=%s", Network.PATH, fun, UserID,
				objectID);
		InputStream inputStream = Network.getResponse(url);
		try {
			if (inputStream != null) {

				String in_xml = inputStreamTOString(inputStream, code);

				if (in_xml != null) {
					in_xml = in_xml.toString();
					try {
						JSONObject mag_jo = ((JSONObject) new JSONTokener(
								in_xml).nextValue());
						JSONArray mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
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
	 * Sent as a POST. The URL has no query string, and the three values go to
	 * Network.getPostSendMessage.
	 */
	public static Bundle SendMessagePost(String objectId, String friendObjId,
			String message) {
		Bundle bundle = new Bundle();

		String url = String.format("%s2/" + "MessageInfo.aspx", Network.PATH);

		InputStream inputStream = Network.getPostSendMessage(url, objectId,
				friendObjId, message);
		try {
			if (inputStream != null) {
				String in_xml = inputStreamTOString(inputStream, code);
				if (in_xml != null) {
					in_xml = in_xml.toString();
					try {
						JSONObject mag_jo = ((JSONObject) new JSONTokener(
								in_xml).nextValue());
						JSONArray mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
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
	 * fun "2" on MessageInfo.aspx. Each MG[1].Info entry must hold RecId, MessageContent,
	 * CreateTime and StrFla, or the whole list is dropped. No paging fields are read.
	 */
	public static Bundle getMessageListByFOID(String objectId,
			String friendObjId) {
		Bundle bundle = new Bundle();
		String servicename = "MessageInfo.aspx?";
		String fun = "2";
		String url = String.format("%s2/" + servicename
				+ "fun=%s&objectId=%s&friendObjId=%s", Network.PATH, fun,
				objectId, friendObjId);
		InputStream inputStream = Network.getResponse(url);
		JSONArray info_ja_count = null;
		try {
			if (inputStream != null) {
				String in_xml = inputStreamTOString(inputStream, code);

				if (in_xml != null) {
					try {
						ArrayList<MeesageInfo> oList = new ArrayList<MeesageInfo>();
						in_xml = in_xml.toString();
						JSONObject mag_jo;
						JSONArray mg_ja;
						mag_jo = ((JSONObject) new JSONTokener(in_xml)
								.nextValue());
						mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (!result.equals("0")) {
							JSONObject info_jo = (JSONObject) mg_ja.opt(1);
							JSONArray info_ja = info_jo.getJSONArray("Info");
							info_ja_count = info_ja;
							int count = info_ja_count.length();
							for (int i = 0; i < count; i++) {
								JSONObject info_jo_in = (JSONObject) info_ja
										.opt(i);
								MeesageInfo oMeesageInfo = new MeesageInfo();
								oMeesageInfo.RecId = info_jo_in
										.getString("RecId");
								oMeesageInfo.MessageContent = info_jo_in
										.getString("MessageContent");
								oMeesageInfo.CreateTime = info_jo_in
										.getString("CreateTime");
								oMeesageInfo.StrFla = info_jo_in
										.getString("StrFla");
								oList.add(oMeesageInfo);
							}

							// Stored only on a non-"0" Result; the caller reads it under
							// "mInfoList".
							bundle.putParcelableArrayList("mInfoList", oList);

						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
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

	public static Bundle updateAllOBD(String ObjectId, String AlarmControl,
			String SpeedThreshold, String VoltageThreshold, String UpSwitch,
			String UpInterval, String TravelMileage, String VehicleType,
			String Emission) {
		String servicename = "OBDInfo.aspx?";
		// servicename keeps its trailing "?", so the POST target ends in "OBDInfo.aspx?" with
		// nothing after it.
		String url = String.format("%s2/%s", Network.PATH, servicename);

		// ObjectId is passed third here, after AlarmControl and SpeedThreshold, not first as in
		// this method's own parameters. The callee's parameter order decides which value lands in
		// which field.
		InputStream inputStream = Network.updatePostOBDResponse(url,
				AlarmControl, SpeedThreshold, ObjectId, VoltageThreshold,
				UpSwitch, UpInterval, TravelMileage, VehicleType, Emission);
		Bundle bundle = new Bundle();
		try {
			if (inputStream != null) {
				String in_xml = inputStreamTOString(inputStream, code);
				if (in_xml != null) {
					try {
						JSONObject mag_jo = ((JSONObject) new JSONTokener(
								in_xml).nextValue());
						JSONArray mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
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

	public static Bundle updateOBDKG(String ObjectId, String UpSwitch,
			String UpInterval) {
		String servicename = "OBDInfo.aspx?";
		String url = String.format("%s2/%s", Network.PATH, servicename);
		// fun is put as an Integer, not a String, and HashMap keeps no parameter order. UserID is
		// read from NewMainActivity at call time.
		HashMap<String, Object> paramsitems = new HashMap<String, Object>();
		paramsitems.put("fun", 1);
		paramsitems.put("ObjectId", ObjectId);
		paramsitems.put("UpSwitch", UpSwitch);
		paramsitems.put("UpInterval", UpInterval);
		paramsitems.put("UserID", NewMainActivity.getUserID());

		InputStream inputStream = Network.postResponse(url, paramsitems);
		Bundle bundle = new Bundle();
		try {
			if (inputStream != null) {
				String in_xml = inputStreamTOString(inputStream, code);

				if (in_xml != null) {
					try {
						JSONObject mag_jo = ((JSONObject) new JSONTokener(
								in_xml).nextValue());
						JSONArray mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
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

	public static Bundle updateOBDThreshold(String ObjectId,
			String AlarmControl, String SpeedThreshold,
			String VoltageThreshold) {
		String servicename = "OBDInfo.aspx?";
		String url = String.format("%s2/%s", Network.PATH, servicename);
		HashMap<String, Object> paramsitems = new HashMap<String, Object>();
		// Same fun 1 as updateOBDKG; the two differ only in which fields are sent.
		paramsitems.put("fun", 1);
		paramsitems.put("ObjectId", ObjectId);
		paramsitems.put("AlarmControl", AlarmControl);
		paramsitems.put("SpeedThreshold", SpeedThreshold);
		paramsitems.put("VoltageThreshold", VoltageThreshold);
		paramsitems.put("UserID", NewMainActivity.getUserID());

		InputStream inputStream = Network.postResponse(url, paramsitems);
		Bundle bundle = new Bundle();
		try {
			if (inputStream != null) {
				String in_xml = inputStreamTOString(inputStream, code);

				if (in_xml != null) {
					try {
						JSONObject mag_jo = ((JSONObject) new JSONTokener(
								in_xml).nextValue());
						JSONArray mg_ja = mag_jo.getJSONArray("MG");
						JSONObject mg_jo = (JSONObject) mg_ja.opt(0);
						JSONArray status_ja = mg_jo.getJSONArray("Status");
						JSONObject status_jo = (JSONObject) status_ja.opt(0);
						String result = status_jo.getString("Result");
						bundle.putString("Result", result);
						if (result.equals("0")) {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
						} else {
							bundle.putString("Reason",
									status_jo.getString("Reason"));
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
