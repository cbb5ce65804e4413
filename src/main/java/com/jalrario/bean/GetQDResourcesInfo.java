/*
 * Holds one resource record with its price, discount, score and read and comment flags, each with
 * a matching getter and setter. Most fields are public, so callers and mappers can read or assign
 * them directly as well as through the accessors. Discount, IsSnatchedBySelf and ServiceType are
 * private and can be reached only through their methods.
 */
package com.jalrario.bean;

public class GetQDResourcesInfo {

	public String ID;
	public String IDC;
	public String Remark;
	public String LastTime;
	public int APPRead;//是否读过
	public String FName;
	public String SSID;
	/**
	 * Amount is kept as text, so any arithmetic on it needs parsing first, and a non-numeric value
	 * fails at that point rather than here.
	 */
	public String Amount;// 总价
	private String Discount;// 折扣
	/**
	 * This field is private, so it is set and read only through setIsSnatchedBySelf and
	 * getIsSnatchedBySelf.
	 */
	private int IsSnatchedBySelf;// 是否抢修
	public String Score;
	public String SourceID;
	private String ServiceType;
	public int SourceType;
	/**
	 * Unlike most fields here, the name starts lowercase; its accessors are getIsComment and
	 * setIsComment.
	 */
	public int isComment;


	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}


	public int getAPPRead() {
		return APPRead;
	}

	public String getAmount() {
		return Amount;
	}

	public String getDiscount() {
		return Discount;
	}

	public String getFName() {
		return FName;
	}

	public String getID() {
		return ID;
	}

	public String getIDC() {
		return IDC;
	}

	public int getIsSnatchedBySelf() {
		return IsSnatchedBySelf;
	}

	public String getLastTime() {
		return LastTime;
	}

	public String getRemark() {
		return Remark;
	}

	public String getSSID() {
		return SSID;
	}

	public String getScore() {
		return Score;
	}

	public String getServiceType() {
		return ServiceType;
	}

	public String getSourceID() {
		return SourceID;
	}

	public int getSourceType() {
		return SourceType;
	}

	public void setAPPRead(int APPRead) {
		this.APPRead = APPRead;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public void setDiscount(String discount) {
		Discount = discount;
	}

	public void setFName(String fName) {
		FName = fName;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setIDC(String iDC) {
		IDC = iDC;
	}

	public void setIsSnatchedBySelf(int isSnatchedBySelf) {
		IsSnatchedBySelf = isSnatchedBySelf;
	}

	public void setLastTime(String lastTime) {
		LastTime = lastTime;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public void setSSID(String sSID) {
		SSID = sSID;
	}

	public void setScore(String score) {
		Score = score;
	}

	public void setServiceType(String serviceType) {
		ServiceType = serviceType;
	}

	public void setSourceID(String sourceID) {
		SourceID = sourceID;
	}

	public void setSourceType(int sourceType) {
		SourceType = sourceType;
	}

}
