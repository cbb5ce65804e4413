package com.jalrario.obd.command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sets the device's mileage. Request 'M' [km: 4 bytes, big-endian]; reply 'M' [1 = set, 0 = failed]
 * (see isSuccess()).
 */
public class InitMileageCommand extends FaultDataCodec {

    private final int mileage;

    public InitMileageCommand(InputStream in, OutputStream out, int mileage) {
        super(in, out);
        this.mileage = mileage;
    }

    @Override
    protected byte[] execute() throws IOException {
        return request('M', (byte) (mileage >> 24), (byte) (mileage >> 16), (byte) (mileage >> 8), (byte) mileage);
    }
}
