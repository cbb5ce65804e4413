/*
 * Holds one saved map search text with an int id and a long save time, as plain private fields
 * with accessors.
 */
package com.jalrario.bean;

public class MapSearchTextInfo {
	/**
	 * 表id
	 */
	private int id;
	/**
	 * 存储的时间
	 */
	private long saveTime;
	private String textInfo;
	
	public int getId() {
		return id;
	}
	public long getSaveTime() {
		return saveTime;
	}
	public String getTextInfo() {
		return textInfo;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}
	public void setTextInfo(String textInfo) {
		this.textInfo = textInfo;
	}

}
