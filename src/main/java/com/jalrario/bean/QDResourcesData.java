/*
 * Holds one list response: message, time stamp, result string, a record count and an ArrayList of
 * GetQDResourcesInfo entries. All fields are public and also have plain getters and setters.
 */
package com.jalrario.bean;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class QDResourcesData {
	public String  message;
	public long currTime;
	/**
	 * Nothing here computes this from value.size(), so the count and the list length can differ.
	 */
	public int allRecords;
	public String result;
	/**
	 * Null until set. The getter returns this same list object, so edits made through it show up
	 * in this holder.
	 */
	public ArrayList<GetQDResourcesInfo> value;
	public int getAllRecords() {
		return allRecords;
	}
	public long getCurrTime() {
		return currTime;
	}
	public String getMessage() {
		return message;
	}
	public String getResult() {
		return result;
	}
	public ArrayList<GetQDResourcesInfo> getValue() {
		return value;
	}
	public void setAllRecords(int allRecords) {
		this.allRecords = allRecords;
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
	public void setValue(ArrayList<GetQDResourcesInfo> value) {
		this.value = value;
	}
	
}
