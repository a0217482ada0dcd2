package com.prilalio.posonline.baidu.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens tongjiDatabase.db at version 1 and, on first creation, makes the tongjidata table of fuel
 * records. In that table only _id is an integer primary key and addOilTime is typed datetime;
 * every other column is text, so amounts and prices are stored as strings.
 */
public class TongJiDBHeleper extends SQLiteOpenHelper {
	// 数据库名称
	public static final String TONGJIDATANAME = "tongjiDatabase.db";

	// 用户数据的数据表的名称
	public static final String TONGJI_TABLENAME = "tongjidata";
	// 数据库版本

	public static final int TONGJIDATABASE_VERSION = 1;

	// 建表语句
	private static final String sql = "CREATE TABLE IF NOT EXISTS "
			+ TONGJI_TABLENAME
			+ " ("
			+
			// 字段名(表格列表)
			"_id" + " integer primary key," + "carNum text,"
			+ "oilMoney text," + "addOilTime datetime,"
			+ "carMileage text," + "oilPrice text," + "oilTotal text,"
			+ "isOilNum text," + "oilStype text," + "addOilStation text,"
			+ "oilBeiZhu text)";

	public TongJiDBHeleper(Context context) {
		super(context, TONGJIDATANAME, null, TONGJIDATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建表语句(初调方法时要创建数据表)
		db.execSQL(sql);
	}

	/**
	 * Left empty, so raising TONGJIDATABASE_VERSION above 1 would run this and keep the existing
	 * table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 数据库升级的时候调用
	}
}
