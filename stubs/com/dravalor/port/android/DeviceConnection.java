/*
 * Stand-in for the printer SDK's DeviceConnection: what ESCPOSPrinter needs from an open printer
 * connection (USBPortConnection, WiFiPortConnection): its request queue and a timed read.
 */
package com.dravalor.port.android;

import com.dravalor.jpos.request.RequestQueue;

import java.io.IOException;

public interface DeviceConnection {

    /** The queue whose requests this connection sends to the printer. */
    RequestQueue getQueue();

    /** Reads a reply into buffer; returns the byte count, or -1 when none came in time. */
    int readData(byte[] buffer) throws IOException, InterruptedException;

    /** Sets the read timeout in milliseconds. */
    void setDevTimeout(int timeOut);
}
