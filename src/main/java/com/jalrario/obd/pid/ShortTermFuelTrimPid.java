/*
 * Short term fuel trim command: integer percentage bounded from -100 to 100.
 */
package com.jalrario.obd.pid;

public class ShortTermFuelTrimPid extends IntegerPid {
	
	
	public ShortTermFuelTrimPid() {
        super("0106", "Short Term Fuel Trim", "%", "%");
		
		dataType = DataType.INT;
		maxValue = 100;
		minValue = -100;
	}

}
