/*
 * One payment entry extending Base, with package name, price, original price, discount and pay
 * time, all as strings; ModelAppPayInfo holds a list of these.
 */
package com.jalrario.bean;

public class ModelAppPay extends Base {
	private String Packagename;
	/**
	 * Prices and discount are text, so the caller must parse them before any sum or comparison.
	 */
	private String Price;
	private String OriginalPrice;
	private String Discount;
	private String PayTime;

	public String getDiscount() {
		return Discount;
	}

	public String getOriginalPrice() {
		return OriginalPrice;
	}

	public String getPackagename() {
		return Packagename;
	}

	public String getPayTime() {
		return PayTime;
	}

	public String getPrice() {
		return Price;
	}

	public void setDiscount(String discount) {
		Discount = discount;
	}

	public void setOriginalPrice(String originalPrice) {
		OriginalPrice = originalPrice;
	}

	public void setPackagename(String packagename) {
		Packagename = packagename;
	}

	public void setPayTime(String payTime) {
		PayTime = payTime;
	}

	public void setPrice(String price) {
		Price = price;
	}

}
