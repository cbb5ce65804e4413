/*
 * Serializable holder that pairs a dt string with an AddressForm result; Poi wraps one of these as
 * its value.
 */
package com.jalrario.bean.caralerm;

import java.io.Serializable;

public class Address implements Serializable{

	private static final long serialVersionUID = -188303838989392973L;
	private String dt;
	private AddressForm result;
	
	public String getDt() {
		return dt;
	}
	public AddressForm getResult() {
		return result;
	}
	public void setDt(String dt) {
		this.dt = dt;
	}
	public void setResult(AddressForm result) {
		this.result = result;
	}
	
	
}
