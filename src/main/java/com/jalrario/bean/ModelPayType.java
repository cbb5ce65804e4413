/*
 * Holds a payment-option response: an int result code, a message, a currTime long and a list of
 * ValueBean entries. Each entry is one option, with its prices and identifiers as strings. The
 * outer class and ValueBean both implement Serializable, so an instance can be serialized whole,
 * list included, as long as the list implementation is serializable too.
 */
package com.jalrario.bean;

import java.io.Serializable;
import java.util.List;

/** 厂商的支付方式 */
public class ModelPayType implements Serializable{
	private int result;
	private String message;
	private long currTime;
	private List<ValueBean> value;
	/**
	 * One payment option. Every price-like field is a String, so callers must parse it before
	 * doing any arithmetic.
	 */
	public static class ValueBean implements Serializable {
		 	/**
		 	 * OriginalPrice and Discount are public and upper-case while the other fields are
		 	 * private, so these two can be read either directly or through the getters.
		 	 */
		 	public String OriginalPrice;
		    public String Discount;
		    private String id;
		    private String price;
		    private String privilege;
		    private String sell_pro_no;
		    
			public String getDiscount() {
				return Discount;
			}
			public String getId() {
				return id;
			}
			public String getOriginalPrice() {
				return OriginalPrice;
			}
			public String getPrice() {
				return price;
			}
			public String getPrivilege() {
				return privilege;
			}
			public String getSell_pro_no() {
				return sell_pro_no;
			}
			public void setDiscount(String discount) {
				this.Discount = discount;
			}
			public void setId(String id) {
				this.id = id;
			}
			public void setOriginalPrice(String originalPrice) {
				this.OriginalPrice = originalPrice;
			}
			public void setPrice(String price) {
				this.price = price;
			}
			public void setPrivilege(String privilege) {
				this.privilege = privilege;
			}
			public void setSell_pro_no(String sell_pro_no) {
				this.sell_pro_no = sell_pro_no;
			}
		 

	}
	public long getCurrTime() {
		return currTime;
	}
	public String getMessage() {
		return message;
	}
	public int getResult() {
		return result;
	}
	public List<ValueBean> getValue() {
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
	public void setValue(List<ValueBean> value) {
		this.value = value;
	}
	

}
