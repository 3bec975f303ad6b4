/*
 * Stand-in for the printer SDK's PortMediator: one shared holder of the open printer port's
 * streams. WiFiPort.connect sets them; RequestHandler writes to the output stream and
 * BlockingReadStatus reads from the input stream.
 */
package com.dravalor.port;

import java.io.InputStream;
import java.io.OutputStream;

public class PortMediator {

    private static PortMediator instance;

    private volatile InputStream is;
    private volatile OutputStream os;

    public static synchronized PortMediator getInstance() {
        if (instance == null) {
            instance = new PortMediator();
        }
        return instance;
    }

    public InputStream getIs() {
        return is;
    }

    public void setIs(InputStream is) {
        this.is = is;
    }

    public OutputStream getOs() {
        return os;
    }

    public void setOs(OutputStream os) {
        this.os = os;
    }
}
