/*
 * Engine load command: integer percentage bounded from 0 to 100.
 */
package com.jalrario.obd.pid;

public class EngineLoadPid extends IntegerPid {

    public EngineLoadPid() {
        super("0104", "Engine Load", "%", "%");

        dataType = DataType.INT;
        maxValue = 100;
        minValue = 0;
    }
}
