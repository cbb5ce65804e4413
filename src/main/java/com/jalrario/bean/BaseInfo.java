/*
 * Plain response base with result, server time, record count, message and defaultValue. Unlike
 * Base, it is neither LitePal-backed nor Serializable.
 */
package com.jalrario.bean;

public class BaseInfo {


	/**
	 * Starts as the string "0", so an object never filled in reads "0" rather than null. message
	 * and defaultValue start null.
	 */
	public String result = "0";
	public long currTime = 0;
	public int allRecords;
	public String message;
	public String defaultValue;

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getAllRecords() {
		return allRecords;
	}

	public void setAllRecords(int allRecords) {
		this.allRecords = allRecords;
	}

	public long getCurrTime() {
		return currTime;
	}

	public void setCurrTime(long currTime) {
		this.currTime = currTime;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}


}
