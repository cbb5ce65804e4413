/*
 * Holds one simNum string in a public field with matching accessors.
 */
package com.jalrario.bean;

/**
 *  查询手机卡的数据信息
 */
public class PhoneCodeDataInfo {
	public String simNum;

	public String getSimNum() {
		return simNum;
	}

	public void setSimNum(String simNum) {
		this.simNum = simNum;
	}
}
