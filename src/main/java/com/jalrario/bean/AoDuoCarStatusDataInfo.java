/*
 * Same envelope as AoDuoCarStatusData, except that value is a plain String rather than an
 * AoDuoCarStatus object. result stays an int and currTime a long.
 */
package com.jalrario.bean;

public class AoDuoCarStatusDataInfo {

	private int result;
	private long currTime;
	private String message;
	private String value;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public long getCurrTime() {
		return currTime;
	}

	public void setCurrTime(long currTime) {
		this.currTime = currTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
