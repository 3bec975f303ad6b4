/*
 * Stand-in for a network receipt printer (a device, not rebuilt): a TCP listener on
 * 127.0.0.1:9100 that keeps every byte the app's WiFiPort sends, so a print can be read back with
 * received(), answers the ESC v model query with its own name and DLE EOT n status requests with
 * 0x12 (online, cover closed, paper present). The app reaches it through its
 * own printer setting (IP 127.0.0.1, port 9100; the environment variable STANDIN_PRINTER_HOST
 * picks another loopback address, e.g. for runs side by side).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class NetworkPrinter {

    public static final int PORT = 9100;
    private static final byte ESC = 0x1b;
    private static final byte DLE = 0x10;
    private static final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private static ServerSocket server;
    private static boolean started;

    private NetworkPrinter() {
    }

    /** Starts listening once per JVM; a port another copy already holds is left to it. */
    public static synchronized void start() throws IOException {
        if (started)
            return;
        started = true;
        try {
            server = new ServerSocket(PORT, 10, InetAddress.getByName(host()));
        } catch (BindException e) {
            System.err.println("stand-in printer: port " + PORT + " is taken; prints go to whoever holds it");
            return;
        }
        Thread t = new Thread(NetworkPrinter::accept, "standin-printer");
        t.setDaemon(true);
        t.start();
    }

    /** The address the printer listens on, for the app's printer setting. */
    public static String host() {
        String sHost = System.getenv("STANDIN_PRINTER_HOST");
        return sHost == null || sHost.isEmpty() ? "127.0.0.1" : sHost;
    }

    /** Every byte received since the start or the last clear(). */
    public static byte[] received() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    public static void clear() {
        synchronized (received) {
            received.reset();
        }
    }

    private static void accept() {
        while (true) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> read(s), "standin-printer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void read(Socket s) {
        try (Socket sock = s; InputStream in = sock.getInputStream(); OutputStream out = sock.getOutputStream()) {
            byte[] buf = new byte[4096];
            boolean esc = false;
            int dle = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                synchronized (received) {
                    received.write(buf, 0, n);
                }
                for (int i = 0; i < n; i++) {
                    if (esc && buf[i] == 'v') {
                        out.write("STAND-IN PRINTER".getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                    }
                    if (dle == 2 && buf[i] >= 1 && buf[i] <= 4) {
                        out.write(0x12);
                        out.flush();
                    }
                    dle = buf[i] == DLE ? 1 : (dle == 1 && buf[i] == 0x04 ? 2 : 0);
                    esc = buf[i] == ESC;
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }
}
