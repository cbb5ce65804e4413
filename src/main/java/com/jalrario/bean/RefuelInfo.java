/*
 * Serializable history record made of private String fields for address, station, amounts, oil
 * readings and dates, plus an IDC string and a boolean flag. It has no logic: every value is set
 * and read through its own accessor.
 */
package com.jalrario.bean;

import java.io.Serializable;

/**
 * 历史记录类
 *
 */
public class RefuelInfo implements Serializable{

	/**
	 * Serialized copies stay readable only while this number stays the same.
	 */
	private static final long serialVersionUID = 1L;
	
	private String ID;
	private String Address;
	/**
	 * Amounts, quantities and readings are all Strings, so any arithmetic on them needs the caller
	 * to parse them first.
	 */
	private String Deviation;
	private String FillingStation;
	private String Amount;
	private String Total;
	private String Oil;
	private String Oil_Createdate;
	private String Oil_ago;
	private String Oil_after;
	private String Oil_quantity;
	private String IDC;
	
	/**
	 * Defaults to false. It is not transient, so it is serialized along with the text fields.
	 */
	private boolean isButton;
	
	public String getID() {
		return ID;
	}
	public String getAddress() {
		return Address;
	}
	public String getDeviation() {
		return Deviation;
	}
	public String getFillingStation() {
		return FillingStation;
	}
	public String getAmount() {
		return Amount;
	}
	public String getTotal() {
		return Total;
	}
	public String getOil() {
		return Oil;
	}
	public String getOil_Createdate() {
		return Oil_Createdate;
	}
	public String getOil_ago() {
		return Oil_ago;
	}
	public String getOil_after() {
		return Oil_after;
	}
	public String getOil_quantity() {
		return Oil_quantity;
	}
	/**
	 * Following the boolean accessor pattern, the getter is isButton() and the setter is
	 * setButton().
	 */
	public boolean isButton() {
		return isButton;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public void setDeviation(String deviation) {
		Deviation = deviation;
	}
	public void setFillingStation(String fillingStation) {
		FillingStation = fillingStation;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public void setTotal(String total) {
		Total = total;
	}
	public void setOil(String oil) {
		Oil = oil;
	}
	public void setOil_Createdate(String oil_Createdate) {
		Oil_Createdate = oil_Createdate;
	}
	public void setOil_ago(String oil_ago) {
		Oil_ago = oil_ago;
	}
	public void setOil_after(String oil_after) {
		Oil_after = oil_after;
	}
	public void setOil_quantity(String oil_quantity) {
		Oil_quantity = oil_quantity;
	}
	public void setButton(boolean isButton) {
		this.isButton = isButton;
	}
	/**
	 * IDC has its accessors here, after the rest of the class, but it is serialized like every
	 * other field.
	 */
	public String getIDC() {
		return IDC;
	}
	public void setIDC(String iDC) {
		IDC = iDC;
	}
	
}
