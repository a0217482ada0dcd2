package com.prilalio.posonline.baidu.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 加油记录数据库操作类(表 tongjidata)，记录按加油时间升序返回
 */
public class TongJiInfoHelper {
	private TongJiDBHeleper dbHelper;
	private SQLiteDatabase db;

	// 查询的字段
	private static final String[] COLUMNS = { TongJiInfoColumn.ID,
			TongJiInfoColumn.carNum, TongJiInfoColumn.oilMoney,
			TongJiInfoColumn.addOilTime, TongJiInfoColumn.carMileage,
			TongJiInfoColumn.oilPrice, TongJiInfoColumn.oilTotal,
			TongJiInfoColumn.isOilNum, TongJiInfoColumn.oilStype,
			TongJiInfoColumn.addOilStation, TongJiInfoColumn.oilBeiZhu };

	// 按加油时间排序
	private static final String ORDER = TongJiInfoColumn.addOilTime + " ASC,"
			+ TongJiInfoColumn.ID + " ASC";

	public TongJiInfoHelper(Context context) {
		dbHelper = new TongJiDBHeleper(context);
	}

	/**
	 * 打开数据库
	 */
	public void open() {
		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * 关闭数据库，已关闭时不做处理
	 */
	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
		db = null;
	}

	/**
	 * 所有加油记录
	 */
	public ArrayList<TongJiInfo> getTongJiInfos() {
		return query(null, null);
	}

	/**
	 * 某车牌的加油记录
	 */
	public ArrayList<TongJiInfo> getTongJiInfos(String carNum) {
		return query(TongJiInfoColumn.carNum + "=?", new String[] { carNum });
	}

	/**
	 * 某车牌从某日(yyyy-MM-dd)起的加油记录
	 */
	public ArrayList<TongJiInfo> getTongJiInfos(String fromDate, String carNum) {
		return query(TongJiInfoColumn.addOilTime + ">=? and "
				+ TongJiInfoColumn.carNum + "=?", new String[] { fromDate,
				carNum });
	}

	/**
	 * 要修改的那条加油记录
	 */
	public ArrayList<TongJiInfo> getTongJiXiuGaiInfos(String id) {
		return query(TongJiInfoColumn.ID + "=?", new String[] { id });
	}

	/**
	 * 添加加油记录，返回行号，失败返回-1
	 */
	public long create(TongJiInfo tongJiInfo) {
		open();
		return db.insert(TongJiDBHeleper.TONGJI_TABLENAME, null,
				getValues(tongJiInfo));
	}

	/**
	 * 按id修改加油记录
	 */
	public boolean update(TongJiInfo tongJiInfo) {
		open();
		return db.update(TongJiDBHeleper.TONGJI_TABLENAME,
				getValues(tongJiInfo), TongJiInfoColumn.ID + "=?",
				new String[] { tongJiInfo.getId() }) > 0;
	}

	private ContentValues getValues(TongJiInfo tongJiInfo) {
		ContentValues values = new ContentValues();
		values.put(TongJiInfoColumn.carNum, tongJiInfo.getCarNum());
		values.put(TongJiInfoColumn.oilMoney, tongJiInfo.getOilMoney());
		values.put(TongJiInfoColumn.addOilTime, tongJiInfo.getAddOilTime());
		values.put(TongJiInfoColumn.carMileage, tongJiInfo.getCarMileage());
		values.put(TongJiInfoColumn.oilPrice, tongJiInfo.getOilPrice());
		values.put(TongJiInfoColumn.oilTotal, tongJiInfo.getOilTotal());
		values.put(TongJiInfoColumn.isOilNum, tongJiInfo.getIsOilNum());
		values.put(TongJiInfoColumn.oilStype, tongJiInfo.getOilStype());
		values.put(TongJiInfoColumn.addOilStation, tongJiInfo.getAddOilStation());
		values.put(TongJiInfoColumn.oilBeiZhu, tongJiInfo.getOilBeiZhu());
		return values;
	}

	private ArrayList<TongJiInfo> query(String selection, String[] selectionArgs) {
		open();
		ArrayList<TongJiInfo> list = new ArrayList<TongJiInfo>();
		Cursor cursor = db.query(TongJiDBHeleper.TONGJI_TABLENAME, COLUMNS,
				selection, selectionArgs, null, null, ORDER);
		try {
			while (cursor.moveToNext()) {
				TongJiInfo info = new TongJiInfo();
				info.setId(String.valueOf(cursor.getLong(0)));
				info.setCarNum(cursor.getString(1));
				info.setOilMoney(cursor.getString(2));
				info.setAddOilTime(cursor.getString(3));
				info.setCarMileage(cursor.getString(4));
				info.setOilPrice(cursor.getString(5));
				info.setOilTotal(cursor.getString(6));
				info.setIsOilNum(cursor.getString(7));
				info.setOilStype(cursor.getString(8));
				info.setAddOilStation(cursor.getString(9));
				info.setOilBeiZhu(cursor.getString(10));
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
