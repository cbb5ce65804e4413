/*
 * Holds one service plan: isSolution and price as strings, schemeContent and schemeItme as text,
 * CareMileage as an int and CareTime as a string. isSolution is a String rather than a boolean,
 * and the code gives it no fixed set of values.
 */
package com.jalrario.bean;

/**
 *  查询信息的数据信息
 */
public class QDInfo {
	public String isSolution;
	public String price;
	public String schemeContent;
	public String schemeItme;
	/**
	 * Defaults to 0 when never set, which reads the same as a real zero.
	 */
	public int CareMileage;
	public String CareTime;
	public int getCareMileage() {
		return CareMileage;
	}
	public String getCareTime() {
		return CareTime;
	}
	public String getIsSolution() {
		return isSolution;
	}
	public String getPrice() {
		return price;
	}
	public String getSchemeContent() {
		return schemeContent;
	}
	public String getSchemeItme() {
		return schemeItme;
	}
	public void setCareMileage(int careMileage) {
		CareMileage = careMileage;
	}
	public void setCareTime(String careTime) {
		CareTime = careTime;
	}
	public void setIsSolution(String isSolution) {
		this.isSolution = isSolution;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setSchemeContent(String schemeContent) {
		this.schemeContent = schemeContent;
	}
	public void setSchemeItme(String schemeItme) {
		this.schemeItme = schemeItme;
	}
	
}
