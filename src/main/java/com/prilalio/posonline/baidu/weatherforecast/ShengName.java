/*
 * Holds a name and an ID, both strings, read and written through plain getters and setters with no
 * checks.
 */
package com.prilalio.posonline.baidu.weatherforecast;

public class ShengName {
	private String shengName;
	private String shengID;
	public String getShengName() {
		return shengName;
	}
	public void setShengName(String shengName) {
		this.shengName = shengName;
	}
	public String getShengID() {
		return shengID;
	}
	public void setShengID(String shengID) {
		this.shengID = shengID;
	}
	

}
