/*
 * Wraps a list of NewInfo with currTime, a String result and a message.
 */
package com.jalrario.bean;

import java.util.List;

public class NewInfoData  {
	private long currTime;
	private String result;
	private String message;
	private List<NewInfo> value;

	public long getCurrTime() {
		return currTime;
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}

	public List<NewInfo> getValue() {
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

	public void setValue(List<NewInfo> value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Printing value uses the List's toString, which calls NewInfo.toString on each entry, so
		// one call logs the whole payload; a null list prints as null.
		return "NewInfoData [currTime=" + currTime + ", result=" + result
				+ ", message=" + message + ", value=" + value + "]";
	}

}
