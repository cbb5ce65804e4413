package com.jalrario.obd.command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks the device to clear the car's fault codes. Request 'C' (no payload); reply 'C' [1 = clear
 * started, 0 = refused] (see isSuccess()). The device then reports BUSY to StatusCheckCommand until
 * it is READY again, or CLEARERROR.
 */
public class ClearCodeCommand extends FaultDataCodec {

    public ClearCodeCommand(InputStream in, OutputStream out) {
        super(in, out);
    }

    @Override
    protected byte[] execute() throws IOException {
        return request('C');
    }
}
