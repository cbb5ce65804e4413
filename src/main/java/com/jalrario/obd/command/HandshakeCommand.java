package com.jalrario.obd.command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Handshake, the first command of every session.
 * Request 'H' [requestId] (the car-type byte); reply 'H' [clear support] [firmware version ASCII],
 * clear support 0 = none, 1 = old style, 2 = new style; the version is at least 6 chars, char 0
 * the file/device type byte and the rest a number such as "01.07" (e.g. "T01.07").
 */
public class HandshakeCommand extends FaultDataCodec {

    public enum ClearSupport {
        CCNone,
        CCOld,
        CCNew
    }

    private final byte requestId;

    public HandshakeCommand(InputStream in, OutputStream out, byte requestId) {
        super(in, out);
        this.requestId = requestId;
    }

    @Override
    protected byte[] execute() throws IOException {
        byte[] reply = request('H', requestId);
        return reply.length > 1 ? reply : null;
    }

    /**
     * The device's firmware version, or null when the handshake got no answer.
     */
    public String getFirmwareVersion() {
        byte[] data = responseData;
        if (data == null || data.length < 2)
            return null;
        return new String(data, 1, data.length - 1, StandardCharsets.US_ASCII).trim();
    }

    public ClearSupport getClearSupport() {
        byte[] data = responseData;
        if (data == null || data[0] < 0 || data[0] >= ClearSupport.values().length)
            return ClearSupport.CCNone;
        return ClearSupport.values()[data[0]];
    }
}
