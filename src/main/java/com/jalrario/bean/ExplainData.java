/*
 * Carries result, message, currTime and value, with every field public and also wrapped in getters
 * and setters. result is a String, so checking it means comparing text, as in result=success in
 * the sample below.
 */
package com.jalrario.bean;

public class ExplainData {

	// {
	// message=操作成功，
	// result=success,
	// value=50舍入方式(TypR)-进车时四舍五入(1)；出车时向上舍入(2)
	// }

	public String result;
	public String message;
	public long currTime;
	public String value;

	public long getCurrTime() {
		return currTime;
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}

	public String getValue() {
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

	public void setValue(String value) {
		this.value = value;
	}

}
