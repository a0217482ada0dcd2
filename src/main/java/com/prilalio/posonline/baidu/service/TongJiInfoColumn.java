/*
 * Defines the column names of the tongjidata table as constants. Each value matches the column
 * name written in the CREATE statement of TongJiDBHeleper, so renaming a column means changing
 * both files.
 */
package com.prilalio.posonline.baidu.service;

public class TongJiInfoColumn {

	/**
	 * _id;车牌;加油总额（元）;加油时间;加油时间里程;油价;升数;是否加满油;加油类型;加油站;加油站备注
	 */
	public static final String ID = "_id";
	// 车牌
	public static final String carNum = "carNum";
	// 加油总额（元）
	public static final String oilMoney = "oilMoney";
	// 加油时间
	public static final String addOilTime = "addOilTime";
	// 加油时间里程
	public static final String carMileage = "carMileage";
	// 油价
	public static final String oilPrice = "oilPrice";
	// 升数
	public static final String oilTotal = "oilTotal";
	// 是否加满油
	public static final String isOilNum = "isOilNum";
	// 加油类型
	public static final String oilStype = "oilStype";
	// 加油站
	public static final String addOilStation = "addOilStation";
	// 加油站备注
	public static final String oilBeiZhu = "oilBeiZhu";
}
