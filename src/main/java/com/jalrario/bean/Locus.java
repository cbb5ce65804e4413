/*
 * Holds one history reply: the time, result and message, a total record count, and four
 * LocusDataInfo lists (value, jiaList, jianList and jiZhuanList).
 */
package com.jalrario.bean;

import java.util.ArrayList;

/**
 * 
 * Locus:历史记录
 *
 */
public class Locus {
	/**
	 * The fields are public and also have accessors, so both routes read and write the same
	 * values.
	 */
	public long currTime;
	public String message;
	public String result;
	/**
	 * None of the four lists is created here, so each one stays null until assigned; check before
	 * iterating.
	 */
	public ArrayList<LocusDataInfo> jiaList;
	public ArrayList<LocusDataInfo> jianList;
	public ArrayList<LocusDataInfo> jiZhuanList;
	public ArrayList<LocusDataInfo> value;
	/**
	 * Stored separately from the lists; nothing in this class keeps it equal to the size of any
	 * list.
	 */
	public int allRecords;
	
	

	public int getAllRecords() {
		return allRecords;
	}

	public void setAllRecords(int allRecords) {
		this.allRecords = allRecords;
	}

	public long getCurrTime() {
		return currTime;
	}

	public ArrayList<LocusDataInfo> getJiZhuanList() {
		return jiZhuanList;
	}

	public ArrayList<LocusDataInfo> getJiaList() {
		return jiaList;
	}

	public ArrayList<LocusDataInfo> getJianList() {
		return jianList;
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}

	public ArrayList<LocusDataInfo> getValue() {
		return value;
	}

	public void setCurrTime(long currTime) {
		this.currTime = currTime;
	}

	public void setJiZhuanList(ArrayList<LocusDataInfo> jiZhuanList) {
		this.jiZhuanList = jiZhuanList;
	}

	public void setJiaList(ArrayList<LocusDataInfo> jiaList) {
		this.jiaList = jiaList;
	}

	public void setJianList(ArrayList<LocusDataInfo> jianList) {
		this.jianList = jianList;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setValue(ArrayList<LocusDataInfo> value) {
		this.value = value;
	}

}
