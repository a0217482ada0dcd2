package com.android.manbu.baidu;

//OBD统计报表中每一天的数据
public class OBDTongJiinfo {
	// 日期
	public String time;
	// 里程
	public String Mileage;
	// 油耗
	public String oil;
	// 百公里油耗
	public String km100oil;
	// 油费
	public String money;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMileage() {
		return Mileage;
	}

	public void setMileage(String mileage) {
		Mileage = mileage;
	}

	public String getOil() {
		return oil;
	}

	public void setOil(String oil) {
		this.oil = oil;
	}

	public String getKm100oil() {
		return km100oil;
	}

	public void setKm100oil(String km100oil) {
		this.km100oil = km100oil;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

}
