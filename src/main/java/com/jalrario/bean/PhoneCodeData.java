/*
 * Holds an idc string and a list of PhoneCodeDataInfo; simList starts null, not empty, until it is
 * set.
 */
package com.jalrario.bean;

import java.util.List;

/**
 *  查询手机卡的数据信息
 */
public class PhoneCodeData {
	public String idc;
	public List<PhoneCodeDataInfo> simList;
	public String getIdc() {
		return idc;
	}
	public List<PhoneCodeDataInfo> getSimList() {
		return simList;
	}
	public void setIdc(String idc) {
		this.idc = idc;
	}
	public void setSimList(List<PhoneCodeDataInfo> simList) {
		this.simList = simList;
	}
}
