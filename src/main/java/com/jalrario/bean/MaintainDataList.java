/*
 * Wraps a reply of MaintainDataInfo items together with its time, result and message.
 */
package com.jalrario.bean;

import java.util.ArrayList;

public class MaintainDataList {

	public long currTime;
	public String message;
	public String result;
	/**
	 * Not created here, so it is null until set; a reply with no items may leave it null rather
	 * than empty.
	 */
	public ArrayList<MaintainDataInfo> value;

	public long getCurrTime() {
		return currTime;
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}

	public ArrayList<MaintainDataInfo> getValue()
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

	public void setValue(ArrayList<MaintainDataInfo> value) {
		this.value = value;
	}

}
