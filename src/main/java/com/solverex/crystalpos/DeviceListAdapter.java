/*
 * Adapter that shows Bluetooth devices in a list, filling the tvDeviceName and tvDeviceAddress
 * views of the given row layout with each device's name and address.
 */
package com.solverex.crystalpos;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DeviceListAdapter extends ArrayAdapter<BluetoothDevice> {

    private LayoutInflater mLayoutInflater;
    /**
     * The same list handed to the superclass; getView reads positions from it directly.
     */
    private ArrayList<BluetoothDevice> mDevices;
    private int mViewResourceId;

    public DeviceListAdapter(Context context, int tvResourceId, ArrayList<BluetoothDevice> devices) {
        super(context, tvResourceId, devices);
        this.mDevices = devices;

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = tvResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View newView;

        // A new row is inflated on every call and convertView is ignored, so no row view is
        // reused.
        newView = mLayoutInflater.inflate(mViewResourceId, null);

        BluetoothDevice device = mDevices.get(position);

        // A null entry yields an empty inflated row; TextViews missing from the layout are skipped
        // instead of failing.
        if (device != null) {
            final TextView tvDeviceName = (TextView) newView.findViewById(R.id.tvDeviceName);
            final TextView tvDeviceAddress = (TextView) newView.findViewById(R.id.tvDeviceAddress);

            if (tvDeviceName != null) {
                tvDeviceName.setText(device.getName());
            }

            if (tvDeviceAddress != null) {
                tvDeviceAddress.setText(device.getAddress());
            }

        }
        return newView;
    }


}
