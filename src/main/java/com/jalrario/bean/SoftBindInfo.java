/*
 * Holds binding response values as public String fields with no accessors.
 */
package com.jalrario.bean;

public class SoftBindInfo {

	public String code;
	public String mac;
	public String result;
	public String message;
	public String idc;
	public String productName;
	public String productNo;
	public String carTypeCode;
	public String havaAudio;
	public String currTime;
	
}
