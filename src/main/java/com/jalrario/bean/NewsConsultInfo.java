/*
 * Holds a page of news items: currTime, a String result, a message, an allRecords count and an
 * ArrayList of NewsConsultInfoData. The fields are public and also have accessors, so both paths
 * read the same value.
 */
package com.jalrario.bean;

import java.util.ArrayList;

/**
 * 新闻资讯
 */
public class NewsConsultInfo {
	public long currTime;
	public String result;
	public String message;
	/**
	 * Stored apart from value and never checked against it, so it can differ from value.size().
	 */
	public int allRecords;

	public ArrayList<NewsConsultInfoData> value;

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

	public ArrayList<NewsConsultInfoData> getValue() {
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

	public void
			setValue(ArrayList<NewsConsultInfoData> value) {
		this.value = value;
	}

}
