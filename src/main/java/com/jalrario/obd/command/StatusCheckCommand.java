package com.jalrario.obd.command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks the device whether it is ready. Request 'S' (no payload); reply 'S' [status]:
 * 0 = READY, 1 = BUSY (scanning or clearing), 2 = CLEARERROR (the last clear failed).
 */
public class StatusCheckCommand extends FaultDataCodec {

    public enum Status {
        READY,
        BUSY,
        CLEARERROR
    }

    public StatusCheckCommand(InputStream in, OutputStream out) {
        super(in, out);
    }

    @Override
    protected byte[] execute() throws IOException {
        byte[] reply = request('S');
        return reply.length > 0 ? reply : null;
    }

    /**
     * Unknown status values count as BUSY.
     */
    public Status getStatus() {
        byte[] data = responseData;
        if (data == null || data[0] < 0 || data[0] >= Status.values().length)
            return Status.BUSY;
        return Status.values()[data[0]];
    }
}
