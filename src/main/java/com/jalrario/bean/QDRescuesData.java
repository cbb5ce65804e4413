/*
 * Holds one response envelope: a message, a time stamp kept as a long, a result string and one
 * QDRescuesDataInfo payload in value. Each field can be read either directly or through its
 * getter.
 */
package com.jalrario.bean;

@SuppressWarnings("serial")
public class QDRescuesData {
	public String message;
	public long currTime;
	public String result;
	/**
	 * Stays null until it is assigned, so callers must check it before reading Info, IDSInfo or
	 * Type from it.
	 */
	public QDRescuesDataInfo value;
	public long getCurrTime() {
		return currTime;
	}
	public String getMessage() {
		return message;
	}
	public String getResult() {
		return result;
	}
	public QDRescuesDataInfo getValue() {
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
	public void setValue(QDRescuesDataInfo value) {
		this.value = value;
	}
	
	
}
