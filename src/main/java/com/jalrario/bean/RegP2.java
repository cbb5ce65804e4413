/*
 * Holds a response for registration step 2: an int result, an int value, a message and a time
 * stamp.
 */
package com.jalrario.bean;

/**
 * 注册步骤2
 *
 */
public class RegP2 {
	/**
	 * Both int fields default to 0 until they are set.
	 */
	private int result;
	private String message;
	private int value;
	private long currTime;

	public long getCurrTime() {
		return currTime;
	}

	public String getMessage() {
		return message;
	}

	public int getResult() {
		return result;
	}

	public int getValue() {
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

	public void setValue(int value) {
		this.value = value;
	}

}
