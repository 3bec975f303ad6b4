/*
 * Keeps one shared WiFiPort per process, created lazily by getInstance, that reaches a network
 * printer in two ways. open returns a separate WiFiPortConnection over a new SocketChannel and
 * leaves this object's fields untouched. connect opens a blocking Socket, keeps its streams and
 * also hands them to the PortMediator singleton. getModel, disconnect and isConnected then work on
 * that socket, so connect must come first.
 */
package com.dravalor.port.android;

import com.dravalor.jpos.request.RequestQueue;
import com.dravalor.port.PortMediator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;

public class WiFiPort implements PortInterface {

	private static int defaultPort = 9100;
	private static WiFiPort wifiPort;
	private InputStream is;
	private OutputStream os;
	private Socket socket;
	private SocketChannel socketChannel;
	private int timeout = 3000;

	public static WiFiPort getInstance() {
		if (wifiPort == null) {
			wifiPort = new WiFiPort();
		}
		return wifiPort;
	}

	public WiFiPortConnection open(String ip) throws IOException {
		return open(ip, defaultPort);
	}

	public WiFiPortConnection open(String ip, int port) throws IOException {
		SocketChannel channel = SocketChannel.open(new InetSocketAddress(InetAddress.getByName(ip), port));
		return new WiFiPortConnection(channel);
	}

	public void connect(String ip, int port) throws IOException {
		PortMediator portMediator = PortMediator.getInstance();
		InetSocketAddress addr = new InetSocketAddress(InetAddress.getByName(ip), port);
		socket = new Socket();
		// Only connecting is bounded, by the 3000 ms field; no read timeout is set on this path.
		socket.connect(addr, timeout);
		os = socket.getOutputStream();
		is = socket.getInputStream();
		portMediator.setIs(is);
		portMediator.setOs(os);
	}

	public void connect(String ip, int port, int timeout) throws IOException {
		PortMediator portMediator = PortMediator.getInstance();
		InetSocketAddress addr = new InetSocketAddress(InetAddress.getByName(ip), port);
		socket = new Socket();
		// Reads are bounded by the field (3000 ms by default), while the timeout argument bounds
		// only the connect call.
		socket.setSoTimeout(this.timeout);
		socket.connect(addr, timeout);
		os = socket.getOutputStream();
		is = socket.getInputStream();
		portMediator.setIs(is);
		portMediator.setOs(os);
	}

	public void connect(String ip) throws IOException {
		connect(ip, defaultPort);
	}

	/**
	 * With a live socket the streams are fetched again; otherwise the cached value is returned,
	 * which is null after disconnect.
	 */
	public InputStream getInputStream() throws IOException {
		if (socket != null)
			is = socket.getInputStream();
		return is;
	}

	public OutputStream getOutputStream() throws IOException {
		if (socket != null)
			os = socket.getOutputStream();
		return os;
	}

	/**
	 * Get the model of the connected printer
	 * 
	 * @return : -1 if no reply or on error, 2 if the reply contains "LK-P",
	 *         1 if it contains "B30", 0 otherwise
	 */
	public int getModel() {
		byte[] buffer = new byte[256];
		byte[] cmd_modelNumber = { 0x1b, 'v' };
		try {
			os.write(cmd_modelNumber);
			os.flush();
			Thread.sleep(100);
			int numByte = 0;
			// Takes whatever one read returns after the 100 ms pause. A missing connection throws
			// inside the try and ends in -1.
			numByte = is.read(buffer);
			if (numByte > 0) {
				String modelNumber = new String(buffer, 0, numByte);
				// A reply containing "LK-B30" also contains "B30", so both later checks give 1.
				if (modelNumber.indexOf("LK-P") != -1)
					return 2;
				else if (modelNumber.indexOf("LK-B30") != -1)
					return 1;
				else if (modelNumber.indexOf("B30") != -1)
					return 1;
				return 0;
			}
		} catch (Exception e) {
		}
		return -1;
	}

	public void disconnect() throws IOException, InterruptedException {
		RequestQueue queue = RequestQueue.getInstance();
		int count = 0;
		// Polls the shared queue up to four times, one second apart, then closes even if requests
		// remain.
		while(!queue.isEmpty() && count < 4) {
			Thread.sleep(1000); //wait to send remained data
			count++;
		}
		if (os != null) {
			os.close();
			os = null;
		}
		if (is != null) {
			is.close();
			is = null;
		}
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}
	
	public boolean isConnected() {
		if(socket != null) {
			return socket.isConnected();
		}
		return false;
	}
}
