/*
 * Barometric pressure command: integer from 0 to 255, in kPa or atm.
 */
package com.jalrario.obd.pid;

public class BarometricPressurePid extends PressurePid {

    public BarometricPressurePid() {
        super("0133", "Barometric Press", "kPa", "atm");

        dataType = DataType.INT;
        maxValue = 255;
        minValue = 0;
    }
}
