/*
 * Air intake temperature command: integer from -40 to 215, in C or F.
 */
package com.jalrario.obd.pid;

public class AirIntakeTempPid extends TemperaturePid {

    public AirIntakeTempPid() {
        super("010F", "Air Intake Temp", "C", "F");

        dataType = DataType.INT;
        maxValue = 215;
        minValue = -40;
    }
}
