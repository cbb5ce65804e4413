/*
 * Wraps one server reply: a time stamp, result and message strings, an idc key, and a
 * JingYinSInfoData payload in value that carries the nested settings.
 */
package com.jalrario.bean;

public class GetRemoteParaInfoData {
	private String idc;
	private long currTime;
	private String message;
	private String result;
	/**
	 * Null unless set, so readers should check it before reaching into it with getJingYin.
	 */
	private JingYinSInfoData value;

	public long getCurrTime() {
		return currTime;
	}

	public String getIdc() {
		return idc;
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}

	public JingYinSInfoData getValue() {
		return value;
	}

	public void setCurrTime(long currTime) {
		this.currTime = currTime;
	}

	public void setIdc(String idc) {
		this.idc = idc;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setValue(JingYinSInfoData value) {
		this.value = value;
	}

}
