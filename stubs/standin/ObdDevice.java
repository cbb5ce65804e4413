/*
 * Stand-in for the car's OBD Bluetooth box (a device, not rebuilt): it answers the command frames
 * the app writes ([cmd: 1 byte] [len: 2 bytes BE] [payload], as obd/command/FaultDataCodec lays
 * them out) with reply frames of the same layout, from the car's fault codes that a test sets.
 * The app writes its requests to output() and reads the replies from input(); a test wires these
 * to the Bluetooth socket. A device that does not answer swallows every request.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ObdDevice {

    private final List<String> faults = new ArrayList<String>();
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();
    private byte[] reply = new byte[0];
    private int replyPos;
    private boolean answering = true;
    /** status reads still answered BUSY while a clear runs */
    private int clearing;
    private int mileage = -1;
    private String firmware = "T01.05";

    /** The car's current fault codes, such as "P0301"; none means a car without faults. */
    public synchronized void setFaults(String... codes) {
        faults.clear();
        faults.addAll(Arrays.asList(codes));
    }

    public synchronized List<String> faults() {
        return new ArrayList<String>(faults);
    }

    public synchronized void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** The mileage the app last set (InitMileage), -1 when none. */
    public synchronized int mileage() {
        return mileage;
    }

    public InputStream input() {
        return new InputStream() {
            @Override
            public int available() {
                synchronized (ObdDevice.this) {
                    return reply.length - replyPos;
                }
            }

            @Override
            public int read() {
                synchronized (ObdDevice.this) {
                    return replyPos < reply.length ? reply[replyPos++] & 0xff : -1;
                }
            }
        };
    }

    public OutputStream output() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                received(b);
            }
        };
    }

    private synchronized void received(int b) {
        request.write(b);
        byte[] r = request.toByteArray();
        if (r.length < 3 || r.length < 3 + (((r[1] & 0xff) << 8) | (r[2] & 0xff)))
            return;
        request.reset();
        if (!answering)
            return;
        byte[] payload = answer((char) r[0], Arrays.copyOfRange(r, 3, r.length));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Arrays.copyOfRange(reply, replyPos, reply.length), 0, reply.length - replyPos);
        out.write(r[0]);
        out.write(payload.length >> 8);
        out.write(payload.length);
        out.write(payload, 0, payload.length);
        reply = out.toByteArray();
        replyPos = 0;
    }

    private byte[] answer(char cmd, byte[] payload) {
        switch (cmd) {
            case 'H': // clear support 2 (new style), then the firmware version
                return concat(new byte[]{2}, firmware.getBytes(StandardCharsets.US_ASCII));
            case 'U':
                return "OK".getBytes(StandardCharsets.US_ASCII);
            case 'S': // READY, or BUSY while a clear runs; the clear ends with the faults gone
                if (clearing > 0 && --clearing == 0)
                    faults.clear();
                return new byte[]{(byte) (clearing > 0 ? 1 : 0)};
            case 'F': // result OK and the codes, padded to at least six bytes
                byte[] block = new byte[Math.max(6, faults.size() * 2)];
                for (int i = 0; i < faults.size(); i++) {
                    String code = faults.get(i);
                    block[2 * i] = (byte) ("PCBU".indexOf(code.charAt(0)) << 6 | (code.charAt(1) - '0') << 4
                            | Integer.parseInt(code.substring(2, 3), 16));
                    block[2 * i + 1] = (byte) Integer.parseInt(code.substring(3, 5), 16);
                }
                return concat(new byte[]{0}, block);
            case 'C':
                clearing = 2;
                return new byte[]{1};
            case 'M':
                mileage = (payload[0] & 0xff) << 24 | (payload[1] & 0xff) << 16 | (payload[2] & 0xff) << 8 | payload[3] & 0xff;
                return new byte[]{1};
            case 'K': // measured: status 1, the level rising with the faults
                return new byte[]{1, (byte) (2 + faults.size())};
            case 'B': // no firmware upgrade taken
                return new byte[]{0};
            default: // 'R' read now, 'D', 'E'
                return new byte[]{1};
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
