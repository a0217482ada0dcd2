/*
 * Pairs one offline map search record with one offline map update element.
 */
package com.android.manbu.baidu;

import com.baidu.mapapi.map.MKOLSearchRecord;
import com.baidu.mapapi.map.MKOLUpdateElement;

public class OfficeMapDown {
	// 离线地图搜索记录
	MKOLSearchRecord mkolSearchRecord = new MKOLSearchRecord();
	// 声明更新实体类
	MKOLUpdateElement mkolUpdateElement = new MKOLUpdateElement();
}
