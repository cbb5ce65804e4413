/*
 * Reply envelope for warning codes that also extends DataSupport, so its fields can be stored
 * through LitePal. It carries the time, result, message, maxID, create time, idc and a read or
 * unread marker, plus a value list of MaintainProDataInfo rows.
 */
package com.jalrario.bean;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class MaintainProDataList extends DataSupport {

	private long currTime;
	/**
	 * Starts as an empty list, so it is non-null until setValue replaces it, possibly with null.
	 */
	public ArrayList<MaintainProDataInfo> value = new ArrayList<>();
	private String maxID;
	private String CreateTime;
	private String idc;
	private String readOrUnread;
	/**
	 * Public, unlike the other scalar fields, so it can be set directly or through setMessage.
	 */
	public String message;
	private String result;




	public long getCurrTime() {
		return currTime;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getIdc() {
		return idc;
	}

	public String getMaxID() {
		return maxID;
	}

	public String getMessage() {
		return message;
	}

	public String getReadOrUnread() {
		return readOrUnread;
	}

	public String getResult() {
		return result;
	}

	public ArrayList<MaintainProDataInfo> getValue() {
		return value;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setCurrTime(long currTime) {
		this.currTime = currTime;
	}

	public void setIdc(String idc) {
		this.idc = idc;
	}

	public void setMaxID(String maxID) {
		this.maxID = maxID;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setReadOrUnread(String readOrUnread) {
		this.readOrUnread = readOrUnread;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setValue(ArrayList<MaintainProDataInfo> value) {
		this.value = value;
	}

}
