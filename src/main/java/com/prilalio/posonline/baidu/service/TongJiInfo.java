/*
 * Holds one fuel-fill record in memory, field for field with the columns of the tongjidata table.
 * Every value is a String, including the id, the time and the numeric amounts, and the accessors
 * store and return values without parsing, conversion or validation. Any mapping to or from
 * database rows happens outside this class.
 */
package com.prilalio.posonline.baidu.service;

public class TongJiInfo {
	/**
	 * Carries the table's integer _id as text.
	 */
	private String id;
	// 车牌
	private String carNum;
	// 加油总额（元）
	private String oilMoney;
	// 加油时间
	private String addOilTime;
	// 加油时间里程
	private String carMileage;
	// 油价
	private String oilPrice;
	// 升数
	private String oilTotal;
	// 是否加满油
	private String isOilNum;
	// 加油类型
	private String oilStype;
	// 加油站
	private String addOilStation;
	// 加油站备注
	private String oilBeiZhu;

	/**
	 * Like every accessor here, it returns the field exactly as last set, or null if it was never
	 * set.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getOilMoney() {
		return oilMoney;
	}

	public void setOilMoney(String oilMoney) {
		this.oilMoney = oilMoney;
	}

	public String getAddOilTime() {
		return addOilTime;
	}

	public void setAddOilTime(String addOilTime) {
		this.addOilTime = addOilTime;
	}

	public String getCarMileage() {
		return carMileage;
	}

	public void setCarMileage(String carMileage) {
		this.carMileage = carMileage;
	}

	public String getOilPrice() {
		return oilPrice;
	}

	public void setOilPrice(String oilPrice) {
		this.oilPrice = oilPrice;
	}

	public String getOilTotal() {
		return oilTotal;
	}

	public void setOilTotal(String oilTotal) {
		this.oilTotal = oilTotal;
	}

	public String getIsOilNum() {
		return isOilNum;
	}

	public void setIsOilNum(String isOilNum) {
		this.isOilNum = isOilNum;
	}

	public String getOilStype() {
		return oilStype;
	}

	public void setOilStype(String oilStype) {
		this.oilStype = oilStype;
	}

	public String getAddOilStation() {
		return addOilStation;
	}

	public void setAddOilStation(String addOilStation) {
		this.addOilStation = addOilStation;
	}

	public String getOilBeiZhu() {
		return oilBeiZhu;
	}

	public void setOilBeiZhu(String oilBeiZhu) {
		this.oilBeiZhu = oilBeiZhu;
	}

}
