/*
 * Vehicle speed command: integer from 0 to 255, in km/h or mph.
 */
package com.jalrario.obd.pid;

public class VehicleSpeedPid extends IntegerPid {

    public VehicleSpeedPid() {
        super("010D", "Vehicle Speed", "km/h", "mph");

        dataType = DataType.INT;
        maxValue = 255;
        minValue = 0;
    }
}
