package com.jalrario.obd.command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Carbon-deposit check, answered once the device has measured (the runner allows 59 s).
 * Request 'K' (no payload); reply 'K' [status] [level], status 1 = done, 2 = engine not idling,
 * 3 = water temperature too low, 4 = not supported; level 0-255, 6 or less meaning good.
 */
public class CarbonCheckCommand extends FaultDataCodec {

    public static class Result {
        public int status;
        public int level;
    }

    /**
     * Done flag shared between the check's worker thread and the thread that waits for it.
     */
    public static class Flag {
        private volatile boolean done;

        public Flag(boolean done) {
            this.done = done;
        }

        public boolean isDone() {
            return done;
        }

        public void setDone(boolean done) {
            this.done = done;
        }
    }

    public CarbonCheckCommand(InputStream in, OutputStream out) {
        super(in, out);
    }

    @Override
    protected byte[] execute() throws IOException {
        byte[] reply = request('K');
        return reply.length > 1 ? reply : null;
    }

    public Result getResult() {
        Result result = new Result();
        byte[] data = responseData;
        if (data != null) {
            result.status = data[0] & 0xff;
            result.level = data[1] & 0xff;
        }
        return result;
    }
}
