/*
 * Wraps a single Sim record as the value of a Base response.
 */
package com.jalrario.bean;

public class SimInfo extends Base {

	private Sim value;

	public Sim getValue() {
		return value;
	}

	public void setValue(Sim value) {
		this.value = value;

	}
}
