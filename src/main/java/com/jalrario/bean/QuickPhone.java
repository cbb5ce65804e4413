/*
 * Serializable record of one contact phone: an ID, the number, its type, and the created and
 * modified times. All five are private Strings behind plain accessors.
 */
package com.jalrario.bean;

import java.io.Serializable;

/**
 * 联系人的电话类
 */
public class QuickPhone implements Serializable{
	/**
	 * Serialized copies stay readable only while this number stays the same.
	 */
	private static final long serialVersionUID = -1461034212972L;
	/**
	 * Times are kept as raw Strings; nothing here parses or checks their format.
	 */
	private String CreatedTime;
	private String ID;
	private String ModifyTime;
	private String TelephoneNumber;
	private String TelephoneType;
	public String getCreatedTime() {
		return CreatedTime;
	}
	public String getID() {
		return ID;
	}
	public String getModifyTime() {
		return ModifyTime;
	}
	public String getTelephoneNumber() {
		return TelephoneNumber;
	}
	public String getTelephoneType() {
		return TelephoneType;
	}
	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setModifyTime(String modifyTime) {
		ModifyTime = modifyTime;
	}
	public void setTelephoneNumber(String telephoneNumber) {
		TelephoneNumber = telephoneNumber;
	}
	public void setTelephoneType(String telephoneType) {
		TelephoneType = telephoneType;
	}
	
}
