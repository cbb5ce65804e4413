/*
 * Holds one entry of the list kept by TTSData: a name, its interpretation text, a product ID and a
 * state, all strings. Setters assign the capitalized fields without this, because the parameter
 * names differ in case.
 */
package com.jalrario.bean;

import org.litepal.crud.DataSupport;

public class TTSDataInfo extends DataSupport{
	
	private String Interpret;//解读
	
	private String Name;//名称
	
	private String ProductID;//主数
	
	private String State;

	public String getInterpret() {
		return Interpret;
	}

	public String getName() {
		return Name;
	}

	public String getProductID() {
		return ProductID;
	}

	public String getState() {
		return State;
	}

	public void setInterpret(String interpret) {
		Interpret = interpret;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	public void setState(String state) {
		State = state;
	}
}
