/*
 * Integer command base for pressure readings; adds nothing beyond IntegerPid.
 */
package com.jalrario.obd.pid;

public class PressurePid extends IntegerPid {

	public PressurePid(String cmd, String name,
					   String meticUnit, String imperialUnit) {
		super(cmd, name, meticUnit, imperialUnit);
	}
}
