/*
 * Wraps a single PhoneCodeData with currTime, a String result and a message, in the same envelope
 * as the other response holders. The fields are public, and the accessors read the same fields.
 */
package com.jalrario.bean;

/**
 *  查询手机卡的信息
 */
public class PhoneCode {
	public long currTime;
	public String result;
	public String message;
	public PhoneCodeData value;
	public long getCurrTime() {
		return currTime;
	}
	public String getMessage() {
		return message;
	}
	public String getResult() {
		return result;
	}
	public PhoneCodeData getValue() {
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
	public void setValue(PhoneCodeData value) {
		this.value = value;
	}
}
