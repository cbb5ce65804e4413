/*
 * Has the same public string fields as MaintainDataInfo: ID, IDC, title, read state, auto flag,
 * creation time and Type, each with accessors. MaintenanceDataList carries a list of these, and
 * the caller parses any flag or time.
 */
package com.jalrario.bean;

public class MaintenanceDataInfo {

	public String ID;
	public String IDC;
	public String Title;
	public String ReadState;
	public String IsAuto;
	public String CreateTime;

	public String getCreateTime() {
		return CreateTime;
	}

	public String getID() {
		return ID;
	}

	public String getIDC() {
		return IDC;
	}

	public String getIsAuto() {
		return IsAuto;
	}

	public String getReadState() {
		return ReadState;
	}

	public String getTitle() {
		return Title;
	}

	public String getType() {
		return Type;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setIDC(String iDC) {
		IDC = iDC;
	}

	public void setIsAuto(String isAuto) {
		IsAuto = isAuto;
	}

	public void setReadState(String readState) {
		ReadState = readState;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setType(String type) {
		Type = type;
	}

	/**
	 * Declared after the methods, which Java allows; getType and setType above use it.
	 */
	public String Type;

}
