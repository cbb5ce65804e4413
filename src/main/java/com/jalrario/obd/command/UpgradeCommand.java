package com.jalrario.obd.command;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a firmware file to the device when the callback names one.
 * <pre>
 *   'B' [fileType] [hardwareVersion] [size: 4 bytes BE]    reply 'B' [1 = accepted, 0 = refused]
 *   'D' [offset: 4 bytes BE] [data: up to 512 bytes]       reply 'D' [1 = stored, else failed]
 *   'E' (no payload, after the last block; device flashes) reply 'E' [1 = upgraded, else failed]
 * </pre>
 * getResponseData() then holds one byte: 0 = error, 1 = upgraded, 2 = no file to write (nothing
 * sent), 4 = the device refused the upgrade.
 */
public class UpgradeCommand extends FaultDataCodec {

    public interface Callback {
        /**
         * The name (in the app's files dir) of the firmware to write, or null for none.
         */
        String onRequireBinFilePath(String deviceVersion, byte fileType, byte hardWareVersion);

        /**
         * The device accepted the upgrade, which now runs to its end.
         */
        void onForceUpgrade();

        void onProgress(int total, int done);

        void onUpgradeFinished(Exception exc, String file);
    }

    private static final int BLOCK_SIZE = 512;

    private final String deviceVersion;
    private final byte fileType;
    private final byte hardwareVersion;
    private final Callback callback;
    private final Context context;

    public UpgradeCommand(InputStream in, OutputStream out, String deviceVersion, byte fileType,
                          byte hardwareVersion, Callback callback, Context context) {
        super(in, out);
        this.deviceVersion = deviceVersion;
        this.fileType = fileType;
        this.hardwareVersion = hardwareVersion;
        this.callback = callback;
        this.context = context;
        setTimeout(10 * 60 * 1000);
    }

    @Override
    protected byte[] execute() {
        String file = callback.onRequireBinFilePath(deviceVersion, fileType, hardwareVersion);
        if (file == null)
            return new byte[]{2};
        try {
            FileInputStream fin = new FileInputStream(new File(context.getFilesDir(), file));
            try {
                int total = (int) fin.getChannel().size();
                if (!isAck(request('B', fileType, hardwareVersion, (byte) (total >> 24), (byte) (total >> 16),
                        (byte) (total >> 8), (byte) total)))
                    return new byte[]{4};
                callback.onForceUpgrade();
                byte[] block = new byte[BLOCK_SIZE];
                int done = 0;
                int n;
                while ((n = fin.read(block)) > 0) {
                    byte[] payload = new byte[4 + n];
                    payload[0] = (byte) (done >> 24);
                    payload[1] = (byte) (done >> 16);
                    payload[2] = (byte) (done >> 8);
                    payload[3] = (byte) done;
                    System.arraycopy(block, 0, payload, 4, n);
                    if (!isAck(request('D', payload)))
                        throw new IOException("block at " + done + " refused");
                    done += n;
                    callback.onProgress(total, done);
                }
                if (!isAck(request('E')))
                    throw new IOException("upgrade not confirmed");
            } finally {
                fin.close();
            }
        } catch (IOException exc) {
            callback.onUpgradeFinished(exc, file);
            return new byte[]{0};
        }
        callback.onUpgradeFinished(null, file);
        return new byte[]{1};
    }
}
