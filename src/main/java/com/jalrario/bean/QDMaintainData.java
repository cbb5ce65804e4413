/*
 * Wraps one QDMaintainDataInfo with currTime, a String result and a message. It differs from
 * QDMaintenanceData only in the payload type.
 */
package com.jalrario.bean;

/**
 *  维修保养的数据信息
 */
public class QDMaintainData {
	public long currTime;
	public String result;
	public String message;
	/**
	 * A single object, not a list; it stays null until set.
	 */
	public QDMaintainDataInfo value;
	public long getCurrTime() {
		return currTime;
	}
	public String getMessage() {
		return message;
	}
	public String getResult() {
		return result;
	}
	public QDMaintainDataInfo getValue() {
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
	public void setValue(QDMaintainDataInfo value) {
		this.value = value;
	}

}
