/*
 * Wraps a list of Province with an int result, a message and currTime. It extends IndexEntity but
 * declares no getName or setName, so any such behaviour comes from IndexEntity itself.
 */
package com.jalrario.bean;

import com.library.indexablelistview.IndexEntity;

import java.util.List;

/**
 * 省的数据类(新用于设定车辆的车牌)
 */
public class ProvinceData extends IndexEntity{
	private int result;
	private String message;
	private long currTime;
	private List<Province> value;

	public long getCurrTime() {
		return currTime;
	}
	public String getMessage() {
		return message;
	}
	public int getResult() {
		return result;
	}
	public List<Province> getValue() {
		return value;
	}
	public void setCurrTime(long currTime) {
		this.currTime = currTime;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public void setValue(List<Province> value) {
		this.value = value;
	}

}
