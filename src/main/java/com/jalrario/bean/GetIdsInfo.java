/*
 * Wraps one Ids value with a String result, a long currTime and a message, all private behind
 * plain accessors. Unlike CarStatusNewDataInfo and CityData, result here is a String rather than
 * an int.
 */
package com.jalrario.bean;

/**
 * 获取车辆信息bean
 */

public class GetIdsInfo {
	private Ids value;
	private String result;
	private long currTime;
	private String message;

	public long getCurrTime() {
		return currTime;
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}

	public Ids getValue() {
		return value;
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

	public void setValue(Ids value) {
		this.value = value;
	}

}
