package com.jalrario.obd.command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * User handshake, sent after the handshake to firmware above 01.06.
 * Request 'U' [requestId] [requestType] [audio: 1 = the user has voice playback, else 0];
 * reply 'U' [login response ASCII].
 */
public class UserHandshakeCommand extends FaultDataCodec {

    private final byte requestId;
    private final byte requestType;
    private final boolean supportAudioPlay;

    public UserHandshakeCommand(InputStream in, OutputStream out, byte requestId, byte requestType,
                                boolean supportAudioPlay) {
        super(in, out);
        this.requestId = requestId;
        this.requestType = requestType;
        this.supportAudioPlay = supportAudioPlay;
    }

    @Override
    protected byte[] execute() throws IOException {
        return request('U', requestId, requestType, (byte) (supportAudioPlay ? 1 : 0));
    }

    /**
     * The device's answer as text, or null when it did not answer.
     */
    public String getLoginResponse() {
        byte[] data = responseData;
        return data == null ? null : new String(data, StandardCharsets.US_ASCII);
    }
}
