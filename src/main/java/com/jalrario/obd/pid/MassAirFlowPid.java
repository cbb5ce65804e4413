/*
 * Mass air flow command: float reading from 0 to 655.35, in g/s for both unit systems.
 */
package com.jalrario.obd.pid;

public class MassAirFlowPid extends ObdCommand {

	private double rawValue = -9999;

	public MassAirFlowPid() {
        super("0110", "Mass Air Flow", "g/s", "g/s");

		dataType = DataType.FLOAT;
		maxValue = 655.35f;
		minValue = 0;
	}
}
