package com.jalrario.obd.command;

import com.jalrario.log.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Base of the commands sent to the OBD Bluetooth device. Each command is a one-shot thread:
 * {@link #run()} sends its request frame(s) over the socket streams and reads the reply, giving up
 * after {@link #getTimeout()} ms. BluetoothObdThread starts it, polls join/isAlive and then reads
 * {@link #getResponseData()}, which stays null when the exchange failed.
 * <p>
 * Frame format, the same in both directions (the device's dialect is not documented in the app, so
 * this is the plain form chosen for it):
 * <pre>
 *   [cmd: 1 ASCII byte] [len: 2 bytes, big-endian] [payload: len bytes]
 * </pre>
 * The device answers every request with one frame carrying the same cmd byte. Bytes waiting on the
 * input before a request (the late answer of an earlier, timed-out request) are dropped.
 */
public abstract class FaultDataCodec extends Thread {

    protected final InputStream inputStream;
    protected final OutputStream outputStream;
    private volatile int timeout = 5000;
    protected volatile byte[] responseData = null;

    protected FaultDataCodec(InputStream in, OutputStream out) {
        inputStream = in;
        outputStream = out;
        setName(getClass().getSimpleName());
    }

    /**
     * Does the command's exchange and returns what getResponseData() then gives, null on failure.
     */
    protected abstract byte[] execute() throws IOException;

    @Override
    public void run() {
        try {
            responseData = execute();
        } catch (Exception exc) {
            Logger.log(getName(), exc);
            responseData = null;
        }
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    /**
     * For the commands answered by a one-byte acknowledgement (read-now, clear, init mileage):
     * true when that byte is 1.
     */
    public boolean isSuccess() {
        return isAck(responseData);
    }

    protected static boolean isAck(byte[] reply) {
        return reply != null && reply.length > 0 && reply[0] == 1;
    }

    /**
     * Sends one frame and returns the payload of the device's answer.
     */
    protected byte[] request(char cmd, byte... payload) throws IOException {
        int stale;
        while ((stale = inputStream.available()) > 0)
            inputStream.read(new byte[stale]);
        byte[] frame = new byte[3 + payload.length];
        frame[0] = (byte) cmd;
        frame[1] = (byte) (payload.length >> 8);
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        outputStream.write(frame);
        outputStream.flush();

        long deadline = System.currentTimeMillis() + timeout;
        byte[] head = readFully(3, deadline);
        if (head[0] != (byte) cmd)
            throw new IOException(getName() + ": unexpected reply 0x" + Integer.toHexString(head[0] & 0xff));
        return readFully(((head[1] & 0xff) << 8) | (head[2] & 0xff), deadline);
    }

    private byte[] readFully(int length, long deadline) throws IOException {
        byte[] buf = new byte[length];
        int got = 0;
        while (got < length) {
            if (inputStream.available() > 0) {
                int n = inputStream.read(buf, got, length - got);
                if (n < 0)
                    throw new EOFException(getName());
                got += n;
            } else if (System.currentTimeMillis() > deadline) {
                throw new InterruptedIOException(getName() + ": no reply in " + timeout + " ms");
            } else {
                try {
                    sleep(10);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException(getName());
                }
            }
        }
        return buf;
    }
}
