package com.jalrario.obd.command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks the device to read the car's fault codes now. Request 'R' (no payload); reply 'R' [1 = done,
 * 0 = failed] (see isSuccess()).
 */
public class ReadCodeCommand extends FaultDataCodec {

    public ReadCodeCommand(InputStream in, OutputStream out) {
        super(in, out);
    }

    @Override
    protected byte[] execute() throws IOException {
        return request('R');
    }
}
