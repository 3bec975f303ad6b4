/*
 * Prints the receipt held in the static mPrintSlip by drawing each section (logo, header, company
 * detail, item rows, totals, payments, footer) into bitmaps and sending them to one or more
 * Bluetooth or Wi-Fi printers. On open, loadFromDB lists the printers saved for the calling
 * activity as checkbox rows and steps through them on a main-looper Handler, connecting and
 * printing to each checked one; savetransection does the same from the rows on screen after saving
 * the choices. The isWorking flag keeps printers one at a time: it is set before a connection
 * starts, and the stepping runnable re-polls every 500 ms until a finished or failed print clears
 * it. isPrintSuccess carries failure across printers and decides whether the sale is marked
 * printed or the activity finishes. width, iFSize and iSpaceV are shared layout values that each
 * printer's settings overwrite.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dravalor.jpos.image.ImageLoader;
import com.dravalor.jpos.image.MobileImageConverter;
import com.dravalor.jpos.printer.ESCPOSPrinter;
import com.dravalor.port.android.WiFiPort;
import com.dravalor.request.android.RequestHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PrintSlipActivity extends AppCompatActivity {

    /**
     * Receipt model shared by every instance. It must be set through setmPrintSlip or directly
     * before the activity starts, because onCreate reads it at once through loadlLayoutImage;
     * printSlip also overwrites it with the model it is given.
     */
    public static modelPrintSlip mPrintSlip;
    public static byte[] SELECT_BIT_IMAGE_MODE = { 0x1b, 0x2a };

    private Button buttonPf = null;
    private Button buttonCash = null;
    private Button buttonCut = null;
    private Button buttonConnect = null;
    private EditText mprintfData = null;
    private TextView mprintfLog = null;
    private TextView mTipTextView = null;
    private Spinner mSpinner = null;
    private ArrayAdapter<String> mArrayAdapter;
    TextView textView;
    private List<String> mpairedDeviceList = new ArrayList<String>();
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothDevice mBluetoothDevice = null;
    /**
     * Opened by Connected. printSlip takes its output stream, and both are closed 5 seconds after
     * a Bluetooth print finishes.
     */
    private BluetoothSocket mBluetoothSocket = null;
    /**
     * Target of every raw Bluetooth write in printFromImage, divideBitmap and printSlip. It is
     * only valid from printSlip's getOutputStream call until the delayed close.
     */
    OutputStream mOutputStream = null;
    private final byte[] PRINT_AND_FEED_PAPER = { 0x1b, 0x4a, 0 };
    /**
     * Written after the footer on Bluetooth printers, followed by ESC_m and then OPEN_CASH_DRAWER,
     * in that order.
     */
    private final byte[] PRINT_AND_FEED_PAPER2 = { 0x0a, 0x0a, 0x0a};

    private final byte[] OPEN_CASH_DRAWER = { 0x1b, 0x70, 0x00, 100, (byte)200};

    private final byte[] ESC_m = { 0x1b, 0x6d };

    Set<BluetoothDevice> pairedDevices = null;
    Context ctx;

    ArrayList<byte[]> list = new ArrayList<>();
    boolean isBluetooth = false;
    boolean isWifi = false;
    private ESCPOSPrinter posPtr;

    /**
     * Printer-type codes passed to printSlip and printFromImage. Type 1 writes raw bytes to the
     * Bluetooth stream; type 2 goes through posPtr over the Wi-Fi port.
     */
    final int BLUETOOTH_PRINTER = 1;
    final int DRAVALOR_WIFI_PRINTER = 2;

    EditText  edtWifi = null;

    /**
     * True while one printer's connect-and-print cycle is running. It is set before Connected or
     * connetNet. It is cleared by the delayed close in printSlip, by printSlip's IOException
     * handler, by a failed Bluetooth or Wi-Fi connect, by a failed Wi-Fi status check, by the
     * loadFromDB dialog's negative button, and in onDestroy.
     */
    volatile boolean isWorking = false;
    // Set in onDestroy so that the printer-stepping runnables stop.
    boolean isScreenDestroyed = false;

    String sActivityName = "";
    /**
     * Reset to true at the start of each run. It is set false by connection and print failures
     * and by the dialog buttons. At the end of loadFromDB's loop it gates upDateDocument; at the
     * end of savetransection it gates finish.
     */
    volatile boolean isPrintSuccess = true;
    private final char ESC = '\u001b';
    /**
     * RFCOMM service UUID passed to createRfcommSocketToServiceRecord when a Bluetooth printer
     * connects.
     */
    private final static UUID SPP_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Replaces the log text rather than appending to it. mprintfLog is assigned in onCreate, so
     * this must not be called before then.
     */
    private void PrintfLogs(String msg)
    {
        TextView log_data = mprintfLog;
        log_data.setText(msg);
    }

    /**
     * Order matters. The barcode scanner is closed first and is reopened in onDestroy. The Wi-Fi
     * port singleton, Bluetooth adapter and posPtr must exist before any printing.
     * loadlLayoutImage needs mPrintSlip already set. Printer loading is posted 100 ms later so
     * that it runs after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setTitle("Printer");
        setContentView(R.layout.activity_print_slip);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Paired with DetectScanBarcodeBluetooth in onDestroy, so the scanner connection is
        // released only while this screen is open.
        new ScanbarcodeBluetooth().closeDevice();
        wifiPort = WiFiPort.getInstance();
        ctx = this;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mprintfLog = findViewById(R.id.TextLogs);
        final Intent intent = getIntent();
        // Key used to look up and save this screen's printer choices in dbPrintSetting, and
        // compared in upDateDocument.
        sActivityName = intent.getStringExtra("s_activity_name");
        this.posPtr = new ESCPOSPrinter();
        loadlLayoutImage();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFromDB(sActivityName);
            }
        },100);

    }

    /**
     * Writes the company-detail text into mPrintSlip in the same format printSlip uses, and loads
     * and scales the logo the same way. A null logo in the model falls back to the company image
     * stored in the database.
     */
    private void loadlLayoutImage()
    {
        String tel = mPrintSlip.getsTel();
        String vatType = mPrintSlip.getsVatType();
        String receipt = mPrintSlip.getsReceipt();
        String posPermit = mPrintSlip.getsPOSPermit();
        String taxID = mPrintSlip.getsTaxID();
        String dateTime = mPrintSlip.getsDateTime();
        // Each field lands on its own line after a leading space, for example "\n TAX INVOICE(ABB)
        // TAX ID# <taxID>\n POS PERMIT <permit>\n <dateTime>\n Rcpt <receipt>". drawText later
        // breaks the bitmap at these newlines.
        mPrintSlip.setsComDetial("\n TAX INVOICE(ABB) TAX ID# "+taxID +"\n POS PERMIT "+posPermit+"\n "+dateTime +"\n Rcpt "+receipt);
        String sDetail = mPrintSlip.getsComHeader();
        Bitmap imgLogo = mPrintSlip.getLogo();
        if(imgLogo == null)
            imgLogo =  loadFromLogo();
        if(imgLogo != null) {
            Bitmap bitmapLogo = resizePic(imgLogo,100);
            bitmapLogo = upsizePic(bitmapLogo,100);
        }
        // Loop item detail
        ArrayList<modelItemSlip> itemSlip = mPrintSlip.getmItemDetail();
        int iRow = itemSlip.size();
        for(int i=0;i<iRow;i++)
        {
            modelItemSlip item = itemSlip.get(i);
            String sName = item.getsName();
            String sQty = item.getsQty();
            String sAmt = item.getsPrice();
        }
    }

    /**
     * Has two modes. If settings exist for this activity, every saved printer with an address is
     * shown, and those stored with printer_choose "1" are printed to automatically, one at a time.
     * Otherwise all configured printers are listed unchecked for the user to pick and confirm with
     * the done action. If none are configured at all, a dialog offers the settings screen or
     * closes this one. A null cursor shows nothing.
     */
    private void loadFromDB(String sActName )
    {
        LinearLayout llChoose = findViewById(R.id.llChoose);
        llChoose.removeAllViews();
        final LayoutInflater layoutInflater = getLayoutInflater();

        final dbPrintSetting printSetting = new dbPrintSetting(this);
       Cursor cursor = printSetting.getItemHasVal(sActName);

       if(cursor != null)
       {
           final int iRow = cursor.getCount();

           if( iRow > 0)
           {
               cursor.moveToFirst();
               Intent intent = getIntent();
               sActivityName = intent.getStringExtra("s_activity_name");

               // Cancelable dialog. Its negative button marks the run as failed and clears
               // isWorking, so the stepping runnable moves on to the next row and the sale is not
               // marked printed.
               mProgressDialog = new ProgressDialog(this);
               //Progress dialog title & message
               mProgressDialog.setTitle("Printing");
               mProgressDialog.setMessage("กรุณารอสักครู่...");
               mProgressDialog.setCancelable(true);
               mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "แก้ไข", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       isPrintSuccess = false;
                       isWorking = false;
                       dialog.dismiss();
                   }
               });
               mProgressDialog.show();
               isPrintSuccess = true;
               cursor.moveToFirst();
               // iLoop is a shared field that both this loop and savetransection reset to 0. It
               // counts the rows already handled.
               iLoop = 0;
               final Cursor finalCursor = cursor;
               final LayoutInflater finalInflater = layoutInflater;
               final Handler handler = new Handler(Looper.getMainLooper());
               // Each run handles one cursor row and then reschedules itself, so connections
               // start from the main looper one after another. While isWorking is set it only
               // re-polls every 500 ms. Once all iRow rows are consumed, it marks the document
               // printed if nothing failed, dismisses the dialog and closes the cursor.
               handler.post(new Runnable() {
                   @Override
                   public void run() {
                       if(isScreenDestroyed)
                       {
                           finalCursor.close();
                           return;
                       }
                       if(isWorking)
                       {
                           handler.postDelayed(this,500);
                           return;
                       }
                       if(iLoop >= iRow)
                       {
                               // end loop success update db/ if isPrintSuccess == true
                           if(isPrintSuccess)
                           {
                               upDateDocument(sActivityName);
                           }
                           mProgressDialog.dismiss();
                           finalCursor.close();
                           return;
                       }
                       // The column names do not match their roles. printer_name is the label
                       // combined into the Bluetooth string; printer_value (read into sType) is
                       // the address, used as the MAC tail for Bluetooth or the host for Wi-Fi;
                       // printer_type (read into sWifi) is "bluetooth" or something else.
                       final String sAllin = finalCursor.getString(finalCursor.getColumnIndex("printer_allis"));
                       final String sValue = finalCursor.getString(finalCursor.getColumnIndex("printer_name"));
                       String sType = finalCursor.getString(finalCursor.getColumnIndex("printer_value"));
                       final String sNo   = finalCursor.getString(finalCursor.getColumnIndex("printer_no"));
                       final String isChoose  = finalCursor.getString(finalCursor.getColumnIndex("printer_choose"));

                       // A row with no address adds no view but still advances the cursor and
                       // iLoop through the else branch below.
                       if(sType == null)
                           sType = "";
                       if(!sType.isEmpty())
                       {
                           // width is overwritten by each row shown. Because printSlip runs only
                           // after this row's connection succeeds, and the next row waits on
                           // isWorking, the print uses this row's width.
                           width = finalCursor.getInt(finalCursor.getColumnIndex("printer_width"));
                           String sWidth = finalCursor.getString(finalCursor.getColumnIndex("printer_width"));
                           String sWifi  = finalCursor.getString(finalCursor.getColumnIndex("printer_type"));
                           LinearLayout ll = (LinearLayout) finalInflater.inflate(R.layout.ll_checkbox_printer, llChoose, false);

                           CheckBox ckSelect = ll.findViewById(R.id.ckSelect);
                           TextView txtName = ll.findViewById(R.id.txtName);
                           TextView txtVal  = ll.findViewById(R.id.txtVal);
                           TextView txtType = ll.findViewById(R.id.txtType);
                           TextView txtNo   = ll.findViewById(R.id.txtNo);
                           TextView txtWidth = ll.findViewById(R.id.txtWidth);

                           ckSelect.setText(sAllin);
                           txtName.setText(sValue);
                           txtVal.setText(sType);
                           txtType.setText(sWifi);
                           txtNo.setText(sNo);
                           txtWidth.setText(sWidth);
                           llChoose.addView(ll);
                           // The cursor and counter advance before connecting, so the next run
                           // reads the next row whether or not this one prints.
                           finalCursor.moveToNext();
                           iLoop++;
                           if(isChoose.equalsIgnoreCase("1"))
                           {
                               // Set before connecting, so the run scheduled below waits for this
                               // printer instead of reading the next row.
                               isWorking = true;
                               ckSelect.setChecked(true);
                               if(sWifi.equalsIgnoreCase("bluetooth"))
                               {
                                   // Connected takes the last 17 characters of this "name#address"
                                   // string as the MAC address.
                                   Connected(sValue+"#"+sType);
                               }
                               else
                               {
                                   connetNet(sType);
                               }

                           }
                           else
                           {
                               ckSelect.setChecked(false);
                           }
                           // Shown rows wait 1000 ms before the next run; rows skipped for having
                           // no address wait only 100 ms.
                           handler.postDelayed(this,1000);
                       }
                       else
                       {

                           finalCursor.moveToNext();
                           iLoop++;
                           handler.postDelayed(this,100);
                       }
                   }
               });
           }
           else
           {
               // Fallback when this activity has no saved choices. All printers are listed
               // unchecked and nothing prints until the user runs savetransection from the done
               // menu item.
               final Cursor c  =   printSetting.getAll();
               cursor.close();
               final int count = c.getCount();
               if(count > 0)
               {
                   c.moveToFirst();
                   for(int i=0;i<count;i++)
                   {
                       String sAllin = c.getString(c.getColumnIndex("printer_allis"));
                       String sValue = c.getString(c.getColumnIndex("printer_name"));
                       String sType  = c.getString(c.getColumnIndex("printer_value"));
                       String sNo    = c.getString(c.getColumnIndex("printer_no"));
                       if(sType == null)
                           sType = "";
                       if(!sType.isEmpty())
                       {
                           width = c.getInt(c.getColumnIndex("printer_width"));
                           String sWidth = c.getString(c.getColumnIndex("printer_width"));
                           String sWifi  = c.getString(c.getColumnIndex("printer_type"));
                           LinearLayout ll = (LinearLayout) layoutInflater.inflate(R.layout.ll_checkbox_printer, llChoose, false);

                           CheckBox ckSelect = ll.findViewById(R.id.ckSelect);
                           TextView txtName = ll.findViewById(R.id.txtName);
                           TextView txtVal  = ll.findViewById(R.id.txtVal);
                           TextView txtType = ll.findViewById(R.id.txtType);
                           TextView txtNo   = ll.findViewById(R.id.txtNo);
                           TextView txtWidth = ll.findViewById(R.id.txtWidth);
                           txtWidth.setText(sWidth);
                           ckSelect.setChecked(false);
                           ckSelect.setText(sAllin);
                           txtName.setText(sValue);
                           txtVal.setText(sType);
                           txtType.setText(sWifi);
                           txtNo.setText(sNo);
                           llChoose.addView(ll);
                       }
                       c.moveToNext();
                   }
                   c.close();
               }
               else
               {
                   c.close();
                   // The positive button opens PrintSettingActivity with an empty "setting" extra;
                   // the negative button closes this screen.
                   DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           switch (which){
                               case DialogInterface.BUTTON_POSITIVE:
                                   Intent intent = new Intent(ctx, PrintSettingActivity.class);
                                   intent.putExtra("setting", "");
                                   startActivity(intent);
                                   break;

                               case DialogInterface.BUTTON_NEGATIVE:
                                   finish();
                                   break;
                           }
                       }
                   };

                   final LayoutInflater aDialog = this.getLayoutInflater();
                   final View dialogView =  aDialog.inflate(R.layout.alert_dialog_warning, null );
                   final AlertWarningDialog a = new AlertWarningDialog(this,"",dialogView);
                   a.setsDetail1("ตั้งค่าเครื่องพิมพ์");
                   a.setShowImage(false);
                   a.setTextFromDb();
                   a.setPositiveButton(android.R.string.yes, dialogClickListener)
                           .setNegativeButton(android.R.string.no, dialogClickListener)
                           .show();
               }
           }
       }


    }

    private void setButtonEnadle (boolean bool)
    {
        buttonPf.setEnabled(bool);
        buttonCash.setEnabled(bool);
        buttonCut.setEnabled(bool);
    }

    private static boolean isConnected = false;
    private static boolean isConnectedWifi = false;

    /**
     * Returns the static isConnected flag, which printSlip sets to false when a write fails.
     */
    public boolean getConnect() {
        return isConnected;
    }

    /**
     * Last "name#address" string passed to Connected; being static, it is shared across instances.
     */
    private static String sDevice = "";

    /**
     * Connects on a background thread, then posts printSlip to the main looper 500 ms later; the
     * method returns at once. The return value does not wait for the print. A connection failure
     * closes the socket, marks the run failed, releases isWorking and logs the exception.
     */
    private boolean Connected(String sDevice1) {
        sDevice = sDevice1;
        String chosen = sDevice;
        // the device string ends with the 17-character MAC address
        String address = chosen.substring(chosen.length() - 17);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
        try {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                mBluetoothSocket.connect();
                isBluetooth = true;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isConnect = true;

                        printSlip(mPrintSlip,BLUETOOTH_PRINTER);
                        if(!isConnect)
                        {
                            isPrintSuccess = isConnect;
                            return;
                        }
                    }
                },500);
        } catch (Exception e) {
                if(mBluetoothSocket != null) {
                    try {
                        mBluetoothSocket.close();
                    } catch (IOException ce) {
                        ce.printStackTrace();
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isPrintSuccess = false;
                        isWorking = false;
                        PrintfLogs("ConnectFailed..." + e.toString());
                    }
                });
        }
            }
        }).start();
        return isConnected;
    }

    boolean isRefresh = false;
    final Handler timerHandler = new Handler();
    /**
     * While isRefresh is true, checks _gb.lastBarcode every 300 ms. Once the value contains
     * a CR or LF, which marks a complete scan, it shows the raw value in a toast and clears it so
     * the same scan is not shown twice.
     */
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            if(!isRefresh)
                return;
            if(!_gb.lastBarcode.isEmpty())
            {
                if(_gb.lastBarcode.indexOf('\r') != -1  || _gb.lastBarcode.indexOf('\n') != -1)
                {

                    String sBarCode = _gb.lastBarcode.replace("\r","");
                    sBarCode = sBarCode.replace("\n","");
                    Toast.makeText(ctx,_gb.lastBarcode,Toast.LENGTH_LONG).show();
                    _gb.lastBarcode = "";
                }

            }
            timerHandler.postDelayed(this, 300);
        }
    };
    /**
     * Holds the status code from the last posPtr.printerSts() call.
     */
    private int rtn;

    /**
     * Extra pixel rows added under every text bitmap from drawText and drawTextItem. printSlip
     * sets it to 10 for both printer types.
     */
    int iSpaceV = 10;
    int iLoop = 0;

    /**
     * Writes an 8-byte header built from m and the four size bytes, then the image data in pieces
     * of at most 4096 bytes. For example, a 10000-byte buffer goes out as 4096, 4096 and 1808
     * bytes. Write errors are printed and mark the run failed; later pieces are still attempted,
     * and the method always returns 0.
     */
    private int divideBitmap(
            final int m,
            final int nL,
            final int nH,
            final int pL,
            final int pH,
            final byte[] buffer
    ) {
        byte[] cmd = {0x1d, 0x76, 0x30, (byte) m, (byte) nL, (byte) nH, (byte) pL, (byte) pH};
        try {
            mOutputStream.write(cmd);
        } catch (IOException e) {
            e.printStackTrace();
            isPrintSuccess = false;
        }
        // Equals min(length, 4096). A buffer of 4096 bytes or fewer takes the single-write branch
        // below.
        int chunkSize = buffer.length > 4096 ? 4096 : buffer.length;
        if(buffer.length > chunkSize) {
            byte[] dest;
            int len = buffer.length;
            int offset = 0;
            while(len > 0) {
                if (len > chunkSize) {
                    dest = new byte[chunkSize];
                    System.arraycopy(buffer, offset, dest, 0, chunkSize);
                    try {
                        mOutputStream.write(dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                        isPrintSuccess = false;
                    }
                    offset += chunkSize;
                } else {
                    dest = new byte[len];
                    System.arraycopy(buffer, offset, dest, 0, len);
                    try {
                        mOutputStream.write(dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                        isPrintSuccess = false;
                    }
                    offset += len;
                }
                // Remaining bytes are recomputed from offset rather than decremented, so the loop
                // ends exactly when offset reaches buffer.length.
                len = buffer.length - offset;
            }
        } else {
            try {
                mOutputStream.write(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                isPrintSuccess = false;
            }
        }
        return 0;
    }

    /**
     * Both printer paths first paint every pixel whose value is exactly 0 white. Those are the
     * unpainted transparent background of the ARGB_4444 bitmaps from drawText, drawTextItem and
     * drawLogo, which would otherwise reach the converter as zero-valued pixels. This changes the
     * bitmap passed in, so it must be mutable.
     */
    private void printFromImage(Bitmap bitmap,int printerType)
    {
        if(printerType == BLUETOOTH_PRINTER)
        {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            for (int xPos = 0; xPos<w; xPos++) {

                for (int yPos = 0; yPos < h; yPos++) {
                    int pixel = bitmap.getPixel(xPos, yPos);
                    if(pixel ==0){
                        bitmap.setPixel(xPos, yPos, Color.WHITE);
                    }
                }
            }
            byte mData[] = null;
            ImageLoader mImageLoader = new ImageLoader();
            MobileImageConverter mMobileImageConverter = new MobileImageConverter();
            // If the loader returns null, nothing is written for this bitmap and no error is
            // recorded.
            int[][] pixels = mImageLoader.getByteArray(bitmap);
            if(pixels != null) {
                mData = mMobileImageConverter.convertBitImage(pixels,mImageLoader.getThresHoldValue());
                // The same value 0 goes into the align command and becomes divideBitmap's m
                // parameter. The size bytes come straight from the converter's getxL, getxH, getyL
                // and getyH after convertBitImage.
                byte alignment = 0;
                try {
                    byte align[] = {0x1B, 0x61, alignment};
                    mOutputStream.write(align);
                    divideBitmap(alignment,mMobileImageConverter.getxL(),mMobileImageConverter.getxH(),
                            mMobileImageConverter.getyL(),
                            mMobileImageConverter.getyH(),
                            mData);
                } catch (IOException e) {
                    e.printStackTrace();
                    isPrintSuccess = false;
                }
            }
        }
        else if(printerType == DRAVALOR_WIFI_PRINTER)
        {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            for (int xPos = 0; xPos<w; xPos++) {

                for (int yPos = 0; yPos<h; yPos++) {
                    int pixel = bitmap.getPixel(xPos, yPos);
                    if(pixel ==0){
                        bitmap.setPixel(xPos, yPos, Color.WHITE);
                    }
                }
            }
            try {
                // IOException is printed and marks the run failed, so a failed bitmap on Wi-Fi
                // keeps the sale from being marked printed.
                posPtr.printBitmap(bitmap,0);
            } catch (IOException e) {
                e.printStackTrace();
                isPrintSuccess = false;
            }
        }

    }

    /**
     * Concatenates a command prefix with its argument bytes, for example {a, b} with c gives {a,
     * b, c}.
     */
    private byte[] buildPOSCommand(byte[] cmd, final byte... arg) {
        final byte[] baReturn = new byte[cmd.length + arg.length];
        System.arraycopy(cmd, 0, baReturn, 0, cmd.length);
        System.arraycopy(arg, 0, baReturn, cmd.length, arg.length);
        return baReturn;
    }

    /**
     * Returns one bit per pixel in row-major order, set for dark pixels. Gray is 0.2989R + 0.5870G
     * + 0.1140B. Pure red gives (int) 76.2 = 76, which is not above 127, so its bit is set. White
     * gives 254 and stays clear. Alpha is ignored except that a pixel equal to 0 is always clear.
     */
    private BitSet getBitsImageData(final Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int offset = 0;
        final BitSet bits = new BitSet(width * height);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                final int color = pixels[offset];
                final int R = Color.red(color);
                final int G = Color.green(color);
                final int B = Color.blue(color);
                final int gray = (int)(0.2989 * R + 0.5870 * G + 0.1140 * B);
                bits.set(offset++, !(gray > 127 || color == 0));
            }
        }
        return bits;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        MenuItem item = menu.findItem(R.id.action_refresh);
        item.setVisible(true);
        return true;
    }

    /**
     * The home button goes back, done saves the choices and prints, refresh relists all printers,
     * and settings is consumed without action. The other items also fall through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        else if (id == android.R.id.home) {
            onBackPressed();
        }
        else if (id == R.id.action_done) {
            savetransection();
        }
        else if (id == R.id.action_refresh) {
            loadAllItem();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks the printer rows currently on screen. For each row it saves the row's values and
     * whether it is checked under this activity and printer_no, which loadFromDB later reads to
     * auto-print. It then connects and prints to checked rows one at a time. When every row is
     * handled and nothing failed, the screen finishes.
     */
    private void savetransection()
    {
        isPrintSuccess = true;
        final LinearLayout llChoose = (LinearLayout)findViewById(R.id.llChoose);
        int iChild = llChoose.getChildCount();
        Intent intent = getIntent();
        sActivityName = intent.getStringExtra("s_activity_name");

        mProgressDialog = new ProgressDialog(this);
        //Progress dialog title & message
        mProgressDialog.setTitle("Printing");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        // Not cancelable. Unlike loadFromDB's dialog, its negative button only marks failure and
        // leaves isWorking as it is.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "แก้ไข", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isPrintSuccess = false;
                dialog.dismiss();
            }
        });
        mProgressDialog.show();

        final Handler handler = new Handler(Looper.getMainLooper());
        iLoop = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(isScreenDestroyed)
                    return;
                // This end check also requires isWorking to be clear, so once the last row has
                // started, the final pass waits for that printer's job to clear isWorking.
                if(iLoop >= iChild && !isWorking)
                {
                    if(isPrintSuccess)
                    {
                        finish();
                    }
                    mProgressDialog.dismiss();
                    return;
                }
                if(isWorking)
                {
                    handler.postDelayed(this,500);
                    return;
                }
                LinearLayout ll = (LinearLayout)llChoose.getChildAt(iLoop);
                CheckBox ckSelect = ll.findViewById(R.id.ckSelect);
                TextView txtName = ll.findViewById(R.id.txtName);
                TextView txtVal  = ll.findViewById(R.id.txtVal);
                TextView txtType = ll.findViewById(R.id.txtType);
                TextView txtNo   = ll.findViewById(R.id.txtNo);
                TextView txtWidth = ll.findViewById(R.id.txtWidth);

                String sType = txtType.getText().toString().trim();
                String sName = txtName.getText().toString().trim();
                String sVal  = txtVal.getText().toString().trim();
                String sAllin = ckSelect.getText().toString().trim();
                String sNo   = txtNo.getText().toString().trim();
                String sWidth = txtWidth.getText().toString().trim();
                // An empty width becomes 0, and printSlip raises any width below 350 to 500. A
                // non-numeric width makes Integer.valueOf throw.
                if(sWidth.isEmpty()) sWidth = "0";
                width = Integer.valueOf(sWidth);
                dbPrintSetting printSetting = new dbPrintSetting(ctx);
                ContentValues values        = new ContentValues();
                values.put("printer_value",sVal);
                values.put("printer_name",sName);
                values.put("printer_type",sType);
                values.put("printer_allis",sAllin);
                values.put("printer_no",sNo);
                values.put("printer_width",sWidth);
                values.put("s_activity_name",sActivityName);
                // Advanced before connecting, so the next pass reads the next row even if this
                // printer fails.
                iLoop++;
                if(ckSelect.isChecked())
                {
                    // save is check =1;
                    values.put("printer_choose","1");
                    // printer_choose "1" is what loadFromDB checks to reconnect to this printer
                    // automatically the next time.
                    printSetting.insertActivity(sActivityName,sNo,values);
                    isWorking = true;
                    if(sType.equalsIgnoreCase("bluetooth"))
                    {
                        Connected(sName+"#"+sVal);
                    }
                    else
                    {
                        connetNet(sVal);
                    }
                    handler.postDelayed(this,1000);
                }
                else
                {
                    values.put("printer_choose","0");
                    printSetting.insertActivity(sActivityName,sNo,values);
                    handler.postDelayed(this,100);
                }



            }
        });

    }

    /**
     * Draws black text wrapped at textWidth into a bitmap textWidth pixels wide and the layout
     * height plus iSpaceV pixels tall. The background is left unpainted. The spacingMult argument
     * is passed in StaticLayout's spacingAdd position with the multiplier fixed at 1.0, so it adds
     * that many pixels between lines.
     */
    public Bitmap drawText(String text, int textWidth, int textSize, Layout.Alignment textAlignment, float spacingMult)
    {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        // SRC makes each glyph replace the destination pixels instead of blending with them.
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        textPaint.setTextSize(textSize);
        StaticLayout myStaticLayout = new StaticLayout(text, textPaint, textWidth, textAlignment, 1.0f, spacingMult, false);
        Bitmap bitmap = Bitmap.createBitmap(textWidth, myStaticLayout.getHeight()+iSpaceV, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        canvas.translate(0,0);
        myStaticLayout.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    /**
     * Draws the name left-aligned and wrapped to two-thirds of textWidth, and draws the amount
     * right-aligned across the full width on a second bitmap. The amount is then merged under the
     * name. With width 500 the name column is 500 - 500/3 = 334 pixels. The result height comes
     * from the name layout only, so an amount with more lines than the name is cut off.
     */
    public Bitmap drawTextItem(String sName,String sAmt,int textWidth, int textSize, float spacingMult)
    {

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        StaticLayout staticLayout = new StaticLayout(sName, textPaint, textWidth - textWidth/3 , Layout.Alignment.ALIGN_NORMAL, 1.0f, spacingMult, false);
        StaticLayout staticLayoutAmt = new StaticLayout(sAmt, textPaint, textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, spacingMult, false);
        Bitmap bitmap = Bitmap.createBitmap(textWidth, staticLayout.getHeight()+iSpaceV, Bitmap.Config.ARGB_4444);
        Bitmap bitmap1 = Bitmap.createBitmap(textWidth, staticLayoutAmt.getHeight()+iSpaceV, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Canvas canvasA = new Canvas(bitmap1);
        canvas.save();
        canvas.translate(0,0);
        canvasA.save();
        canvasA.translate(0,0);
        staticLayout.draw(canvas);
        staticLayoutAmt.draw(canvasA);

        // overlay the right-aligned amount onto the item name
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        // DST_OVER keeps the name pixels already in the bitmap on top and fills the amount only
        // where the name bitmap is still transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        Canvas c = new Canvas(bitmap);
        c.drawBitmap(bitmap1, 0, 0, paint);
        return bitmap;
    }

    /**
     * The parameter named height is used as the canvas width: the logo is centred horizontally on
     * a canvas that is height wide and as tall as the logo. A 100-pixel-wide logo on width 500
     * starts at x = (500 - 100) / 2 = 200. A logo wider than the canvas gets a negative x and is
     * clipped on both sides.
     */
    public Bitmap drawLogo(Bitmap bitmapLogo,int height,float spacingMult)
    {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        StaticLayout staticLayout = new StaticLayout("", textPaint, height, Layout.Alignment.ALIGN_CENTER, 1.0f, spacingMult, false);
        Bitmap bitmap = Bitmap.createBitmap(height,bitmapLogo.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        int x = (height - bitmapLogo.getWidth())/2;
        canvas.drawBitmap(bitmapLogo, x, 0, paint);
        return bitmap;
    }

    ProgressDialog mProgressDialog;
    /**
     * Paper width in pixels. It is overwritten from each printer row's printer_width and
     * normalized in printSlip.
     */
    int width = 500;
    int iFSize = 24;
    boolean isConnect = false;

    /**
     * Draws each receipt section to a bitmap and sends it to the printer at once, then finishes
     * with feed, cut and drawer commands. Releasing the connection and isWorking is scheduled
     * after a delay. For Bluetooth, Connected must already have opened mBluetoothSocket; for
     * Wi-Fi, the port must already be connected.
     */
    public void printSlip(modelPrintSlip mPrintSlip, int printerType)
    {
        try {
             // Widths below 350 print at 500. Font size is 24 above 450 and 22 below it. At
             // exactly 450 the previous iFSize is kept. For example, 384 gives 22, 576 gives 24,
             // and 200 becomes 500 and gives 24.
             if(width < 350)
             {
                 width = 500;
             }
            PrintSlipActivity.mPrintSlip = mPrintSlip;
            if(width > 450)
                iFSize = 24;
            else if(width < 450)
                iFSize = 22;

            if(printerType == BLUETOOTH_PRINTER)
            {
                mOutputStream = mBluetoothSocket.getOutputStream();

                iSpaceV = 10;
            }
            else if(printerType == DRAVALOR_WIFI_PRINTER)
            {
                iSpaceV = 10;
            }

            String sTel = mPrintSlip.getsTel();
            String sVatType = mPrintSlip.getsVatType();
            String sReceipt = mPrintSlip.getsReceipt();
            String sPOSPermit = mPrintSlip.getsPOSPermit();
            String sTaxID   = mPrintSlip.getsTaxID();
            String sdDateTime = mPrintSlip.getsDateTime();

            mPrintSlip.setsComDetial("\n TAX INVOICE(ABB) TAX ID# "+sTaxID +"\n POS PERMIT "+sPOSPermit+"\n "+sdDateTime +"\n Rcpt "+sReceipt);

            String sDetail = mPrintSlip.getsComHeader();



            Bitmap imgLogo = mPrintSlip.getLogo();
            if(imgLogo == null)
                imgLogo =  loadFromLogo();
            // print logo, when the shop has one
            Bitmap bitmap = null;
            if(imgLogo != null) {
                Bitmap bitmapLogo = resizePic(imgLogo,100);
                bitmapLogo = upsizePic(bitmapLogo,100);
                bitmap  = drawLogo(bitmapLogo,width,0);
                printFromImage(bitmap,printerType);
            }
            // The header is centred and drawn 6 pixels larger than the body font.
            bitmap  = drawText(sDetail,width,iFSize+6, Layout.Alignment.ALIGN_CENTER,0);
            printFromImage(bitmap,printerType);
            bitmap  = drawText(mPrintSlip.getsComDetial(),width,iFSize, Layout.Alignment.ALIGN_NORMAL,0);
            printFromImage(bitmap,printerType);

            // Loop item detail
            ArrayList<modelItemSlip> itemSlip = mPrintSlip.getmItemDetail();
            int iRow = itemSlip.size();
            for(int i=0;i<iRow;i++)
            {
                modelItemSlip item = itemSlip.get(i);
                String sName = item.getsName();
                String sQty = item.getsQty();
                String sAmt = item.getsPrice();
                String sNameItem = sQty+"  "+sName;
                // A "qty  name" line longer than 30 characters is rebuilt word by word. Each word
                // is appended with a trailing space while the running line stays within 40
                // characters. A word that would pass that limit goes after a newline and a
                // three-space indent, and the running count restarts at zero. Splitting on single
                // spaces yields an empty token between qty and name, which puts the double space
                // back.
                if(sNameItem.length() > 30)
                {
                    // wrap long item names onto indented lines
                    String[] cols = sNameItem.split(" ");
                    sNameItem = "";
                    sName = "";
                    int sLen = cols.length;
                    for(int nIndex=0;nIndex<sLen;nIndex++)
                    {
                        String st = cols[nIndex];
                        if((sNameItem+st).length() <= 40)
                        {
                            sNameItem += st+" ";
                            sName += st+" ";
                        }
                        else
                        {
                            sName += "\n   "+st;
                            sNameItem = "";
                        }
                    }
                    sNameItem = sName;
                    bitmap      =  drawTextItem(sNameItem,sAmt ,width,iFSize,0);
                }
                else
                    bitmap  =  drawTextItem(sNameItem,sAmt ,width,iFSize,0);
                printFromImage(bitmap,printerType);
            }

            // The -5 spacing pulls the lines of the Total row 5 pixels closer together.
            bitmap      =  drawTextItem("Total",mPrintSlip.getsTotal() ,width,iFSize,-5);
            printFromImage(bitmap,printerType);
            // Discount and Net rows print only when the discount text is not exactly "0.00". This
            // is a string comparison, so "0" or "0.000" still prints them.
            if(!mPrintSlip.getsDiscount().equalsIgnoreCase("0.00"))
            {
                bitmap  = drawTextItem("Discount",mPrintSlip.getsDiscount(),width,iFSize,0);
                printFromImage(bitmap,printerType);
                bitmap  = drawTextItem("Net",mPrintSlip.getsNet(),width,iFSize,0);
                printFromImage(bitmap,printerType);
            }
            // The deposit row is printed when getsDepositAmt is not exactly "0.00".
            if(!mPrintSlip.getsDepositAmt().equalsIgnoreCase("0.00"))
            {
                bitmap  = drawTextItem("มัดจำ",mPrintSlip.getsDepositAmt(),width,iFSize,0);
                printFromImage(bitmap,printerType);
            }
            // BOTH prints cash, credit and change. CASH prints cash and change. CREDIT and any
            // other pay type print one row labelled with the pay type and showing the getsCash
            // amount.
            if(mPrintSlip.getsPayType().equalsIgnoreCase("BOTH"))
            {
                bitmap  = drawTextItem("CASH",mPrintSlip.getsCash(),width,iFSize,0);
                printFromImage(bitmap,printerType);
                bitmap  = drawTextItem("CREDIT",mPrintSlip.getsCredit(),width,iFSize,0);
                printFromImage(bitmap,printerType);
                bitmap  = drawTextItem("Change CASH",mPrintSlip.getsChange(),width,iFSize,0);
                printFromImage(bitmap,printerType);
            }
            else if(mPrintSlip.getsPayType().equalsIgnoreCase("CASH"))
            {
                bitmap  = drawTextItem(mPrintSlip.getsPayType(),mPrintSlip.getsCash(),width,iFSize,0);
                printFromImage(bitmap,printerType);
                bitmap  = drawTextItem("Change CASH",mPrintSlip.getsChange(),width,iFSize,0);
                printFromImage(bitmap,printerType);
            }
            else if(mPrintSlip.getsPayType().equalsIgnoreCase("CREDIT"))
            {
                bitmap  = drawTextItem(mPrintSlip.getsPayType(),mPrintSlip.getsCash(),width,iFSize,0);
                printFromImage(bitmap,printerType);
            }
            else
            {
                bitmap  = drawTextItem(mPrintSlip.getsPayType(),mPrintSlip.getsCash(),width,iFSize,0);
                printFromImage(bitmap,printerType);
            }

            bitmap  = drawText("Tel "+sTel+" \n "+mPrintSlip.getsFooter(),width,iFSize, Layout.Alignment.ALIGN_CENTER,0);
            printFromImage(bitmap,printerType);

            if(printerType == BLUETOOTH_PRINTER) {
                mOutputStream.write(PRINT_AND_FEED_PAPER2);
                mOutputStream.write(ESC_m);
                mOutputStream.write(OPEN_CASH_DRAWER);
                mOutputStream.flush();
            }
            else if(printerType == DRAVALOR_WIFI_PRINTER)
            {
                try {
                    // In oder to know the printer's status, invoke "printerSts()" method.
                    if (( rtn = posPtr.printerSts()) != 0) {
                        isPrintSuccess = false;
                        isWorking = false;
                        wifiDisConn();
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    isPrintSuccess = false;
                    isWorking = false;
                    try {
                        wifiDisConn();
                    } catch (Exception de) {
                        de.printStackTrace();
                    }
                    return;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // make the line feed
                posPtr.lineFeed(4);
                //  make the cutting
                posPtr.cutPaper();
                posPtr.openDrawer(0,100,200);
            }
            if(printerType == BLUETOOTH_PRINTER) {
                // The stream and socket stay open for 5 seconds before closing. Clearing isWorking
                // only here keeps the stepping runnable from opening the next connection while
                // this one is still open.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mOutputStream.close();
                            mBluetoothSocket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        isWorking = false;
                    }
                }, 5000);
            }
            else if(printerType == DRAVALOR_WIFI_PRINTER) {
                // The Wi-Fi port is disconnected 1 second later through wifiDisConn, and only then
                // is isWorking released for the next printer.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            wifiDisConn();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        isWorking = false;
                    }
                }, 1000);
            }


            // Logged as soon as the bytes are queued, before the delayed close has run.
            PrintfLogs("Data sent successfully...");
        } catch (IOException ex) {
            ex.printStackTrace();
            PrintfLogs("Print faild..." + ex.getMessage());
            isConnected = false;
            isPrintSuccess = false;
            if(printerType == BLUETOOTH_PRINTER) {
                try {
                    mBluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            isWorking = false;
        }
    }

    /**
     * RequestHandler thread started by connTask after each successful Wi-Fi connect and
     * interrupted by wifiDisConn.
     */
    private Thread hThread;

    /**
     * Grows both sides by 1.2 until the width reaches maxSize. For example, width 60 goes to 72,
     * then 86, then 103, and stops. Each step must grow the width, so the width must be at least
     * 5: 4 × 1.2 = 4.8 truncates back to 4.
     */
    private Bitmap upsizePic(Bitmap image, int maxSize) {

        while((image.getWidth() < maxSize)) {
            int w = (int) (image.getWidth() * 1.2);
            int h = (int) (image.getHeight() * 1.2);
            image = Bitmap.createScaledBitmap(image,w , h, true);

        }
        return image;
    }

    /**
     * Shrinks both sides by 0.8 while both are above maxSize, stopping once either side is at or
     * below it. For example, 400×300 goes to 320×240, 256×192, 204×153, 163×122 and 130×97;
     * upsizePic then leaves the 130 width unchanged.
     */
    private Bitmap resizePic(Bitmap image, int maxSize) {
        while((image.getWidth() > maxSize) && (image.getHeight() > maxSize))
        {

            int w = (int) (image.getWidth() * 0.8);
            int h = (int) (image.getHeight() * 0.8);
            image = Bitmap.createScaledBitmap(image,w , h, true);

        }

        return image;
    }

    /**
     * Looks up the company's s_main_image key, fetches its Base64 text from dbImage and decodes it
     * into a bitmap. It returns null when there is no company row, no key, no stored image, or
     * bytes BitmapFactory cannot decode.
     */
    private Bitmap loadFromLogo()
    {
        byte[] decodedString  = null;
        String sImageBase64  =  null;
        Bitmap bitmap = null;
        dbCompany company = new dbCompany(ctx);
        Cursor c = company.getCompany();
        int iRow = c.getCount();
        if(iRow > 0)
        {
            String sLogo = c.getString(c.getColumnIndex("s_main_image"));
            if(sLogo != null)
            {
                dbImage dbI = new dbImage(ctx);
                sImageBase64 = dbI.getImage(sLogo);
                dbI.close();
            }

            if(sImageBase64 != null)
            {
                decodedString = Base64.decode(sImageBase64, Base64.DEFAULT);
            }
            if(decodedString != null)
            {
                ByteArrayInputStream bais = new ByteArrayInputStream(decodedString);
                bitmap  = BitmapFactory.decodeStream(bais);
            }
        }
        c.close();
        company.close();
        return bitmap;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the printer loops, clears isWorking and reopens the barcode scanner that onCreate
        // closed.
        isScreenDestroyed = true;
        isWorking = false;
        new ScanbarcodeBluetooth().DetectScanBarcodeBluetooth();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Starts the barcode poll after 3 seconds. isRefresh stops a second call from posting the
     * runnable twice.
     */
    private void TimerRefresh()
    {
        if(!isRefresh)
        {
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    public modelPrintSlip getmPrintSlip() {
        return mPrintSlip;
    }

    public void setmPrintSlip(modelPrintSlip mPrintSlip) {
        PrintSlipActivity.mPrintSlip = mPrintSlip;
    }

    /**
     * WiFiPort singleton fetched in onCreate. Because it is shared, connetNet checks isConnected
     * before reconnecting.
     */
    private WiFiPort wifiPort;
    static boolean usePrinter = true;
    static int modePrinter = 0;
    /**
     * Host most recently passed to connetNet.
     */
    static String ipWifiPrinter = "203.0.113.222";
    /**
     * Sets isWorking, drops any existing connection on the shared port, then starts an
     * asynchronous connect and returns. The print happens later in connTask.onPostExecute. An
     * IOException from disconnecting releases isWorking and marks the run failed.
     */
    protected void connetNet(String sAddress){
        ipWifiPrinter = sAddress;
        try {
            isWorking  = true;
            if (!wifiPort.isConnected()){  // are we connected?
                wifiConn(ipWifiPrinter);
            }
            else {   //we are, so disconnect
                try {
                    wifiDisConn();
                    wifiConn(ipWifiPrinter);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        } catch (IOException e) {
            isWorking = false;
            isPrintSuccess = false;


        }
    }

    /**
     * Returns immediately. Each call runs a new connTask, so connection errors surface through its
     * result, not through this method.
     */
    private void wifiConn(String address) throws IOException {
        connTask conn = new connTask();
        conn.execute(
                address
        );
    }
    /**
     * Interrupts hThread, which exists only after a successful connTask, so this needs at least
     * one earlier Wi-Fi connect.
     */
    private void wifiDisConn() throws IOException, InterruptedException {
        wifiPort.disconnect();//disconnect
        hThread.interrupt();
    }

    /**
     * Connects to the host in params[0] on a background thread and returns 0 for success or -1 for
     * an IOException. On the main thread, a 0 starts the RequestHandler thread and prints to the
     * Wi-Fi printer; -1 marks the run failed and frees isWorking for the next printer.
     */
    class connTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            Integer retVal = null;
            try {
                wifiPort.connect(params[0]);
                retVal = new Integer(0);
            } catch (IOException e) {
                retVal = new Integer(-1);
                // These flags are written from the background thread here and again on the main
                // thread in onPostExecute.
                isPrintSuccess = false;
                isWorking = false;

            }
            return retVal;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if(result.intValue() == 0)
            {
                RequestHandler rh = new RequestHandler();
                hThread = new Thread(rh);
                hThread.start();
                printSlip(mPrintSlip,DRAVALOR_WIFI_PRINTER);

            }
            else
            {
                isPrintSuccess = false;
                isWorking = false;
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Refresh action. It rebuilds the list from every saved printer with an address, all
     * unchecked, like loadFromDB's fallback. width ends up holding the last listed printer's
     * width.
     */
    private void loadAllItem()
    {
        final LinearLayout llChoose = (LinearLayout)findViewById(R.id.llChoose);
        llChoose.removeAllViews();
        final LayoutInflater layoutInflater = getLayoutInflater();
        final dbPrintSetting printSetting = new dbPrintSetting(this);
        final Cursor c  =   printSetting.getAll();
        final int count = c.getCount();
        if(count > 0)
        {
            c.moveToFirst();
            for(int i=0;i<count;i++)
            {
                String sAllin = c.getString(c.getColumnIndex("printer_allis"));
                String sValue = c.getString(c.getColumnIndex("printer_name"));
                String sType  = c.getString(c.getColumnIndex("printer_value"));
                String sNo    = c.getString(c.getColumnIndex("printer_no"));
                if(sType == null)
                    sType = "";
                if(!sType.isEmpty())
                {
                    String sWifi  = c.getString(c.getColumnIndex("printer_type"));
                    LinearLayout ll = (LinearLayout) layoutInflater.inflate(R.layout.ll_checkbox_printer, llChoose, false);

                    CheckBox ckSelect = ll.findViewById(R.id.ckSelect);
                    TextView txtName = ll.findViewById(R.id.txtName);
                    TextView txtVal  = ll.findViewById(R.id.txtVal);
                    TextView txtType = ll.findViewById(R.id.txtType);
                    TextView txtNo   = ll.findViewById(R.id.txtNo);
                    width = c.getInt(c.getColumnIndex("printer_width"));
                    String sWidth = c.getString(c.getColumnIndex("printer_width"));
                    TextView txtWidth = ll.findViewById(R.id.txtWidth);
                    txtWidth.setText(sWidth);
                    ckSelect.setChecked(false);
                    ckSelect.setText(sAllin);
                    txtName.setText(sValue);
                    txtVal.setText(sType);
                    txtType.setText(sWifi);
                    txtNo.setText(sNo);
                    llChoose.addView(ll);
                }
                c.moveToNext();
            }
        }
        c.close();

    }

    /**
     * Marks the sale identified by getsGID as printed only when the caller's name equals
     * POS1Activity's class name. It finishes the screen in every case.
     */
    private void upDateDocument(String sActivityName)
    {
        if(sActivityName.equalsIgnoreCase(new POS1Activity().getClass().getName()) == true)
        {
            dbPOS pos = new dbPOS(this);
            pos.updatePrintSlip(mPrintSlip.getsGID());
        }
        finish();
    }
}
