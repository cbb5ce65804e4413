/*
 * Holds one line of a solution that LitePal can store and Java can serialize. It carries its own
 * inID, the same idc and maxID field names used by SolutionData, a solution flag, a price, the
 * scheme content and the scheme item. Every value is a String, so the price stays text and is
 * never parsed here.
 */
package com.jalrario.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class SolutionDetailedData extends DataSupport implements Serializable{

	/**
	 * Java serialization version id; changing it makes copies serialized under 1L fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String idc;
	private String inID;
	private String isSolution;
	private String maxID;
	private String price;//费用
	private String schemeContent;//方案
	private String schemeItme;//方案项目

	public String getIdc() {
		return idc;
	}

	public String getInID() {
		return inID;
	}

	public String getIsSolution() {
		return isSolution;
	}

	public String getMaxID() {
		return maxID;
	}

	public String getPrice() {
		return price;
	}

	public String getSchemeContent() {
		return schemeContent;
	}

	public String getSchemeItme() {
		return schemeItme;
	}

	public void setIdc(String idc) {
		this.idc = idc;
	}

	public void setInID(String inID) {
		this.inID = inID;
	}

	public void setIsSolution(String isSolution) {
		this.isSolution = isSolution;
	}

	public void setMaxID(String maxID) {
		this.maxID = maxID;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSchemeContent(String schemeContent) {
		this.schemeContent = schemeContent;
	}

	public void setSchemeItme(String schemeItme) {
		this.schemeItme = schemeItme;
	}
}
