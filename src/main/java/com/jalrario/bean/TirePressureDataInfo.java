/*
 * Wraps one TirePressure snapshot as value, which is null until setValue assigns it.
 */
package com.jalrario.bean;

public class TirePressureDataInfo extends Base {

	private TirePressure value;

	public TirePressure getValue() {
		return value;
	}

	public void setValue(TirePressure value) {
		this.value = value;
	}

}
