/*
 * Has the same shape as MaintainDataList, but wraps a reply of MaintenanceDataInfo items together
 * with its time, result and message.
 */
package com.jalrario.bean;

import java.util.ArrayList;

public class MaintenanceDataList {

	public long currTime;
	public String message;
	public String result;
	/**
	 * Not created here, so it stays null until set; check before iterating.
	 */
	public ArrayList<MaintenanceDataInfo> value;

	public long getCurrTime() {
		return currTime;
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}

	public ArrayList<MaintenanceDataInfo> getValue()
	{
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

	public void setValue(ArrayList<MaintenanceDataInfo> value)
	{
		this.value = value;
	}

}
