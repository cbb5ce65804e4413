/*
 * Pairs a telephone name with its number; the fields are public, so the accessors are optional.
 */
package com.jalrario.bean;

public class ServiceTelePhoneInfo {

	public String TelName;
	public String TelePhone;
	
	public String getTelName() {
		return TelName;
	}

	public String getTelePhone() {
		return TelePhone;
	}

	public void setTelName(String telName) {
		TelName = telName;
	}

	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
	}

}
