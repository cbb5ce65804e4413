/*
 * Response envelope carrying an AoDuoCarStatus in value. Here result is an int, whereas Base and
 * BaseInfo keep result as a String.
 */
package com.jalrario.bean;

public class AoDuoCarStatusData {

	private int result;
	private long currTime;
	private String message;
	/**
	 * Null until set, so read the status only after checking it is present.
	 */
	private AoDuoCarStatus value;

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

	public AoDuoCarStatus getValue() {
		return value;
	}

	public void setValue(AoDuoCarStatus value) {
		this.value = value;
	}
}
