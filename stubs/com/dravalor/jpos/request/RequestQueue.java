/*
 * Stand-in for the printer SDK's RequestQueue: a thread-safe first-in first-out queue of command
 * bytes. The printer classes add requests; a sender thread (RequestHandler, or a port
 * connection's own sender) takes them with dequeue and writes them to the printer.
 */
package com.dravalor.jpos.request;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RequestQueue {

    /** Longest wait of a synchronous addRequest for a sender to take the request. */
    private static final long SYNC_WAIT_MS = 3000;

    private static RequestQueue instance;

    private final LinkedBlockingQueue<Request> queue = new LinkedBlockingQueue<>();
    private volatile boolean bAsync = true;

    /** The queue shared by the printer classes and RequestHandler. */
    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    public void addRequest(byte[] data) {
        addRequest(data, bAsync);
    }

    /**
     * Queues the bytes. When bAsync is false the call returns only once a sender has taken them
     * (or after SYNC_WAIT_MS when no sender runs).
     */
    public void addRequest(byte[] data, boolean bAsync) {
        if (data == null) {
            return;
        }
        Request request = new Request(data);
        queue.add(request);
        if (!bAsync) {
            try {
                request.taken.await(SYNC_WAIT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Blocks until a request is queued, then removes and returns it. */
    public Request dequeue() throws InterruptedException {
        Request request = queue.take();
        request.taken.countDown();
        return request;
    }

    /** Sets whether addRequest(byte[]) returns at once (true) or waits for the sender. */
    public void setRequest(boolean bAsync) {
        this.bAsync = bAsync;
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    /** Drops every queued request and releases callers waiting on them. */
    public void clearQueue() {
        Request request;
        while ((request = queue.poll()) != null) {
            request.taken.countDown();
        }
    }

    /** One queued command. */
    public static class Request {
        private final byte[] data;
        private final CountDownLatch taken = new CountDownLatch(1);

        Request(byte[] data) {
            this.data = data;
        }

        public byte[] getRequestData() {
            return data;
        }
    }
}
