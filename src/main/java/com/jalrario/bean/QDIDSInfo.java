/*
 * Holds a contact and address record as seven public Strings: contact name and phone, FName,
 * Amount, FAddress, Province and City. Amount is a String, so any sum or comparison needs parsing
 * first. Both QDMaintainDataInfo and QDMaintenanceDataInfo reuse this type for their IDSInfo
 * field.
 */
package com.jalrario.bean;

/**
 *  维修保养的数据信息
 */
public class QDIDSInfo {
	public String Contacts;
	public String ContactPhone;
	public String FName;
	public String Amount;
	public String FAddress;
	public String Province;
	public String City;
	public String getAmount() {
		return Amount;
	}
	public String getCity() {
		return City;
	}
	public String getContactPhone() {
		return ContactPhone;
	}
	public String getContacts() {
		return Contacts;
	}
	public String getFAddress() {
		return FAddress;
	}
	public String getFName() {
		return FName;
	}
	public String getProvince() {
		return Province;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public void setCity(String city) {
		City = city;
	}
	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}
	public void setContacts(String contacts) {
		Contacts = contacts;
	}
	public void setFAddress(String fAddress) {
		FAddress = fAddress;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public void setProvince(String province) {
		Province = province;
	}
	
}
