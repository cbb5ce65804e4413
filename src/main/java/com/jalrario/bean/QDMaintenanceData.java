/*
 * Wraps one QDMaintenanceDataInfo with currTime, a String result and a message, in the same
 * envelope as QDMaintainData.
 */
package com.jalrario.bean;

/**
 *  维修保养的数据信息
 */
public class QDMaintenanceData {
	public long currTime;
	public String result;
	public String message;
	/**
	 * Null until set, so callers reading getValue().getInfo() must handle null at both levels.
	 */
	public QDMaintenanceDataInfo value;
	public long getCurrTime() {
		return currTime;
	}
	public String getMessage() {
		return message;
	}
	public String getResult() {
		return result;
	}
	public QDMaintenanceDataInfo getValue() {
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
	public void setValue(QDMaintenanceDataInfo value) {
		this.value = value;
	}

}
