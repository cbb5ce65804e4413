/*
 * Holds one solution record that LitePal can store, because the class extends DataSupport. It
 * keeps a creation-date string, a long timestamp, the idc and maxID strings, a description
 * message, a read-or-unread marker, a result string and a list of SolutionDetailedData entries.
 * Each value is read and written through a plain getter and setter with no checks.
 */
package com.jalrario.bean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SolutionData extends DataSupport{

	private String CreateTime;//日期
	
	private long currTime;//当前时间
	
	private String idc;
	
	private String maxID;//编号
	
	/**
	 * Public like value, so callers can write it directly as well as through setMessage.
	 */
	public String message;//描述
	
	private String readOrUnread;
	
	private String result;
	
	/**
	 * Starts as an empty ArrayList, so getValue gives an empty list rather than null until
	 * setValue replaces it. setValue stores the given list itself, so setValue(null) makes
	 * getValue return null.
	 */
	public List<SolutionDetailedData> value = new ArrayList<SolutionDetailedData>();

	public String getCreateTime() {
		return CreateTime;
	}

	public long getCurrTime() {
		return currTime;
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

	public List<SolutionDetailedData> getValue() {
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

	public void setValue(List<SolutionDetailedData> value) {
		this.value = value;
	}
	
}
