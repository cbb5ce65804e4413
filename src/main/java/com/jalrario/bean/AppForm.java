/*
 * Serializable description of one form entry. It holds icon, bar icon, name, URL, type, number and
 * isCharge, all as strings behind plain getters and setters.
 */
package com.jalrario.bean;

import java.io.Serializable;

public class AppForm implements Serializable{
	
	private static final long serialVersionUID = -7624928845543928322L;

	private String FormIcon;
	private String FormName;
	private String FormUrl;
	private String FormType;
	private String FormNumber;

	/**
	 * A field separate from FormIcon; setting one does not change the other.
	 */
	private String FormIcon_bar;

	/**
	 * These accessors sit above the field they use. Java resolves the field regardless of
	 * declaration order.
	 */
	public String getIsCharge() {
		return isCharge;
	}

	public void setIsCharge(String isCharge) {
		this.isCharge = isCharge;
	}

	private String isCharge;

	public String getFormIcon() {
		return FormIcon;
	}

	/**
	 * The field names are capitalised and the parameters are lowercase, so these assignments reach
	 * the fields without this.
	 */
	public void setFormIcon(String formIcon) {
		FormIcon = formIcon;
	}

	public String getFormName() {
		return FormName;
	}

	public void setFormName(String formName) {
		FormName = formName;
	}

	public String getFormUrl() {
		return FormUrl;
	}

	public void setFormUrl(String formUrl) {
		FormUrl = formUrl;
	}

	public String getFormType() {
		return FormType;
	}

	public void setFormType(String formType) {
		FormType = formType;
	}

	public String getFormNumber() {
		return FormNumber;
	}

	public void setFormNumber(String formNumber) {
		FormNumber = formNumber;
	}

	public String getFormIcon_bar() {
		return FormIcon_bar;
	}

	public void setFormIcon_bar(String formIcon_bar) {
		FormIcon_bar = formIcon_bar;
	}
}
