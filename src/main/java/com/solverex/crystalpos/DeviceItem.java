package com.solverex.crystalpos;

/**
 * Bluetooth device row for DeviceListAdapter2: the device name and its MAC address.
 */
public class DeviceItem {

    private String deviceName;
    private String address;

    public DeviceItem(String deviceName, String address) {
        this.deviceName = deviceName;
        this.address = address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAddress() {
        return address;
    }
}
