// Stand-in data for the Baidu map SDK's search server: the few places it knows, all in central Beijing, covering the kinds of place the app looks for.
package com.baidu.mapapi.search;

/**
 * Stand-in data for the Baidu map SDK's search server: the few places it knows, all in central
 * Beijing, covering the kinds of place the app looks for. A phone of "" means the place has none.
 */
final class MKPlaces {
	static final int CITY = 0;
	static final int KIND = 1;
	static final int NAME = 2;
	static final int PHONE = 3;
	static final int ADDRESS = 4;
	static final int LAT = 5;
	static final int LON = 6;

	static final String[][] ROWS = {
			{ "北京", "加油站", "阜外大街加油站", "010-68012301", "北京市西城区阜成门外大街21号", "39.923800", "116.355200" },
			{ "北京", "加油站", "东直门外加油站", "010-64152207", "北京市东城区东直门外大街9号", "39.941200", "116.437500" },
			{ "北京", "停车场", "王府井地下停车场", "010-65128804", "北京市东城区王府井大街88号", "39.914700", "116.410500" },
			{ "北京", "停车场", "西单公共停车场", "010-66023316", "北京市西城区西单北大街120号", "39.910800", "116.374000" },
			{ "北京", "保养", "安定门汽车保养中心", "010-84035512", "北京市东城区安定门外大街36号", "39.947500", "116.408000" },
			{ "北京", "维修", "德胜门汽车维修厂", "010-62015678", "北京市西城区德胜门外大街55号", "39.944000", "116.379000" },
			{ "北京", "维修", "建国门汽车快修店", "", "北京市东城区建国门内大街12号", "39.907100", "116.435200" },
			{ "北京", "4S店", "北新桥汽车4S店", "010-84021188", "北京市东城区北新桥三条6号", "39.940500", "116.418000" },
			{ "北京", "4S店", "月坛汽车4S店", "010-68036677", "北京市西城区月坛南街40号", "39.913500", "116.356000" },
			{ "北京", "景点", "什刹海风景区", "", "北京市西城区地安门西大街49号", "39.938600", "116.389500" },
	};

	private MKPlaces() {
	}
}
