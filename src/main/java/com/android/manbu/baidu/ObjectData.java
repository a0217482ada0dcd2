/*
 * Flat holder of one tracked vehicle's data: message counts by type, owner and vehicle identity,
 * position and status, trip figures and OBD values. Everything is a string and there are no
 * methods, so callers assign and read the public fields directly.
 */
package com.android.manbu.baidu;

/**
 * 实时跟踪车辆实例对象
 * 
 */
public class ObjectData {

	/**
	 * 消息总数
	 */
	public String MsgTypeTotal = "";
	/**
	 * Counts for message types 0 to 7 are kept beside MsgTypeTotal; nothing here keeps their sum
	 * equal to that total.
	 */
	public String MsgType0 = "";
	public String MsgType1 = "";
	public String MsgType2 = "";
	public String MsgType3 = "";
	public String MsgType4 = "";
	public String MsgType5 = "";
	public String MsgType6 = "";
	public String MsgType7 = "";
	
	public String ReserveMsgCount = "";
	
	public String IsExamine = "";
	public String mHoldID = "";
	public String mHoldName = "";
	public String mObjectID = "";// 车机ID
	public String mObjectCode = "";
	public String mObjectName = "";// 车牌号
	public String mObjectType = "";
	public String mSIM = "";
	public String mTransType = "";
	public String mGPSTime = "";
	public String mRcvTime = "";
	/**
	 * These four default to "0" and the rest to empty, so only these can be parsed as numbers
	 * before any value is assigned.
	 */
	public String mLon = "0";
	public String mLat = "0";
	public String mSpeed = "0";
	public String mDirect = "0";
	public String mMileage = "";
	public String mGPSFlag = "";
	public String mStatusDes = "";
	public String misAlarm = "";
	public String mDefenseRadius = "";
	public String mDeLon = "";
	public String mDeLat = "";
	public String mAlarmDesc = "";
	public String mIsAttention = "";
	public String mEmission = "";
	public String mTravelMileage = "";
	public String mTravelOil = "";
	public String mTravelTime = "";
	public String mAvgSpeed = "";
	public String mBrandImg = "";
	public String mAccidentNum = "";
	public String mVehicleIndex = "";
	public String mVehicleStyle = "";
	
	/*OBD接口*/
	public String IsOBD = "";
	public String Status = "";
	public String StopTime = "";//停车时间
	public String SumMileage = "";//总里程
}
