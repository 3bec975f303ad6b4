package com.solverex.crystalpos;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Lists DeviceItem rows. A "No Devices" entry gets a centered title with no address and no line.
 */
public class DeviceListAdapter2 extends ArrayAdapter<DeviceItem> {

    private BluetoothAdapter bTAdapter;
    private Context context;


    public DeviceListAdapter2(Context context, List objects, BluetoothAdapter bTAdapter){
        super(context, android.R.layout.simple_list_item_1, objects);
        this.bTAdapter = bTAdapter;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        //DeviceItem items: will contain each row`s data from our list of elements that
        //will be listed in the layout
        DeviceItem items = getItem(position);
        //Instantiate a LayoutInflater. This service will transform our XML layout file
        //into its respective elements in memory
        String sBTname = items.getDeviceName();

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Represent the view that will hold our layout in memory
        convertView = inflater.inflate(R.layout.bluetooth_device_list_item, null);

        ViewHolder holder = new ViewHolder();//used to speed checking graphical elements
        holder.titleText = (TextView)convertView.findViewById(R.id.titleTextView);
        convertView.setTag(holder);

        TextView macAddress = (TextView)convertView.findViewById(R.id.macAddress);
        View vLine = convertView.findViewById(R.id.line);

        holder.titleText.setText(items.getDeviceName());//Set each item of the list
        macAddress.setText(items.getAddress());

        // The == compares references, not text. The placeholder layout applies only when the name
        // is the same String instance as the "No Devices" literal.
        if(items.getDeviceName() != null && items.getDeviceName().toString() == "No Devices"){
            macAddress.setVisibility(View.INVISIBLE);
            vLine.setVisibility(View.INVISIBLE);
            //align the null device name
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.titleText.setLayoutParams(params);
        }
        return convertView;
    }
    private class ViewHolder{
        TextView titleText;
    }

}
