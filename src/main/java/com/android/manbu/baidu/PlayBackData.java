/*
 * Holds one replayed track point as strings; numeric fields default to "0" and time and alarm
 * fields to empty.
 */
package com.android.manbu.baidu;

/**
 * 重播轨迹实例对象
 * 
 */
public class PlayBackData {

	public String GPSTime = "";
	public String Speed = "0";
	public String Lon = "0";
	public String Lat = "0";
	public String Direct = "0";
	public String Status = "0";
	public String GPSFlag = "0";
	public String Mileage = "0";
	public String RevTime = "";
	public String AlarmDesc = "";

}
