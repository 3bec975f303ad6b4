/*
 * Keeps the on-screen printer list and a running highest printer number in step with the printer
 * table. loadPrinters rebuilds both from the table, and each add path inserts one row keyed by
 * that number plus one and then reloads. The Bluetooth path offers only devices already paired
 * with the phone, and the WiFi path asks for an address in a plain text dialog. Both paths go
 * through addPrinter, which reads the paper width from the form at the moment of insert.
 */
package com.solverex.crystalpos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Printer setup (dbPrintSetting printer_setting), opened from the "add printer" tile and from
 * PrintMultiActivity / PrintSlipActivity when no printer is configured. Lists the configured
 * printers and adds a paired Bluetooth printer (chosen through DeviceListAdapter; printer_value
 * is its MAC address) or a WiFi printer (printer_value is its IP address). Each new printer gets
 * the next printer_no, the paper width typed on this screen and printer_choose "1".
 */
public class PrintSettingActivity extends AppCompatActivity {

    /**
     * Backs mAdapter directly, so loadPrinters changes this list in place and then notifies the
     * adapter rather than making a new one.
     */
    ArrayList<String> mPrinters = new ArrayList<>();
    ArrayAdapter<String> mAdapter;
    /**
     * Highest numeric printer_no seen by the last loadPrinters; addPrinter adds one to it, so the
     * table must have been loaded before any printer is added.
     */
    int iLastNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.scr_print_setting);
        setTitle(getString(R.string.scr_title_print_setting));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mPrinters);
        ((ListView) findViewById(R.id.listPrinter)).setAdapter(mAdapter);
        loadPrinters();
    }

    void loadPrinters() {
        mPrinters.clear();
        // Reset before the scan, so the maximum reflects only the rows read now.
        iLastNo = 0;
        dbPrintSetting db = new dbPrintSetting(this);
        Cursor c = db.getAll();
        if (c != null) {
            while (c.moveToNext()) {
                String sNo = XSactListActivity.getStr(c, "printer_no");
                try {
                    // Non-numeric numbers are left out of the maximum but still listed: with rows
                    // "1", "3" and "x" the maximum is 3 and the next printer gets 4.
                    iLastNo = Math.max(iLastNo, Integer.parseInt(sNo));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Each line shows the number and alias, then type, value and width in brackets.
                mPrinters.add(sNo + ". " + XSactListActivity.getStr(c, "printer_allis") + "  ("
                        + XSactListActivity.getStr(c, "printer_type") + " " + XSactListActivity.getStr(c, "printer_value")
                        + ", " + XSactListActivity.getStr(c, "printer_width") + ")");
            }
            c.close();
        }
        db.close();
        mAdapter.notifyDataSetChanged();
    }

    void addPrinter(String sType, String sName, String sValue) {
        String sWidth = ((EditText) findViewById(R.id.editPrinterWidth)).getText().toString().trim();
        ContentValues cv = new ContentValues();
        cv.put("printer_allis", sName);
        cv.put("printer_name", sName);
        cv.put("printer_value", sValue);
        cv.put("printer_type", sType);
        // An empty width field stores "500"; any other text is stored as typed, without a number
        // check.
        cv.put("printer_width", sWidth.isEmpty() ? "500" : sWidth);
        cv.put("printer_choose", "1");
        cv.put("printer_function", "print_slip");
        dbPrintSetting db = new dbPrintSetting(this);
        // The new row's number is the highest existing one plus one, for example 4 after printers
        // 1 and 3; the reload that follows raises iLastNo to match.
        db.insertData(String.valueOf(iLastNo + 1), cv);
        db.close();
        loadPrinters();
    }

    public void onClickAddBluetooth(View v) {
        final ArrayList<BluetoothDevice> devices = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Reading paired devices can throw SecurityException when the Bluetooth permission is not
        // granted; it is caught and treated as no devices, which leads to the toast below.
        try {
            if (adapter != null && adapter.getBondedDevices() != null) {
                devices.addAll(adapter.getBondedDevices());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (devices.isEmpty()) {
            Toast.makeText(this, getString(R.string.scr_print_no_bluetooth), Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.scr_print_add_bluetooth))
                .setAdapter(new DeviceListAdapter(this, R.layout.scr_row_bt_device, devices), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the same devices list that the DeviceListAdapter was built
                        // on, so the row tapped is the device stored.
                        BluetoothDevice device = devices.get(which);
                        String sName;
                        try {
                            sName = device.getName();
                        } catch (SecurityException e) {
                            sName = null;
                        }
                        // Reading the device name is also guarded by the permission; when the call
                        // fails or returns null, the MAC address serves as the name as well as the
                        // value.
                        addPrinter("bluetooth", sName == null ? device.getAddress() : sName, device.getAddress());
                    }
                }).show();
    }

    public void onClickAddWifi(View v) {
        final EditText editIp = new EditText(this);
        editIp.setHint(getString(R.string.scr_print_ip));
        editIp.setInputType(InputType.TYPE_CLASS_TEXT);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.scr_print_add_wifi))
                .setView(editIp)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String sIp = editIp.getText().toString().trim();
                        // Only a blank entry is refused; the text is stored as the printer's
                        // address without further checks, and the alias becomes "WiFi " followed
                        // by it.
                        if (!sIp.isEmpty()) {
                            addPrinter("wifi", "WiFi " + sIp, sIp);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
