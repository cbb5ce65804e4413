/*
 * One engine entry with id, name and code strings. The setters assign capitalised fields from
 * lowercase parameters.
 */
package com.jalrario.bean;

public class CarEnginesData {

	/**
	 * All three values stay as text, so comparing or sorting them numerically needs parsing first.
	 */
	public String CarEnginesId;
	public String CarEnginesName;
	public String CarEnginesCode; //发动机车型的排量 值

	public String getCarEnginesId() {
		return CarEnginesId;
	}

	public void setCarEnginesId(String carEnginesId) {
		CarEnginesId = carEnginesId;
	}

	public String getCarEnginesName() {
		return CarEnginesName;
	}

	public void setCarEnginesName(String carEnginesName) {
		CarEnginesName = carEnginesName;
	}

	public String getCarEnginesCode() {
		return CarEnginesCode;
	}

	public void setCarEnginesCode(String carEnginesCode) {
		CarEnginesCode = carEnginesCode;
	}
}
