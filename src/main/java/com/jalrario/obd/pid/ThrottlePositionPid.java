/*
 * Throttle position command: integer percentage bounded from 0 to 100.
 */
package com.jalrario.obd.pid;

public class ThrottlePositionPid extends IntegerPid {

	public ThrottlePositionPid() {
        super("0111", "Throttle Position", "%", "%");

		dataType = DataType.INT;
		maxValue = 100f;
		minValue = 0;
	}
}
