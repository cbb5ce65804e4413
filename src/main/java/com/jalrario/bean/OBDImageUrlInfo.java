/*
 * Wraps a single ImageUrlInfo with currTime, a String result and a message. The fields are public,
 * and the getters and setters read and write those same fields, so either path can be used.
 */
package com.jalrario.bean;

public class OBDImageUrlInfo{
    public long currTime;
    public String result;
    public String message;
    public ImageUrlInfo value;
	public long getCurrTime() {
		return currTime;
	}
	public String getMessage() {
		return message;
	}
	public String getResult() {
		return result;
	}
	public ImageUrlInfo getValue() {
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
	public void setValue(ImageUrlInfo value) {
		this.value = value;
	}

}
