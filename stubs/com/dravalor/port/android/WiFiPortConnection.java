/*
 * Stand-in for the printer SDK's WiFiPortConnection: a printer connection over an open TCP
 * socket channel. Its own sender thread writes the queued requests to the socket; readData
 * waits up to the timeout for a reply.
 */
package com.dravalor.port.android;

import com.dravalor.jpos.request.RequestQueue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class WiFiPortConnection implements DeviceConnection {

    private static final long POLL_MS = 20;

    private final SocketChannel channel;
    private final RequestQueue queue = new RequestQueue();
    private volatile int timeOut = 3000;

    WiFiPortConnection(SocketChannel channel) throws IOException {
        this.channel = channel;
        // Non-blocking, so a read can give up after the timeout.
        channel.configureBlocking(false);
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        ByteBuffer data = ByteBuffer.wrap(queue.dequeue().getRequestData());
                        while (data.hasRemaining()) {
                            if (channel.write(data) == 0) {
                                Thread.sleep(5);
                            }
                        }
                    }
                } catch (Exception e) {
                    // channel closed or thread interrupted: pending requests are dropped
                    queue.clearQueue();
                }
            }
        }, "WiFiPortConnection sender");
        sender.setDaemon(true);
        sender.start();
    }

    @Override
    public RequestQueue getQueue() {
        return queue;
    }

    @Override
    public int readData(byte[] buffer) throws IOException, InterruptedException {
        ByteBuffer target = ByteBuffer.wrap(buffer);
        long deadline = System.currentTimeMillis() + timeOut;
        int length;
        while ((length = channel.read(target)) == 0) {
            if (System.currentTimeMillis() >= deadline) {
                return -1;
            }
            Thread.sleep(POLL_MS);
        }
        return length;
    }

    @Override
    public void setDevTimeout(int timeOut) {
        this.timeOut = timeOut;
    }
}
