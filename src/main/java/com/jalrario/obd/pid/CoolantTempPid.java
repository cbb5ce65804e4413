/*
 * Coolant temperature command: integer from -40 to 215, in C or F.
 */
package com.jalrario.obd.pid;

public class CoolantTempPid extends TemperaturePid {

    public CoolantTempPid() {
        super("0105", "Coolant Temp", "C", "F");

        dataType = DataType.INT;
        maxValue = 215;
        minValue = -40;
    }
}
