/*
 * Stand-in for the printer SDK's BlockingReadStatus: reads a printer reply from the input stream
 * that WiFiPort.connect handed to PortMediator, waiting at most the given timeout for it.
 */
package com.dravalor.jpos.request;

import com.dravalor.port.PortMediator;

import java.io.IOException;
import java.io.InputStream;

public class BlockingReadStatus {

    private static final long POLL_MS = 20;
    /** Pause after the first bytes arrive, so the rest of a short reply comes in too. */
    private static final long SETTLE_MS = 50;

    private final long timeout;

    public BlockingReadStatus(long timeout) {
        this.timeout = timeout;
    }

    /**
     * @return the number of bytes read into buffer, or -1 when not connected or no reply came
     *         within the timeout
     */
    public int readData(byte[] buffer) throws IOException, InterruptedException {
        InputStream is = PortMediator.getInstance().getIs();
        if (is == null) {
            return -1;
        }
        long deadline = System.currentTimeMillis() + timeout;
        while (is.available() <= 0) {
            if (System.currentTimeMillis() >= deadline) {
                return -1;
            }
            Thread.sleep(POLL_MS);
        }
        Thread.sleep(SETTLE_MS);
        return is.read(buffer, 0, Math.min(buffer.length, is.available()));
    }
}
