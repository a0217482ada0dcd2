/*
 * Holds one city record, its name and the ID of the province it belongs to, as filled in by
 * JxXmlParaser.
 */
package com.prilalio.posonline.baidu.weatherforecast;

public class CityName {

	private String ShengID;

	private String cityName;

	public String getShengID() {

		return ShengID;
	}

	public void setShengID(String shengID) {

		ShengID = shengID;
	}

	public String getCityName() {

		return cityName;
	}

	public void setCityName(String cityName) {

		this.cityName = cityName;
	}

}
