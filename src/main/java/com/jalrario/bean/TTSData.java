/*
 * Wraps a result string, a message, a long timestamp and a list of TTSDataInfo entries, and
 * LitePal can store it through DataSupport.
 */
package com.jalrario.bean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class TTSData extends DataSupport{

	private long currTime;
	
	public String message;
	
	private String result;
	
	/**
	 * Begins as an empty list, so getValue returns non-null until setValue replaces it.
	 */
	public List<TTSDataInfo> value = new ArrayList<TTSDataInfo>();

	public long getCurrTime() {
		return currTime;
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}

	public List<TTSDataInfo> getValue() {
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

	public void setValue(List<TTSDataInfo> value) {
		this.value = value;
	}
}
