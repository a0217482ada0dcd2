package com.android.manbu.baidu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import com.android.manbu.activity.HomeActivity;
import com.android.manbu.activity.NewMainActivity;
import com.android.manbu.activity.PosOnlineApp;
import com.android.manbu.parcelable.XsjlInfoParecable;
import com.prilalio.posonline.baidu.service.Network;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ObjectList {
    public static ArrayList<ObjectData> mObjects;
    public int mRecords;
    private static String code = "UTF-8";
    public static Bundle getXsjl(String ObjectId,String time) {// 行驶记录
        Bundle bundle = new Bundle();
        InputStream is = Network.getResponse(String.format("%s2/OBDInfo.aspx?fun=%s&ObjectId=%s&stime=%s",
                Network.PATH, 11, ObjectId, time));

        try {
            if (is != null) {
                String xsjlAll = inputStreamTOString(is, code);
                if (xsjlAll != null) {
                    try {
                        ArrayList<XsjlInfoParecable> xsjlList = new ArrayList<XsjlInfoParecable>();
                        JSONObject jsonObj = (JSONObject) new JSONTokener(
                                xsjlAll.toString()).nextValue();
                        JSONArray jsonmg = jsonObj.getJSONArray("MG");
                        JSONObject mgObj = (JSONObject) jsonmg.opt(0);
                        JSONArray jsonstatus = mgObj.getJSONArray("Status");
                        JSONObject status = (JSONObject) jsonstatus.opt(0);
                        String Result = status.getString("Result");
                        bundle.putString("Result", Result);
                        if (!Result.equals("0")) {
                            JSONObject mgObj1 = (JSONObject) jsonmg.opt(1);
                            JSONArray info = mgObj1.getJSONArray("Info");

                            for (int j = 0; j < info.length(); j++) {
                                XsjlInfoParecable xsjlInfo = new XsjlInfoParecable();
                                JSONObject item = (JSONObject) info.opt(j);
                                xsjlInfo.StartTime = item.getString("StartTime");
                                xsjlInfo.StartAddress = item.getString("StartAddress");
                                xsjlInfo.StartLon = item.getString("StartLon");
                                xsjlInfo.StartLat = item.getString("StartLat");
                                xsjlInfo.StopTime = item.getString("StopTime");
                                xsjlInfo.StopLon = item.getString("StopLon");
                                xsjlInfo.StopLat = item.getString("StopLat");
                                xsjlInfo.StopAddress = item.getString("StopAddress");
                                xsjlInfo.TravelMileage = item.getString("TravelMileage");
                                xsjlInfo.TravelOil = item.getString("TravelOil");
                                xsjlInfo.Distance = item.getString("Distance");
                                xsjlInfo.Enabled = item.isNull("Enabled") ? "1" : item.getString("Enabled");
                                xsjlList.add(xsjlInfo);
                            }

                            bundle.putParcelableArrayList("xsjlList", xsjlList);

                        } else
                            bundle.putString("Reason", status.getString("Reason"));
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
    
    
    
    public static Bundle updateOBDinfo(String objectId){
    	  Bundle bundle = new Bundle();
          InputStream is = Network.getResponse(String.format("%s2/OBDInfo.aspx?fun=%s&objectId=%s&UserID=%s",
                  Network.PATH, 13, objectId, NewMainActivity.getUserID()));

          try {
              if (is != null) {
                  String ServerInfo = inputStreamTOString(is, code);
                  if (ServerInfo != null) {
                      try {
                          ArrayList<ObjectData> serveritemlist = new ArrayList<ObjectData>();
                          JSONObject jsonObj = (JSONObject) new JSONTokener(
                                  ServerInfo.toString()).nextValue();
                          JSONArray jsonmg = jsonObj.getJSONArray("MG");
                          JSONObject mgObj = (JSONObject) jsonmg.opt(0);
                          JSONArray jsonstatus = mgObj.getJSONArray("Status");
                          JSONObject status = (JSONObject) jsonstatus.opt(0);
                          String Result = status.getString("Result");
                          bundle.putString("Result", Result);
                          if (Result.equals("0"))
                              bundle.putString("Reason", status.getString("Reason"));
                          else {
                              JSONObject mgObj1 = (JSONObject) jsonmg.opt(1);
                              JSONArray info = mgObj1.getJSONArray("Info");
                              if (info.length() > 0) {
                              				if (obDinfo == null) {
                              					obDinfo = new OBDinfo();
                              				}
                                  JSONObject item = (JSONObject) info.opt(0);
                                 
                                obDinfo.SoftVersion =item.getString("SoftVersion");
                                obDinfo.HardVersion =item.getString("HardVersion");
                                obDinfo.SID =item.getString("SID");
                                obDinfo.CommStatus =item.getString("CommStatus");
                                obDinfo.CommProtocol =item.getString("CommProtocol");
                                obDinfo.RecId =item.getString("RecId");
                                obDinfo.AlarmControl =item.getString("AlarmControl");
                                obDinfo.Speed =item.getString("P0DA");
                                obDinfo.TravelMileage =item.getString("TravelMileage");
                                obDinfo.TravelOil =item.getString("TravelOil");
                                obDinfo.Voltage =item.getString("Voltage");
                                obDinfo.SpeedThreshold =item.getString("SpeedThreshold");
                                obDinfo.VoltageThreshold =item.getString("VoltageThreshold");
                                obDinfo.UpSwitch =item.getString("UpSwitch");
                                obDinfo.UpInterval =item.getString("UpInterval");
                                obDinfo.Mileage =item.getString("Mileage");
                                obDinfo.CurrentOil =item.getString("CurrentOil");
                                obDinfo.Emission =item.getString("Emission");
                                obDinfo.VehicleType =item.getString("VehicleType");
                                obDinfo.HandledBD =item.getString("HandledBD");
                                obDinfo.NoHandleBD =item.getString("NoHandleBD");
                                obDinfo.SupportActivityDI =item.getString("SupportActivityDI");
                                obDinfo.SupportFreezeDI =item.getString("SupportFreezeDI");
                                obDinfo.SupportVehicleDI =item.getString("SupportVehicleDI");
                                obDinfo.P0CAB =item.getString("P0CAB");
                                obDinfo.P0FA =item.getString("P0FA");
                                obDinfo.P05A =item.getString("P05A");
                                obDinfo.RcvTime =item.getString("RcvTime");
                                
                              }
                          }
                      } catch (JSONException e) {
                          e.printStackTrace();
                          bundle.putString("Result", "0");
                          bundle.putString("Reason", "解析失败");
                      }
                  }  else {
                      bundle.putString("Result", "0");
                      bundle.putString("Reason", "解析失败");
                  }
              }  else {
                  bundle.putString("Result", "0");
                  bundle.putString("Reason", "连接失败");
              }

          } catch (Exception e) {
              e.printStackTrace();
              bundle.putString("Result", "0");
              bundle.putString("Reason", "转换失败");
          }
			return bundle;
    	
    };
    public static OBDinfo obDinfo ;
    public static Bundle XiaFaZlForYibiao(String objectId){
    	  Bundle bundle = new Bundle();
          InputStream is = Network.getResponse(String.format("%s2/OBDInfo.aspx?fun=%s&objectId=%s&UserID=%s",
                  Network.PATH, 12, objectId, NewMainActivity.getUserID()));

          try {
              if (is != null) {
                  String ServerInfo = inputStreamTOString(is, code);
                  if (ServerInfo != null) {
                      try {
                          ArrayList<ObjectData> serveritemlist = new ArrayList<ObjectData>();
                          JSONObject jsonObj = (JSONObject) new JSONTokener(
                                  ServerInfo.toString()).nextValue();
                          JSONArray jsonmg = jsonObj.getJSONArray("MG");
                          JSONObject mgObj = (JSONObject) jsonmg.opt(0);
                          JSONArray jsonstatus = mgObj.getJSONArray("Status");
                          JSONObject status = (JSONObject) jsonstatus.opt(0);
                          String Result = status.getString("Result");
                          bundle.putString("Result", Result);
                          if (Result.equals("0"))
                              bundle.putString("Reason", status.getString("Reason"));
                          else {
                        	  bundle.putString("Reason", "指令下发成功");
                              }
                          
                      } catch (JSONException e) {
                          e.printStackTrace();
                          bundle.putString("Result", "0");
                          bundle.putString("Reason", "解析失败");
                      }
                  }  else {
                      bundle.putString("Result", "0");
                      bundle.putString("Reason", "解析失败");
                  }
              }  else {
                  bundle.putString("Result", "0");
                  bundle.putString("Reason", "连接失败");
              }

          } catch (Exception e) {
              e.printStackTrace();
              bundle.putString("Result", "0");
              bundle.putString("Reason", "转换失败");
          }
			return bundle;
    };

        public static Bundle getMyCarInfo(String objectId){
            SharedPreferences spUserInfo = PosOnlineApp.pThis.getSharedPreferences("user", Activity.MODE_PRIVATE);
            SharedPreferences.Editor speCar = spUserInfo.edit();
            Bundle bundle = new Bundle();
            if(!objectId.equals("")){
                objectId = "&objectId="+objectId;
            }
            String method = "NewOBDInfo.aspx?fun="+ 2 +objectId+"&"+NewMainActivity.getUserAndPwd();
            String url = String.format("%s2/%s", Network.PATH, method);
            // the logged form leaves out the user credentials
            Log.d("url", String.format("%s2/NewOBDInfo.aspx?fun=%s%s", Network.PATH, 2, objectId));
            InputStream is = Network.getResponse(url);
            try {
                if (is != null) {
                    String ServerInfo = inputStreamTOString(is, code);
                    if (ServerInfo != null) {
                        try {
                            ArrayList<ObjectData> serveritemlist = new ArrayList<ObjectData>();
                            JSONObject jsonObj = (JSONObject) new JSONTokener(
                                    ServerInfo.toString()).nextValue();
                            JSONArray jsonmg = jsonObj.getJSONArray("MG");
                            JSONObject mgObj = (JSONObject) jsonmg.opt(0);
                            JSONArray jsonstatus = mgObj.getJSONArray("Status");
                            JSONObject status = (JSONObject) jsonstatus.opt(0);
                            String Result = status.getString("Result");
                            bundle.putString("Result", Result);
                            if (Result.equals("0"))
                                bundle.putString("Reason", status.getString("Reason"));
                            else {
                                JSONObject mgObj1 = (JSONObject) jsonmg.opt(1);
                                JSONArray info = mgObj1.getJSONArray("Info");
                                String yjbhao="";
                                if (info.length() > 0) {
                                    HomeActivity.mObjectData = new ObjectData();
                                    JSONObject item = (JSONObject) info.opt(0);
                                    HomeActivity.mObjectData.mObjectID = item.get("ObjectId").toString();
                                    HomeActivity.mObjectData.mObjectName = item.get("ObjectName")
                                            .toString();
                                    HomeActivity.mObjectData.mLon = item.get("Lon").toString();
                                    HomeActivity.mObjectData.mLat = item.get("Lat").toString();
                                    HomeActivity.mObjectData.mObjectType = item.get("VehicleType")
                                            .toString();
                                    HomeActivity.mObjectData.mAccidentNum = item.get("AccidentNum").toString();
                                    HomeActivity.mObjectData.mVehicleIndex = item.get("VehicleIndex").toString();

                                    HomeActivity.mObjectData.mBrandImg = item.get("CarLogo").toString();
                                    HomeActivity.mObjectData.mVehicleStyle = item.get("VehicleStyle").toString();
                                    HomeActivity.mObjectData.MsgTypeTotal = item.isNull("MsgTypeTotal") ? "" : item
                                            .get("MsgTypeTotal").toString();
                                    HomeActivity.mObjectData.MsgType0 = item.isNull("MsgType0") ? "" : item
                                            .get("MsgType0").toString();
                                    HomeActivity.mObjectData.MsgType1 = item.isNull("MsgType1") ? "" : item
                                            .get("MsgType1").toString();
                                    HomeActivity.mObjectData.MsgType2 = item.isNull("MsgType2") ? "" : item
                                            .get("MsgType2").toString();
                                    HomeActivity.mObjectData.MsgType3 = item.isNull("MsgType3") ? "" : item
                                            .get("MsgType3").toString();
                                    HomeActivity.mObjectData.MsgType4 = item.isNull("MsgType4") ? "" : item
                                            .get("MsgType4").toString();
                                    HomeActivity.mObjectData.MsgType5 = item.isNull("MsgType5") ? "" : item
                                            .get("MsgType5").toString();
                                    HomeActivity.mObjectData.MsgType6 = item.isNull("MsgType6") ? "" : item
                                            .get("MsgType6").toString();
                                    HomeActivity.mObjectData.MsgType7 = item.isNull("MsgType7") ? "" : item
                                            .get("MsgType7").toString();
                                    HomeActivity.mObjectData.ReserveMsgCount = item.isNull("ReserveMsgCount") ? "" : item
                                            .get("ReserveMsgCount").toString();
                                    HomeActivity.mObjectData.IsExamine = item.isNull("IsExamine") ? "" : item
                                            .get("IsExamine").toString();
                                    HomeActivity.mObjectData.IsOBD = item.isNull("IsOBD") ? "" : item
                                            .get("IsOBD").toString();
                                    HomeActivity.mObjectData.Status = item.isNull("Status") ? "" : item
                                            .get("Status").toString();
                                    HomeActivity.mObjectData.SumMileage = item.isNull("SumMileage") ? "" : item
                                            .get("SumMileage").toString();
                                    HomeActivity.mObjectData.StopTime = item.isNull("StopTime") ? "" : item
                                            .get("StopTime").toString();
                                    yjbhao += ("QinQing:"+(item.isNull("ZuLin") ? "": item.get("ZuLin").toString())+"&");
                                    yjbhao += ("BaoXian:"+(item.isNull("BaoXian") ? "" : item.get("BaoXian").toString())+"&");
                                    yjbhao += (  "Tel4S:"+(item.isNull("Tel4S") ? "" : item.get("Tel4S").toString())+"&");
                                    yjbhao += (  "JiuYuan:"+(item.isNull("JiuYuan") ? "" : item.get("JiuYuan").toString())+"&");
                                    yjbhao += (  "DaiJia:"+(item.isNull("DaiJia") ? "" : item.get("DaiJia").toString())+"&");
                                    speCar.putString("yijianbohao",yjbhao);
                                       speCar.commit();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            bundle.putString("Result", "0");
                            bundle.putString("Reason", "解析失败");
                        }
                    }  else {
                        bundle.putString("Result", "0");
                        bundle.putString("Reason", "解析失败");
                    }
                }  else {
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

     public static Bundle getMyCarList(int p, int ps) {//我的车
         mObjects.clear();
         mObjects = new ArrayList<ObjectData>();

        Bundle bundle = new Bundle();
        InputStream is = Network.getResponse(String.format("%s2/NewOBDInfo.aspx?fun=%s&%s&p=%d&PageSize=%d",
                Network.PATH, 1, NewMainActivity.getUserAndPwd(), p, ps));
        try {

            if (is != null) {
                String myCar = inputStreamTOString(is, code);
                if (myCar != null) {
                    try {
                        ArrayList<ObjectData> serveritemlist = new ArrayList<ObjectData>();
                        JSONObject jsonObj = (JSONObject) new JSONTokener(
                                myCar.toString()).nextValue();
                        JSONArray jsonmg = jsonObj.getJSONArray("MG");
                        JSONObject mgObj = (JSONObject) jsonmg.opt(0);
                        JSONArray jsonstatus = mgObj.getJSONArray("Status");
                        JSONObject status = (JSONObject) jsonstatus.opt(0);
                        String Result = status.getString("Result");
                        bundle.putString("Result", Result);
                        if (!Result.equals("0")) {
                            JSONObject mgObj1 = (JSONObject) jsonmg.opt(2);
                            JSONArray info = mgObj1.getJSONArray("Info");
                            for (int j = 0; j < info.length(); j++) {
                                ObjectData mObjectData = new ObjectData();
                                JSONObject item = (JSONObject) info.opt(j);
                                mObjectData.mObjectID = item.get("ObjectID").toString();
                                mObjectData.mObjectName = item.get("ObjectName")
                                        .toString();
                                mObjectData.mBrandImg = item.get("BrandImg").toString();
                                mObjects.add(mObjectData);
                            }
                            
                         
                            JSONObject mgObj2 = (JSONObject) jsonmg.opt(3);
                            JSONArray PageInfo = mgObj2.getJSONArray("PageInfo");
                            JSONObject pageinfo = (JSONObject) PageInfo.opt(0);
                            int mRecords = Integer.parseInt(pageinfo
                                    .getString("Records"));
                            int pCount = Integer.parseInt(pageinfo
                                    .getString("PCount"));

                            bundle.putInt("Records", mRecords);
                            bundle.putInt("pCount", pCount);
                        } else
                            bundle.putString("Reason", status.getString("Reason"));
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

}
