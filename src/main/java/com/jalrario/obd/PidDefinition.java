/*
 * Holds one parameter's metadata: the event mode it belongs to, its name, whether its value is
 * signed, and the FaultDataCodec that decodes it. Neither constructor sets unit, and cachedValue
 * starts as null.
 */
package com.jalrario.obd;

import com.jalrario.obd.command.FaultDataCodec;

public class PidDefinition {

    public BluetoothObdThread.ObdEventType mode;
    public boolean signed = false;
    public String name;
    public String unit;
    public FaultDataCodec decoder;

    public Object cachedValue = null;

    public PidDefinition(BluetoothObdThread.ObdEventType mode, String name, FaultDataCodec decoder) {
        this.mode = mode;
        this.name = name;
        this.decoder = decoder;

    }

    public PidDefinition(BluetoothObdThread.ObdEventType mode, String name, boolean signed, FaultDataCodec decoder) {
        this.mode = mode;
        this.name = name;
        this.decoder = decoder;
        this.signed = signed;
    }
}
