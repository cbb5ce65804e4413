/*
 * Fuel pressure command: integer from 0 to 765, in kPa or atm.
 */
package com.jalrario.obd.pid;

public class FuelPressurePid extends PressurePid {

    public FuelPressurePid() {
        super("010A", "Fuel Press", "kPa", "atm");

        dataType = DataType.INT;
        maxValue = 765;
        minValue = 0;
    }
}
