package com.jalrario.obd.command;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads the car's fault codes from the device. Request 'F' (no payload); reply 'F' [result]
 * [fault block], result 0 = OK, 1 = EcuFail, 2 = NoScan, 3 = NoMatch, 4 = MatchButNoScan. The fault
 * block is a run of 2-byte OBD-II trouble codes (SAE J2012 bit layout, as in a mode 03 answer),
 * 0x0000 entries being padding; it is uploaded raw for the server to analyse, six zero bytes
 * meaning "no faults".
 */
public class FaultCodeResponse extends FaultDataCodec {

    public enum ResultStatus {
        OK,
        EcuFail,
        NoScan,
        NoMatch,
        MatchButNoScan
    }

    /**
     * One decoded trouble code, such as "P0301".
     */
    public static class TroubleCode {
        public final String code;

        public TroubleCode(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return code;
        }
    }

    public FaultCodeResponse(InputStream in, OutputStream out) {
        super(in, out);
    }

    @Override
    protected byte[] execute() throws IOException {
        byte[] reply = request('F');
        return reply.length > 0 ? reply : null;
    }

    /**
     * Unknown result values count as EcuFail.
     */
    public ResultStatus getResultStatus() {
        byte[] data = responseData;
        if (data == null || data[0] < 0 || data[0] >= ResultStatus.values().length)
            return ResultStatus.EcuFail;
        return ResultStatus.values()[data[0]];
    }

    /**
     * The raw fault block as read from the device (empty when there was no answer).
     */
    public byte[] getCachedData(Context context) {
        byte[] data = responseData;
        return data == null ? new byte[0] : Arrays.copyOfRange(data, 1, data.length);
    }

    public TroubleCode[] getTroubleCodes(Context context) {
        byte[] block = getCachedData(context);
        ArrayList<TroubleCode> codes = new ArrayList<TroubleCode>();
        for (int i = 0; i + 1 < block.length; i += 2) {
            int a = block[i] & 0xff;
            int b = block[i + 1] & 0xff;
            if (a == 0 && b == 0)
                continue;
            codes.add(new TroubleCode(String.format("%c%d%X%02X", "PCBU".charAt(a >> 6), (a >> 4) & 3, a & 0xf, b)));
        }
        return codes.toArray(new TroubleCode[codes.size()]);
    }
}
