package com.dravalor.port.android;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.util.Log;

import com.dravalor.jpos.request.RequestQueue;

import java.io.IOException;

/**
 * Represents the actual connection
 */
public class USBPortConnection implements DeviceConnection {

	private UsbInterface usbInterface;
	private UsbEndpoint endPointInput;
	private UsbEndpoint endPointOutput;
	
	private UsbDeviceConnection usbDeviceConnection;
	
	private int timeOut = 0;
	
	private Thread requestHandler;
	private RequestQueue queue;
	
	/**
	 * The sender thread starts here, before the endpoints are set, so the setters should run
	 * before any request is queued.
	 */
	protected USBPortConnection(UsbDeviceConnection usbDeviceConnection) {
		this.usbDeviceConnection = usbDeviceConnection;
		queue = new RequestQueue();
		requestHandler = new Thread(new SenderThread());
		requestHandler.start();
	}

	protected void setInterface(UsbInterface usbInterface) {
		this.usbInterface = usbInterface;
	}
	
	protected void setEndPointIn(UsbEndpoint endPointInput) {
		this.endPointInput = endPointInput;
	}
	
	protected void setEndPointOut(UsbEndpoint endPointOutput) {
		this.endPointOutput = endPointOutput;
	}
	
	public void close() throws InterruptedException{

		// Waits at most three one-second polls for queued jobs to drain, then closes regardless.
		int i = 0;
		while (!this.queue.isEmpty() && i < 3) {
			// wait for the last job sent
			Thread.sleep(1000);
			i++;
		}
		usbDeviceConnection.releaseInterface(this.usbInterface);
		usbDeviceConnection.close();
		// The interrupt comes after the connection is closed. The sender then leaves its loop
		// through the catch, which clears any jobs still queued.
		if (this.requestHandler != null && this.requestHandler.isAlive()) {
			this.requestHandler.interrupt();
		}
	}
	
	public int read(byte[] buffer) throws IOException, InterruptedException {
		// Always use readData(byte[] buffer) method
		return readData(buffer);
	}

	@Override
	public void setDevTimeout(int timeOut) {
		this.timeOut = timeOut;
	}
	
	public int getTimeout() {
		return this.timeOut;
	}
	
	public int readData(byte[] buffer) throws InterruptedException {
		ReadStatusThread readStatus = new ReadStatusThread();
		Thread t = new Thread(readStatus);
		t.start();
		long startTime = System.currentTimeMillis();
		// Waits at least 400 ms, then polls every 100 ms until the reader finishes or timeOut ms
		// have passed, and then waits for the reader's last transfer to end.
		// With a timeout of 0 the reader never transfers, so this returns -1.
		Thread.sleep(400);
		while (t.isAlive() && System.currentTimeMillis() - startTime <= this.timeOut) {
			Thread.sleep(100);
		}
		t.join();
		
		byte[] received = readStatus.getBuffer();
		
		// With no reply, a status request is queued for a later read to pick up, and -1 is
		// returned.
		if(received == null) {
			byte[] statusRequest = new byte[3];
			statusRequest[0] = 16;
			statusRequest[1] = 4;
			statusRequest[2] = 1;
			queue.addRequest(statusRequest);
			Thread.sleep(100);
			return -1;
		} else if(received.length > buffer.length) {
			System.arraycopy(received, 0, buffer, 0, buffer.length);
			return buffer.length;
		} else {
			System.arraycopy(received, 0, buffer, 0, received.length);
			return received.length;
		}
	}

	/**
	 * Reads directly from the input endpoint.
	 * @param buffer output
	 * @param timeout transfer timeout in milliseconds
	 * @return the number of bytes read, or a negative value on failure.
	 */
	public int readData(byte[] buffer, int timeout) {
		return usbDeviceConnection.bulkTransfer(endPointInput, buffer, buffer.length, timeout);
	}
	
	public RequestQueue getQueue(){
		return queue;
	}

	/**
     * Handles the requests send
     */	
	class SenderThread implements Runnable {

		/**
		 * Each request is written with a 2000 ms transfer timeout and a 10 ms pause between
		 * writes. The transfer result is not checked.
		 */
		public void run() {
			try {
				while (!Thread.currentThread().isInterrupted()) {
					byte[] data = queue.dequeue().getRequestData();
					
					usbDeviceConnection.bulkTransfer(endPointOutput, data, data.length, 2000);
					Thread.sleep(10L);
				}
			} catch (Exception exception) {
				queue.clearQueue();
			}
		}
	}
	
    /**
     * Thread that reads the data
     */	
	class ReadStatusThread implements Runnable {
		private final static String TAG = "USBPortConnection RThread";

		private byte[] readData;

		public void run() {
			// One reply is capped at 256 bytes. The loop stops at the first non-empty transfer.
			byte[] buffer = new byte[256];
			try {
				int length = 0;
				long startTime = System.currentTimeMillis();
				Thread.sleep(200);
				while (System.currentTimeMillis() - startTime < timeOut) {
					length = usbDeviceConnection.bulkTransfer(endPointInput, buffer, buffer.length, timeOut);
					if(length > 0){
						setBuffer(buffer, 0, length);
						break;
					}
					Thread.sleep(100L);
				}
			} catch (InterruptedException e) {
				Log.e(TAG, "run() : " + e.getMessage());
			}
		}
		
		/**
		 * Synchronized because the reader thread sets this value while the calling thread reads
		 * it.
		 */
		public synchronized byte[] getBuffer() {
			return this.readData;
		}
		
		public synchronized void setBuffer(byte[] buffer, int offset, int length) {
			byte[] copy = new byte[length - offset];
			System.arraycopy(buffer, offset, copy, 0, (length - offset) + offset);
			this.readData = copy;
		}
	}
}
