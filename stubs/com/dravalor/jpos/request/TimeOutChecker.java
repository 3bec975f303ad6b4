/*
 * Stand-in for the printer SDK's TimeOutChecker: a watchdog started beside a blocking status read.
 * It is created on the reading thread. If the reader has not interrupted it a little after the
 * timeout (the read gives up by itself at the timeout), it interrupts the reading thread so a read
 * that still hangs ends with an InterruptedException.
 */
package com.dravalor.jpos.request;

import android.util.Log;

public class TimeOutChecker implements Runnable {

    private static final String TAG = "TimeOutChecker";
    private static final long DEFAULT_TIMEOUT = 5000;
    private static final long GRACE_MS = 250;

    private final byte[] command;
    private final long timeout;
    private final Thread reader = Thread.currentThread();

    public TimeOutChecker(byte[] command) {
        this(command, DEFAULT_TIMEOUT);
    }

    /**
     * @param command the request whose reply is awaited (may be null)
     * @param timeout milliseconds the reply may take
     */
    public TimeOutChecker(byte[] command, long timeout) {
        this.command = command;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(timeout + GRACE_MS);
        } catch (InterruptedException e) {
            return; // the read finished in time
        }
        Log.w(TAG, "no reply within " + timeout + " ms"
                + (command == null ? "" : " to a " + command.length + "-byte command"));
        reader.interrupt();
    }
}
