/*
 * Engine RPM command, set as an integer bounded from 0 to 16383.
 */
package com.jalrario.obd.pid;

public class EngineRpmPid extends ObdCommand {

    public EngineRpmPid() {
        super("010C", "Engine RPM", "RPM", "RPM");

        dataType = DataType.INT;
        maxValue = 16383;
        minValue = 0;
    }
}
