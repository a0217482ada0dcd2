/*
 * Plain holder of one OBD status snapshot with every value kept as a string; with no methods,
 * callers assign and read the public fields directly.
 */
package com.android.manbu.baidu;

public class OBDinfo {
	public String RecId="";
	public String Speed="";
	public String TravelOil="";
	public String Voltage="";
	public String AlarmControl="";
	public String VoltageThreshold="";
	public String TravelMileage="";
	public String SpeedThreshold="";
	public String UpSwitch="";
	public String Mileage="";
	public String CurrentOil="";
	public String Emission="";
	public String VehicleType="";
	public String HandledBD="";
	public String NoHandleBD="";
	public String OverSpeedCount="";
	public String SoftVersion="";
	public String HardVersion="";
	public String SID="";
	public String CommStatus="";
	public String CommProtocol="";
	public String SupportActivityDI="";
	public String SupportFreezeDI="";
	public String SupportVehicleDI="";
	public String P0CAB="";
	public String P0FA="";
	public String P05A="";
	/**
	 * Unlike every other field this one has no initializer, so it stays null until assigned.
	 */
	public String UpInterval;
	public String RcvTime = "";
}
