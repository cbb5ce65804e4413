/*
 * Holds a response of a current time as a long, a message, a result string and a list of
 * ServiceTrackDataList rows; fields are public and also exposed through getters and setters.
 */
package com.jalrario.bean;

import java.util.ArrayList;

public class ServiceTrack {
	public long currTime;
	public String message;
	public String result;
	public ArrayList<ServiceTrackDataList> value;
	public long getCurrTime() {
		return currTime;
	}
	public String getMessage() {
		return message;
	}
	public String getResult() {
		return result;
	}
	public ArrayList<ServiceTrackDataList> getValue() {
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
	public void setValue(ArrayList<ServiceTrackDataList> value) {
		this.value = value;
	}
}
