/*
 * Base for integer-valued commands; rawValue starts at -9999 and is protected for subclasses.
 */
package com.jalrario.obd.pid;

public class IntegerPid extends ObdCommand{

	protected int rawValue = -9999;
	
	public IntegerPid(String cmd, String name,
					  String meticUnit, String imperialUnit) {
		super(cmd, name, meticUnit, imperialUnit);
	}
}
