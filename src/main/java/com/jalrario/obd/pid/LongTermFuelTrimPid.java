/*
 * Long term fuel trim command: integer percentage bounded from -100 to 100.
 */
package com.jalrario.obd.pid;

public class LongTermFuelTrimPid extends IntegerPid {

	public LongTermFuelTrimPid() {
        super("0107", "Long Term Fuel Trim", "%", "%");

		dataType = DataType.INT;
		maxValue = 100;
		minValue = -100;
	}

}
