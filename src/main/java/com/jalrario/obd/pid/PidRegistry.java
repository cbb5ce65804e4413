/*
 * Builds a new list of twelve new command objects on each call, in a fixed order that starts with
 * engine RPM and ends with engine runtime. Because nothing is shared between calls, a caller may
 * change the returned list or its entries without affecting later calls.
 */
package com.jalrario.obd.pid;

import java.util.ArrayList;

/**
 * The definition of all the OBD-II Commands that are supported in this app
 * 
 */
public class PidRegistry {
	public static ArrayList<ObdCommand> getAllPids() {
		ArrayList<ObdCommand> list = new ArrayList<ObdCommand>();
		list.add(new EngineRpmPid());
		list.add(new AirIntakeTempPid());
		list.add(new BarometricPressurePid());
		list.add(new VehicleSpeedPid());
		list.add(new ThrottlePositionPid());
		list.add(new FuelPressurePid());
		list.add(new CoolantTempPid());
		list.add(new EngineLoadPid());
		list.add(new MassAirFlowPid());
		list.add(new LongTermFuelTrimPid());
		list.add(new ShortTermFuelTrimPid());
		list.add(new EngineRuntimePid());
		return list;
	}
}
