package com.solverex.crystalpos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Bluetooth barcode scanner in serial (SPP) mode. DetectScanBarcodeBluetooth connects, once, to
 * the first paired device of the peripheral class and appends what it reads to _gb.lastBarcode,
 * where the screens' 300 ms polls take a scan once its CR or LF has arrived. ResetScanner drops
 * what was read for a scan the screen already took as keyboard input; closeDevice ends the
 * connection. A scanner in keyboard (HID) mode needs none of this. The connection is shared by
 * every screen, so all members work on static state.
 */
public class ScanbarcodeBluetooth {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static BluetoothSocket socket = null;
    private static Thread readThread = null;

    public void DetectScanBarcodeBluetooth() {
        synchronized (ScanbarcodeBluetooth.class) {
            if (readThread != null && readThread.isAlive())
                return;
            readThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    readScanner();
                }
            });
            readThread.start();
        }
    }

    public void ResetScanner() {
        _gb.lastBarcode = "";
    }

    public void closeDevice() {
        synchronized (ScanbarcodeBluetooth.class) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                socket = null;
            }
            readThread = null;
        }
    }

    private static void readScanner() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled())
                return;
            BluetoothSocket s = null;
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                BluetoothClass btClass = device.getBluetoothClass();
                if (btClass != null && btClass.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL) {
                    s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    break;
                }
            }
            if (s == null)
                return;
            try {
                s.connect();
                synchronized (ScanbarcodeBluetooth.class) {
                    socket = s;
                }
                InputStream in = s.getInputStream();
                byte[] buffer = new byte[256];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    _gb.lastBarcode = _gb.lastBarcode + new String(buffer, 0, n, "UTF-8");
                }
            } finally {
                synchronized (ScanbarcodeBluetooth.class) {
                    if (socket == s)
                        socket = null;
                }
                s.close();
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
    }
}
