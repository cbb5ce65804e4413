/*
 * Integer command base for temperature readings; adds nothing beyond IntegerPid.
 */
package com.jalrario.obd.pid;

public class TemperaturePid extends IntegerPid {

	public TemperaturePid(String cmd, String name,
						  String meticUnit, String imperialUnit) {
		super(cmd, name, meticUnit, imperialUnit);
	}
}
