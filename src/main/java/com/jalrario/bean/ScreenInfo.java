/*
 * Holds a list response: a result string, a message, a time stamp, a record count and an ArrayList
 * of ScreenInfoData entries.
 */
package com.jalrario.bean;

import java.util.ArrayList;

public class ScreenInfo {
	public String result;
	public String message;
	public long currTime;
	public int allRecords;
	/**
	 * Null until set, and allRecords is set on its own rather than taken from this list's size.
	 */
	public ArrayList<ScreenInfoData> value;
	public int getAllRecords() {
		return allRecords;
	}
	public long getCurrTime() {
		return currTime;
	}
	public String getMessage() {
		return message;
	}
	public String getResult() {
		return result;
	}
	public ArrayList<ScreenInfoData> getValue() {
		return value;
	}
	public void setAllRecords(int allRecords) {
		this.allRecords = allRecords;
	}
	public void setCurrTime(long currTime) {
		this.currTime = currTime;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setValue(ArrayList<ScreenInfoData> value) {
		this.value = value;
	}
	
}
