/*
 * Shows the printers saved in the print settings as a list of checkbox rows and prints the receipt
 * held in the static mPrintSlip on every printer that is marked as chosen. Each receipt section is
 * drawn as a bitmap. For a Bluetooth printer the section goes out as raster bytes over an RFCOMM
 * socket; for a WiFi printer it goes through the Dravalor ESCPOSPrinter. Two handler-driven loops, in
 * loadFromDB and savetransection, step through the printer rows one at a time. They share the
 * iLoop counter and wait on the isWorking flag, which each print job clears from its delayed close
 * callback or on a failure. Any failure sets isPrintSuccess to false, and that decides whether the document
 * is marked printed and the activity finishes.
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

public class PrintMultiActivity extends AppCompatActivity {
	/**
	 * UUID handed to createRfcommSocketToServiceRecord in Connected to open the serial-port socket
	 * to a Bluetooth printer.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static byte[] SELECT_BIT_IMAGE_MODE = { 0x1B, 0x2A };
	private static boolean isConnected = false;
	private static boolean isConnectedWifi = false;
	/**
	 * Holds the last "name#MAC" string given to Connected.
	 */
	private static String sDevice = "";

	private ArrayAdapter<String> mArrayAdapter;
	private Button buttonPf = null;
	private Button buttonCash = null;
	private Button buttonCut = null;
	private Button buttonConnect = null;
	private EditText mprintfData = null;
	private TextView mprintfLog = null;
	private TextView mTipTextView = null;
	private Spinner mSpinner = null;
	private List<String> mpairedDeviceList = new ArrayList<String>();

	private BluetoothAdapter mBluetoothAdapter = null;		//블루투스 어댑터
	private BluetoothDevice mBluetoothDevice = null;			//블루투스 디바이스
	private BluetoothSocket mBluetoothSocket = null;
	/**
	 * Output stream of the Bluetooth socket, assigned in printSlip for TYPE 1. Every raw write in
	 * printFromImage and divideBitmap goes to it, so it must be set before those run on the
	 * Bluetooth path.
	 */
	OutputStream mOutputStream = null;

	private final byte[] PRINT_AND_FEED_PAPER = {0x1B, 0x4A, 0x00};		//아래 명령으로 종이를 이동
	private final byte[] PRINT_AND_FEED_PAPER2 = {0x0A,0x0A, 0x0A};
	private final byte[] OPEN_CASH_DRAWER = {0x1B, 0x70, 0x00, 0x64, (byte)0xC8};	//Pin2로 출력(캐쉬 서랍이 연결된 핀에 따라 00부분을 01로 변경)
	private final byte[] ESC_m = {0x1B, 0x6D};
	ProgressDialog mProgressDialog;
	Set<BluetoothDevice> pairedDevices = null;

	ArrayList<byte[]> list = new ArrayList<byte[]>();
	boolean isBluetooth = false;
	boolean isWifi = false;
	//Wifi Part
	static boolean usePrinter = true;
	static int modePrinter = 0;
	static String ipWifiPrinter = "203.0.113.222";
	/**
	 * These values match the TYPE argument that printSlip and printFromImage receive as literals:
	 * 1 for Bluetooth and 2 for the WiFi printer.
	 */
	final int BLUETOOTH_PRINTER = 1;
	final int DRAVALOR_WIFI_PRINTER = 2;

	/**
	 * Thread running a Dravalor RequestHandler, started after a successful WiFi connect and
	 * interrupted in wifiDisConn.
	 */
	private Thread hThread = null;
	EditText edtWifi = null;
	private WiFiPort wifiPort = null;
	TextView textView;


	/**
	 * Printer object used only on the WiFi path (TYPE 2) for bitmaps, status, feed, cut and
	 * drawer.
	 */
	private ESCPOSPrinter posPtr;
	/**
	 * Last printerSts result; a nonzero value ends printSlip before the paper is fed and cut.
	 */
	private int rtn;

	/**
	 * Gate between the stepping loops and a running print job. It is set true when a connection
	 * starts and set false by the delayed close callbacks, by failures, or by the progress
	 * dialog's button in loadFromDB. While it is true the loops repost themselves every 500 ms.
	 */
	volatile boolean isWorking = false;
	// Set in onDestroy so that the printer-stepping runnables stop.
	boolean isScreenDestroyed = false;
	Context ctx;
	String sActivityName = "";
	/**
	 * Starts true for each print run. Any connection or print failure, or the progress dialog's
	 * button, sets it false. Only if it is still true when all rows are done does the document get
	 * updated or the activity finish.
	 */
	volatile boolean isPrintSuccess = true;
	/**
	 * Static receipt to print, which the caller is expected to set before this activity runs.
	 * printSlip also writes its argument back here.
	 */
	public static modelPrintSlip mPrintSlip ;
	private final char ESC = 0x1B;
	/**
	 * Extra transparent pixel rows added below each rendered text bitmap.
	 */
	int iSpaceV=10;
	private void PrintfLogs(String strlogs)
	{
		// Needs mprintfLog, which onCreate looks up before any print can run.
		mprintfLog.setText(strlogs);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CsgProviderHelper.getDefaultUser(this);
		this.setTitle("Printer");
		setContentView(R.layout.activity_print_multi);

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		// WiFiPort is obtained through getInstance, so its connection state is shared across the
		// process. connetNet checks it before connecting.
		wifiPort = WiFiPort.getInstance();



		ctx = this;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		mprintfLog = (TextView) findViewById(R.id.TextLogs);

		// Name of the calling screen. It keys the print-setting rows and is compared with
		// POS1Activity's class name in upDateDocument.
		sActivityName = getIntent().getStringExtra("s_activity_name");
		posPtr = new ESCPOSPrinter();
		final Handler h = new Handler();
		// The handler is created on the main thread, so loadFromDB runs there after onCreate has
		// returned, with the content view and log view already set.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadFromDB(sActivityName);
			}
		}, 100);


	}
	/**
	 * Has three outcomes. If getItemHasVal returns rows for this activity, it lists them and
	 * prints automatically on those marked chosen. If there are none, it lists every printer
	 * unchecked and prints nothing. If no printers exist at all, it asks whether to open the
	 * settings screen. A null cursor does nothing.
	 */
	private void loadFromDB(String sActivity) {
		int iRow = 0;
		LinearLayout llChoose = (LinearLayout) this.findViewById(R.id.llChoose);
		llChoose.removeAllViews();
		LayoutInflater inflater = this.getLayoutInflater();
		dbPrintSetting dbPrint = new dbPrintSetting(this);
		Cursor pCursor = dbPrint.getItemHasVal(sActivity);

		if (pCursor != null) {
			iRow = pCursor.getCount();
			if (iRow > 0) {

				pCursor.moveToFirst();
				sActivityName = getIntent().getStringExtra("s_activity_name");
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setTitle("Printing");
				mProgressDialog.setMessage("กรุณารอสักครู่...");
				mProgressDialog.setCancelable(true);
				// The negative button marks the run as failed and clears isWorking, so the
				// stepping runnable moves on to the remaining rows and then skips upDateDocument.
				mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "แก้ไข", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						isPrintSuccess = false;
						isWorking = false;
						dialog.dismiss();
					}
				});
				mProgressDialog.show();
				isPrintSuccess = true;

				//handler
				final Handler handler = new Handler(Looper.getMainLooper());
				pCursor.moveToFirst();
				// iLoop is a field rather than a local because the anonymous Runnable reposts
				// itself and must change the counter between passes.
				iLoop = 0;
				final LayoutInflater finalInflater = inflater;
				final int finalIRow = iRow;
				final Cursor finalPCursor = pCursor;
				// Walk the saved printers one by one, waiting while a print job is running
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isScreenDestroyed) {
							finalPCursor.close();
							return;
						}
						if (isWorking) {
							handler.postDelayed(this, 500);
						} else {
							// The run ends only after every row is consumed. The cursor is closed
							// here rather than earlier because the runnable keeps reading it
							// across many posts.
							if (iLoop >= finalIRow) {
								if (isPrintSuccess) {
									upDateDocument(sActivityName);
								}
								mProgressDialog.dismiss();
								finalPCursor.close();


							} else {
								String sAllisName = finalPCursor.getString(finalPCursor.getColumnIndex("printer_allis"));
								String sName = finalPCursor.getString(finalPCursor.getColumnIndex("printer_name"));
								String sVal = finalPCursor.getString(finalPCursor.getColumnIndex("printer_value"));
								String sNo = finalPCursor.getString(finalPCursor.getColumnIndex("printer_no"));
								String sChoose = finalPCursor.getString(finalPCursor.getColumnIndex("printer_choose"));
								if (sVal == null)
									sVal = "";
								if (!sVal.isEmpty()) {
									// Overwrites the shared width field with this row's paper
									// width; printSlip reads it when the job for this row renders.
									width = finalPCursor.getInt(finalPCursor.getColumnIndex("printer_width"));
									String sWidth = finalPCursor.getString(finalPCursor.getColumnIndex("printer_width"));
									String sType = finalPCursor.getString(finalPCursor.getColumnIndex("printer_type"));
									LinearLayout ll_t1 = (LinearLayout) finalInflater.inflate(R.layout.ll_checkbox_printer, llChoose, false);
									CheckBox ckSelect = (CheckBox) ll_t1.findViewById(R.id.ckSelect);
									TextView txtName = (TextView) ll_t1.findViewById(R.id.txtName);
									TextView txtVal = (TextView) ll_t1.findViewById(R.id.txtVal);
									TextView txtType = (TextView) ll_t1.findViewById(R.id.txtType);
									TextView txtNo = (TextView) ll_t1.findViewById(R.id.txtNo);
									TextView txtWidth = (TextView) ll_t1.findViewById(R.id.txtWidth);
									ckSelect.setText(sAllisName);
									txtName.setText(sName);
									txtVal.setText(sVal);
									txtType.setText(sType);
									txtNo.setText(sNo);
									txtWidth.setText(sWidth);


									llChoose.addView(ll_t1);
									// The cursor moves on and iLoop grows before the connection
									// starts, so the next pass reads the next row whatever the job
									// does.
									finalPCursor.moveToNext();
									iLoop++;

									// A printer_choose of "1" marks the row for automatic printing
									// and pre-checks its box.
									if (sChoose.equalsIgnoreCase("1")) {
										isWorking = true;
										ckSelect.setChecked(true);
										if (sType.equalsIgnoreCase("bluetooth")) {
											// Connected takes the MAC address from the last 17
											// characters, so it relies on printer_value holding
											// the MAC.
											Connected(sName + "#" + sVal);
										} else {
											//wifi
											connetNet(sVal);
										}
									} else {
										ckSelect.setChecked(false);
									}
									handler.postDelayed(this, 1000);
								} else {
									finalPCursor.moveToNext();
									iLoop++;
									handler.postDelayed(this, 100);
								}
							}
						}
					}
				});

			} else {
				// This branch is reached when no rows are marked for this activity: every
				// configured printer is listed unchecked, and printing waits for the done action
				// in savetransection.
				pCursor.close();
				pCursor = dbPrint.getAll();
				int iRowAll = pCursor.getCount();
				if (iRowAll > 0) {
					pCursor.moveToFirst();
					for (int i = 0; i < iRowAll; i++) {
						String sAllisName = pCursor.getString(pCursor.getColumnIndex("printer_allis"));
						String sName = pCursor.getString(pCursor.getColumnIndex("printer_name"));
						String sVal = pCursor.getString(pCursor.getColumnIndex("printer_value"));
						String sNo = pCursor.getString(pCursor.getColumnIndex("printer_no"));
						if (sVal == null)
							sVal = "";
						if (!sVal.isEmpty()) {
							width = pCursor.getInt(pCursor.getColumnIndex("printer_width"));
							String sWidth = pCursor.getString(pCursor.getColumnIndex("printer_width"));
							String sType = pCursor.getString(pCursor.getColumnIndex("printer_type"));
							LinearLayout ll_t1 = (LinearLayout) inflater.inflate(R.layout.ll_checkbox_printer, llChoose, false);
							CheckBox ckSelect = (CheckBox) ll_t1.findViewById(R.id.ckSelect);
							TextView txtName = (TextView) ll_t1.findViewById(R.id.txtName);
							TextView txtVal = (TextView) ll_t1.findViewById(R.id.txtVal);
							TextView txtType = (TextView) ll_t1.findViewById(R.id.txtType);
							TextView txtNo = (TextView) ll_t1.findViewById(R.id.txtNo);
							TextView txtWidth = (TextView) ll_t1.findViewById(R.id.txtWidth);
							ckSelect.setChecked(false);
							ckSelect.setText(sAllisName);
							txtName.setText(sName);
							txtVal.setText(sVal);
							txtType.setText(sType);
							txtNo.setText(sNo);
							txtWidth.setText(sWidth);


							llChoose.addView(ll_t1);
						}
						pCursor.moveToNext();

					}
					pCursor.close();
				} else {
					pCursor.close();

					// No printers are configured. Yes opens PrintSettingActivity, and No finishes
					// this activity.
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									Intent intent = new Intent(ctx, PrintSettingActivity.class);
									intent.putExtra("setting", "");
									startActivity(intent);
									break;

								case DialogInterface.BUTTON_NEGATIVE: {
									finish();
								}
								break;
							}
						}
					};


					final View v1 = inflater.inflate(R.layout.alert_dialog_warning, null);
					AlertWarningDialog iDialog = new AlertWarningDialog(this, "", v1);

					iDialog.setsDetail1("ตั้งค่าเครื่องพิมพ์");
					iDialog.setShowImage(false);
					iDialog.setTextFromDb();

					iDialog.setPositiveButton(android.R.string.yes, dialogClickListener)
							.setNegativeButton(android.R.string.no, dialogClickListener).show();

				}
			}
		}
	}
	private void setButtonEnadle(boolean on) {
		buttonPf.setEnabled(on);
		buttonCash.setEnabled(on);
		buttonCut.setEnabled(on);
	}
	public boolean getConnect(){
		return isConnected;
	}
	private boolean Connected(String sID) {
		sDevice = sID;
		// Example: "Counter#00:11:22:33:44:55" gives "00:11:22:33:44:55", since a colon-separated
		// MAC is exactly 17 characters. A shorter ID makes substring throw, and the catch below
		// reports it.
		String sMac = sID.substring(sID.length() - 17);   //#MAC Address

		final Handler h = new Handler(Looper.getMainLooper());
		// connect() blocks until the socket opens or fails, so it runs on a thread of its own and
		// hands the outcome to the main looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
		try {
			mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(sMac);
			mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(SPP_UUID);	//시리얼포트 사용
			mBluetoothSocket.connect();
			isBluetooth = true;
			// Printing starts 500 ms after the socket connects, with TYPE 1, so printSlip takes
			// its output stream from mBluetoothSocket.
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					isConnect = true;
					printSlip(mPrintSlip,1);
					if (isConnect== false ){
						isPrintSuccess  = isConnect;
					}
				}
			}, 500);

		} catch (Exception e) {
			if (mBluetoothSocket != null) {
				try {
					mBluetoothSocket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			h.post(new Runnable() {
				@Override
				public void run() {
					// A failed connect marks the run as failed and writes the exception text to
					// the log view.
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
	/**
	 * Writes the 8-byte raster header, then the image bytes in pieces of at most 4 KB. Example:
	 * 10,000 bytes go out as 4096, 4096 and 1808. Each IOException is printed and the next piece
	 * is still tried, and the return value is always 0.
	 */
	private int divideBitmap(int mode, int xL, int xH, int yL, int yH, byte[] imgAry) {
		// GS v 0: raster bit image header
		byte[] selectMode = {0x1D, 0x76, 0x30, (byte)mode, (byte)xL, (byte)xH, (byte)yL, (byte)yH};

		//Sending Image One by One
		try {
			mOutputStream.write(selectMode);
		} catch (IOException e) {
			e.printStackTrace();
			isPrintSuccess = false;
		}

		int bufferSize = 4*1024;        //4KB
		// When the image fits in one buffer, bufferSize shrinks to the image length, so the test
		// below fails and the whole array is written once.
		if(imgAry.length<=bufferSize)
			bufferSize = imgAry.length;
		if(imgAry.length > bufferSize){
			int offset = 0;
			int lengthForCopy = imgAry.length;
			while(lengthForCopy>0){
				if(lengthForCopy>bufferSize){
					byte[] singleByteAry = new byte[bufferSize];
					System.arraycopy(imgAry, offset, singleByteAry, 0, bufferSize);
					try {
						mOutputStream.write(singleByteAry);
					} catch (IOException e) {
						e.printStackTrace();
						isPrintSuccess = false;
					}
					offset += bufferSize;
					lengthForCopy = lengthForCopy - bufferSize;
				}else{
					byte[] singleByteAry = new byte[lengthForCopy];
					System.arraycopy(imgAry, offset, singleByteAry, 0, lengthForCopy);
					try {
						mOutputStream.write(singleByteAry);
					} catch (IOException e) {
						e.printStackTrace();
						isPrintSuccess = false;
					}
					offset = offset + (lengthForCopy);
					lengthForCopy = lengthForCopy - (lengthForCopy);
				}
			}

		}else{
			try {
				mOutputStream.write(imgAry);
			} catch (IOException e) {
				e.printStackTrace();
				isPrintSuccess = false;
			}
		}

		return 0;
	}
	/**
	 * Prints one rendered bitmap. Both paths first turn pixels whose ARGB value is 0, the
	 * transparent background the draw methods leave, into white, so the background is not read as
	 * black. printer_type 1 converts to raster bytes for the Bluetooth stream, 2 hands the bitmap
	 * to posPtr, and any other value prints nothing.
	 */
	private void printFromImage(Bitmap bmp,int printer_type){
		if( printer_type==1){
			for( int x=0;x<bmp.getWidth();x++)
			{
				for(int y=0;y<bmp.getHeight();y++)
				{
					int color = bmp.getPixel(x, y);
					if(color == 0 )
						bmp.setPixel(x, y, Color.WHITE);

				}
			}
			ImageLoader loader = new ImageLoader();
			MobileImageConverter imgConverter = new MobileImageConverter();
			// The Dravalor loader gives a pixel matrix and the converter turns it into raster bytes
			// plus the xL/xH/yL/yH size bytes passed to divideBitmap. A null matrix prints
			// nothing.
			int[][] arrayInt = loader.getByteArray(bmp);
			if(arrayInt!=null){
				byte[] printArray = imgConverter.convertBitImage(arrayInt, loader.getThresHoldValue());
				try {
					byte[] fontSizeSmall = new byte[]{0x1B, 0x61, 0x00};
					mOutputStream.write(fontSizeSmall);
					divideBitmap(0, imgConverter.getxL(), imgConverter.getxH(), imgConverter.getyL(), imgConverter.getyH(), printArray);

				} catch (IOException e) {
					e.printStackTrace();
					isPrintSuccess = false;

				}
			}

		}
		else if(printer_type== 2){

			for( int x=0;x<bmp.getWidth();x++)
			{
				for(int y=0;y<bmp.getHeight();y++)
				{
					int color = bmp.getPixel(x, y);
					if(color == 0 )
						bmp.setPixel(x, y, Color.WHITE);

				}
			}
			try {
				posPtr.printBitmap(bmp,0);
			} catch (IOException e) {
				e.printStackTrace();
				isPrintSuccess = false;
			}
		}
	}
	/**
	 * Joins a command and its arguments into one new array. Example: a 2-byte command with 3 extra
	 * bytes gives 5 bytes, with the extras starting at index 2.
	 */
	private byte[] buildPOSCommand(byte[] command, byte...	extData){
		byte[] result = new byte[command.length + extData.length];
		System.arraycopy(command, 0, result,       0,          command.length);
		System.arraycopy(extData, 0, result, command.length,   extData.length);

		return result;
	}

	/**
	 * Builds a row-major dot mask in which bit y*width+x is set for a dark pixel. Luminance is the
	 * weighted sum 0.2989R+0.587G+0.114B, and a pixel is dark when luminance is 127 or below and
	 * its ARGB value is not 0. Example: grey 128 gives 127.98, cast to 127, and is set; grey 129
	 * gives 128 and is not; a fully transparent pixel is never set.
	 */
	private BitSet getBitsImageData(Bitmap image){
		final int width	= image.getWidth();
		final int height = image.getHeight();
		final int	threshold = 127;
		int	pixel;
		int	luminance;
		int	index = 0;

		BitSet dots = new BitSet(width * height);

		for(int y = 0;y < height;y++){
			for(int	x = 0;x < width;x++){
				pixel    = image.getPixel(x, y);
				luminance = (int)	(Color.red(pixel) * 0.2989 +  Color.green(pixel)	* 0.587	+ Color.blue(pixel) * 0.114);
				dots.set(index, (luminance <= threshold && pixel!=0)? true:false);
				index++;
			}
		}

		return dots;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_edit, menu);

		// The refresh action reloads every configured printer, unchecked, through loadAllItem.
		MenuItem item = menu.findItem(R.id.action_refresh);
		item.setVisible(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}
		else if (id == android.R.id.home){
			onBackPressed();
		}
		else if (id == R.id.action_done) {
			// The done action saves the current checkbox choices and prints on the checked
			// printers.
			savetransection();
		}else if (id == R.id.action_refresh) {
			loadAllItem();
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Walks the listed rows one per pass and saves each to the print settings for this activity,
	 * with printer_choose set from its checkbox. A later loadFromDB therefore auto-prints the same
	 * printers. A checked row also starts a print, and the loop then waits on isWorking before the
	 * next row.
	 */
	private void savetransection() {
		isPrintSuccess = true;
		LinearLayout llChoose = (LinearLayout)this.findViewById(R.id.llChoose);

		// The row count is fixed here, so the list must not be reloaded while the loop runs.
		final int iChild = llChoose.getChildCount();

		sActivityName = getIntent().getStringExtra("s_activity_name");
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("Printing");
		mProgressDialog.setMessage("กรุณารอสักครู่...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "แก้ไข", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				isPrintSuccess = false;
				dialog.dismiss();
			}
		});
		mProgressDialog.show();
		Handler handler = new Handler(Looper.getMainLooper());
		// iLoop is shared with the loop in loadFromDB, so the two loops must not run at the same
		// time.
		iLoop = 0;
		// Save each listed printer and print on the checked ones, one at a time
		handler.post(new Runnable() {

			public void run() {
				if (isScreenDestroyed)
					return;
				// After the last row and its job, the activity finishes only if every job succeeded;
				// otherwise just the dialog closes and the list stays for another try.
				if(iLoop>=iChild && !isWorking){
					if(isPrintSuccess) {
						finish();
					}
					mProgressDialog.dismiss();

				} else {
					if (isWorking) {
						handler.postDelayed(this, 500);
					} else {
						LinearLayout ll_t1 = (LinearLayout) llChoose.getChildAt(iLoop);
					CheckBox	ckSelect = (CheckBox) ll_t1.findViewById(R.id.ckSelect);
						TextView txtName = (TextView) ll_t1.findViewById(R.id.txtName);
						TextView txtVal = (TextView) ll_t1.findViewById(R.id.txtVal);
						TextView txtType = (TextView) ll_t1.findViewById(R.id.txtType);
						TextView txtNo = (TextView) ll_t1.findViewById(R.id.txtNo);
						TextView txtWidth = (TextView) ll_t1.findViewById(R.id.txtWidth);
						String sType = txtType.getText().toString().trim();
						String sName = txtName.getText().toString().trim();
						String sVal = txtVal.getText().toString().trim();
						String sAli = ckSelect.getText().toString() .trim();
					    String sNo = txtNo.getText().toString().trim();
						String sWidth = txtWidth.getText().toString().trim();
						// An empty width is saved as "0"; printSlip later raises any width under
						// 350 to 500.
						if (sWidth.isEmpty())
							sWidth = "0";
						width=Integer.valueOf(sWidth);
					dbPrintSetting dbPrint =  new dbPrintSetting(ctx);
					ContentValues vPrint =new ContentValues();

					vPrint.put("printer_value", sVal);
					vPrint.put("printer_name", sName);
					vPrint.put("printer_type", sType);
					vPrint.put("printer_allis", sAli);
					vPrint.put("printer_no", sNo);
					vPrint.put("printer_width", sWidth);
					vPrint.put("s_activity_name", sActivityName);
						// Advancing before the connection starts means the next pass reads the
						// next child whatever the print does.
						iLoop++;
					if (ckSelect.isChecked())
					{
						vPrint.put("printer_choose", "1");
					    // Saved under this activity and the printer's number, so each printer
					    // keeps one row per calling screen.
					    dbPrint.insertActivity(sActivityName, sNo, vPrint);
						isWorking=true;
						if (sType.equalsIgnoreCase("bluetooth")) {
							Connected(sName + "#" + sVal);
						} else {
							connetNet(sVal);
						}

					handler.postDelayed(this, 1000);
					}else {
						vPrint.put("printer_choose", "0");
						dbPrint.insertActivity(sActivityName, sNo, vPrint);
						handler.postDelayed(this, 100);

					}
					}
				}
			}
		});
	}

	/**
	 * Wraps the text to the given pixel width with StaticLayout and draws it in black onto a new
	 * bitmap of that width. The bitmap is the layout height plus iSpaceV tall, and its background
	 * is never filled, so it stays transparent for printFromImage to whiten.
	 */
	public Bitmap drawText(String text,int width,int iTextSize,Layout.Alignment align, float spacing) {
		TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(iTextSize);
		textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		textPaint.setTextSize(iTextSize);
		StaticLayout textLayout = new StaticLayout(text, textPaint,
				width, align, 1.0f ,
				spacing, false);
		Bitmap bmp2 = Bitmap.createBitmap(width, textLayout.getHeight() +iSpaceV,
				Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(bmp2);
		c.save();
		float	textX=0,textY=0;
		c.translate(textX, textY);
		textLayout.draw(c);
		c.restore();
		return bmp2;
	}
	/**
	 * Draws a two-column line. The left text wraps within two thirds of the width, for example 500
	 * - 166 = 334 px. The right text is right-aligned across the full width on a second bitmap,
	 * which is drawn under the left one with DST_OVER. The result takes its height from the left
	 * layout, so right text that wraps to more lines than the left is cut off.
	 */
	public Bitmap drawTextItem(String textLeft,String textRight,int width,int iTextSize, float spacing) {
		TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(iTextSize);
		textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		StaticLayout textLayout = new StaticLayout(textLeft, textPaint,
				width -(width/3 ), Layout.Alignment.ALIGN_NORMAL, 1.0f,
				spacing, false);
		StaticLayout textLayoutRight = new StaticLayout(textRight, textPaint,
				width , Layout.Alignment.ALIGN_OPPOSITE, 1.0f,
				spacing, false);

		Bitmap bmp2 = Bitmap.createBitmap(width, textLayout.getHeight()+iSpaceV,
				Bitmap.Config.ARGB_4444);
		Bitmap bmpRight = Bitmap.createBitmap(width, textLayoutRight.getHeight()+iSpaceV,
				Bitmap.Config.ARGB_4444);

		Canvas cRight = new Canvas(bmpRight);
		Canvas c = new Canvas(bmp2);
		c.save();
		c.translate(0, 0);
		cRight.save();
		cRight.translate(0, 0);
		textLayout.draw(c);
		textLayoutRight.draw(cRight);
		// Overlay the right-aligned text behind the left-aligned text
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		Canvas canvas = new Canvas(bmp2);
		canvas.drawBitmap(bmpRight, 0, 0, paint);
		return bmp2;
	}
	/**
	 * Centres the logo horizontally on a transparent bitmap as wide as the paper and as tall as
	 * the logo. Example: width 500 and a 100 px logo give left = 200.
	 */
	public Bitmap drawLogo(Bitmap btmap,int width, float spacing) {

		TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.LINEAR_TEXT_FLAG);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.BLACK);
		StaticLayout textLayout = new StaticLayout("", textPaint,
				width, Layout.Alignment.ALIGN_CENTER, 1.0f,
				spacing, false);
		Bitmap bmp2 = Bitmap.createBitmap(width, btmap.getHeight(),
				Bitmap.Config.ARGB_4444);


		Canvas c = new Canvas(bmp2);
		Paint paint = new Paint();

		paint.setColor(Color.BLACK);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		int left = (width-btmap.getWidth())/2;

		c.drawBitmap(btmap, left, 0, paint);
		return bmp2;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the printer loops and clears the gate flag.
		isScreenDestroyed = true;
		isWorking = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Text size for body lines; printSlip sets it from the paper width.
	 */
	int iFSize = 24;
	/**
	 * Paper width in pixels, updated from each printer row before printing.
	 */
	int width = 500;
    int iLoop ;
	/**
	 * Starts the barcode poll only once: the first check comes after 3 s and then every 300 ms
	 * while isRefresh stays true.
	 */
	private void TimerRefresh() {
		if (!isRefresh) {
			isRefresh = true;
			timerHandler.postDelayed(timerRunnable, 3000);
		}
	}
	boolean isRefresh = false;
	final Handler timerHandler = new Handler();
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			if (isRefresh) {
				// A toast of the scanned text is shown only once it contains a CR or LF, and
				// lastBarcode is then cleared for the next scan.
				if (!_gb.lastBarcode.isEmpty()) {
					if (_gb.lastBarcode.indexOf(13) != -1 || _gb.lastBarcode.indexOf(10) != -1) {
						_gb.lastBarcode.replace("\r", "").replace("\n", "");
						Toast.makeText(ctx, _gb.lastBarcode, Toast.LENGTH_LONG).show();
						_gb.lastBarcode = "";
					}
				}
				timerHandler.postDelayed(this, 300);
			}
		}
	};


	/**
	 * Renders the receipt as a series of bitmaps in a fixed order: logo, header, company detail,
	 * item lines, totals, payment lines and footer. It then feeds the paper and fires the drawer,
	 * and schedules a close that clears isWorking. For TYPE 1 mBluetoothSocket must already be
	 * connected; for TYPE 2 posPtr must be on an open WiFi port.
	 */
	public void printSlip(modelPrintSlip mPrintSlip,int TYPE){
		try {
			// Width and font size are normalised here. Example: 200 becomes 500 and uses 24; 384
			// uses 22; 576 uses 24. Exactly 450 matches neither test and keeps the current iFSize.
			if(width<350){
				this.width = 500;
			}
			this.mPrintSlip = mPrintSlip;
			if(width>450){
				iFSize = 24;
			}else if(width<450){
				iFSize = 22;
			}
			if (TYPE == 1) {

				mOutputStream = mBluetoothSocket.getOutputStream();	//데이터전송
				iSpaceV=10;

			}
			else if (TYPE == 2) {
				iSpaceV=10;

			}

			String sTel = mPrintSlip.getsTel();
			String sVatType = mPrintSlip.getsVatType();
			String sNumber = mPrintSlip.getsReceipt();
			String sPermit = mPrintSlip.getsPOSPermit();
			String staxID = mPrintSlip.getsTaxID();
			String sStartd = mPrintSlip.getsDateTime();
			String sFooter = mPrintSlip.getsFooter();
			// The detail text is rebuilt from the tax ID, permit, date and receipt number and
			// stored back into the slip before it is printed.
			mPrintSlip.setsComDetial("\n TAX INVOICE(ABB) TAX ID# " + staxID + "\n POS PERMIT " + sPermit + "\n " + sStartd + "\n Rcpt " + sNumber);
			String sComHeader = mPrintSlip.getsComHeader();

			// Uses the slip's logo if set, otherwise the company logo from the database; a shop
			// with neither prints the slip without a logo. resizePic
			// then upsizePic bring it near 100 px. Example: 400x300 shrinks to 130x97 and stops,
			// and 130 is already at least 100 wide, so upsizing leaves it.
			Bitmap btmap = mPrintSlip.getLogo();
			if (btmap == null)
				btmap = loadFromLogo();
			if (btmap != null) {
				btmap = resizePic(btmap, 100);
				btmap = upsizePic(btmap, 100);

				printFromImage(drawLogo(btmap, width, 0),TYPE);
			}


			printFromImage(drawText(sComHeader, width, iFSize + 6, Layout.Alignment.ALIGN_CENTER, 0),TYPE);


			printFromImage(drawText(mPrintSlip.getsComDetial(), width, iFSize, Layout.Alignment.ALIGN_NORMAL, 0),TYPE);
			ArrayList<modelItemSlip> mItems = mPrintSlip.getmItemDetail();
			int mLoop = mItems.size();
			for (int i = 0; i < mLoop; i++) {
				modelItemSlip mModelItem = mItems.get(i);
				String sName = mModelItem.getsName();
				String sQty = mModelItem.getsQty();
				String sPrice = mModelItem.getsPrice();
				// Each item line is the quantity, two spaces and the name. When that is over 30
				// characters, words are rejoined, and "\n   " starts a new indented line once the
				// current line plus the next word would pass 40 characters.
				sName = sQty + "  " + sName;
				if (sName.length() > 30) {
					//logic get words
					String[] words = sName.split(" ");
					int iLoop = words.length;
					String sNewName = "";
					String sNext = "";
					for (int Loop = 0; Loop < iLoop; Loop++) {
						String sGetName = words[Loop];
						if ((sNewName + sGetName).length() <= 40) {
							sNewName += sGetName + " ";
							sNext += sGetName + " ";
						} else {
							sNext += "\n   " + sGetName;
							sNewName = "";
						}
					}
					printFromImage(drawTextItem(sNext, sPrice, width, iFSize, 0),TYPE);
				} else {
					printFromImage(drawTextItem(sName, sPrice, width, iFSize, 0),TYPE);
				}
			}

			// The Total line uses a line spacing of -5 instead of 0.
			printFromImage(drawTextItem("Total", mPrintSlip.getsTotal(), width, iFSize, -5),TYPE);
			// The Discount and Net lines print only when the discount text is not exactly "0.00";
			// this is a string compare, so "0" or "0.0" would still print.
			if (!mPrintSlip.getsDiscount().equalsIgnoreCase("0.00")) {
				printFromImage(drawTextItem("Discount", mPrintSlip.getsDiscount(), width, iFSize, 0),TYPE);
				printFromImage(drawTextItem("Net", mPrintSlip.getsNet(), width, iFSize, 0),TYPE);
			}
			if (!mPrintSlip.getsDepositAmt().equalsIgnoreCase("0.00")) {
				printFromImage(drawTextItem("มัดจำ", mPrintSlip.getsDepositAmt(), width, iFSize, 0),TYPE);
			}
			// BOTH prints cash, credit and change; CASH prints cash and change. Any other pay type
			// prints one line labelled with the pay type and showing the cash amount.
			if (mPrintSlip.getsPayType().equalsIgnoreCase("BOTH")) {
				printFromImage(drawTextItem("CASH", mPrintSlip.getsCash(), width, iFSize, 0),TYPE);
				printFromImage(drawTextItem("CREDIT", mPrintSlip.getsCredit(), width, iFSize, 0),TYPE);
				printFromImage(drawTextItem("Change CASH", mPrintSlip.getsChange(), width, iFSize, 0),TYPE);
			} else if (mPrintSlip.getsPayType().equalsIgnoreCase("CASH")) {
				printFromImage(drawTextItem(mPrintSlip.getsPayType(), mPrintSlip.getsCash(), width, iFSize, 0),TYPE);
				printFromImage(drawTextItem("Change CASH", mPrintSlip.getsChange(), width, iFSize, 0),TYPE);
			} else if (mPrintSlip.getsPayType().equalsIgnoreCase("CREDIT")) {
				printFromImage(drawTextItem(mPrintSlip.getsPayType(), mPrintSlip.getsCash(), width, iFSize, 0),TYPE);
			} else {
				printFromImage(drawTextItem(mPrintSlip.getsPayType(), mPrintSlip.getsCash(), width, iFSize, 0),TYPE);
			}

			String sFoot = "Tel " + sTel + " \n " + sFooter;
			printFromImage(drawText(sFoot, width, iFSize, Layout.Alignment.ALIGN_CENTER, 0),TYPE);
			if(TYPE == 1) {

			// Bluetooth ending: three line feeds, the ESC_m command and the drawer pulse, then a
			// flush so the bytes leave before the delayed close.
			mOutputStream.write(PRINT_AND_FEED_PAPER2);
			mOutputStream.write(ESC_m);
			mOutputStream.write(OPEN_CASH_DRAWER);
			mOutputStream.flush();
			}
			else if(TYPE == 2) {
				try {
					// A nonzero status ends the method here, so the feed, cut and drawer are
					// skipped and the port is released at once.
					if ((this.rtn = this.posPtr.printerSts()) != 0) {
						isPrintSuccess = false;
						releaseWifiJob();
						return;
					}
				} catch (IOException localIOException1) {
					localIOException1.printStackTrace();
					isPrintSuccess = false;
					releaseWifiJob();
					return;
				} catch (InterruptedException localInterruptedException1) {
					localInterruptedException1.printStackTrace();
				}


				this.posPtr.lineFeed(4);

				this.posPtr.cutPaper();

				this.posPtr.openDrawer(0, 100, 200);

			}

			if(TYPE == 1) {
				final	Handler	h =new Handler();
				// The socket closes 5 s after the flush. Clearing isWorking in the same callback
				// is what lets the waiting loop move to the next printer.
				h.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								mOutputStream.close();
								mBluetoothSocket.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							isWorking = false;
						}
					}, 5000);
			}
			else if(TYPE == 2) {
				final	Handler	h =new Handler();
				// The WiFi port and the request thread are released 1 s after the cut, and
				// isWorking is then cleared for the stepping loop.
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						releaseWifiJob();
					}
				}, 1000);       //1 seconds
			}
			PrintfLogs("Data sent successfully...");
		} catch (IOException e) {	//에러 감지 출력
			e.printStackTrace();
			// A write failure clears isWorking so the stepping loop can go on to the next printer.
			PrintfLogs("Print faild..." + e.getMessage());
			isConnected = false;
			isPrintSuccess = false;
			if (TYPE == 1) {
				try {
					mBluetoothSocket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			isWorking = false;

		}
	}
	/**
	 * Scales by 1.2 in each pass until the width reaches the target. Example: a 60 px wide logo
	 * goes 72, 86, 103 and stops.
	 */
	private Bitmap upsizePic(Bitmap btmap,int widthBitmapUp) {
		boolean isUpSize = true;	//up size?

		int width = widthBitmapUp;
		while (isUpSize) {
			if (btmap.getWidth() >= width) {
				isUpSize =		false;	//break
			} else {

				btmap = Bitmap.createScaledBitmap(btmap, (int) (btmap.getWidth() * 1.2), (int) (btmap.getHeight() * 1.2), true);
			}
		}
		return btmap;
	}

	/**
	 * Scales by 0.8 in each pass while both width and height exceed the target, and stops as soon
	 * as either is at or below it.
	 */
	private Bitmap resizePic(Bitmap btmap,int widthBitmapDown) {
		boolean isDownSize = true;	//down size?

		int width = widthBitmapDown;
		while (isDownSize) {
			if (btmap.getWidth() > width && btmap.getHeight() > width) {

				btmap = Bitmap.createScaledBitmap(btmap, (int) (btmap.getWidth() * 0.8), (int) (btmap.getHeight() * 0.8), true);

			} else {
				isDownSize = false;	//break
			}
		}
		return btmap;
	}
	/**
	 * The company row's s_main_image is a key into the image table, whose value is Base64-decoded
	 * into a bitmap. If no company row, key or stored image exists, it returns null.
	 */
	private Bitmap loadFromLogo(){
		Bitmap bmp = null;
		dbCompany db = new dbCompany(ctx);
		Cursor mCursor = db.getCompany();
		if (mCursor.getCount() > 0) {
			String sLogo = mCursor.getString(mCursor.getColumnIndex("s_main_image"));
			String strBmp = null;
			if(sLogo!=null){
				dbImage dbimage = new dbImage(ctx);
				strBmp = dbimage.getImage(sLogo);
				dbimage.close();
			}

				byte[] decodedString = null;
				if (strBmp != null) {
					decodedString = Base64.decode(strBmp, Base64.DEFAULT);
				}

				if(decodedString!=null)
				{
					bmp	= BitmapFactory.decodeStream(new ByteArrayInputStream(decodedString));
				}


		}
		mCursor.close();
		db.close();
		return bmp;
	}

	public modelPrintSlip getmPrintSlip() {
		return mPrintSlip;
	}

	public void setmPrintSlip(modelPrintSlip mPrintSlip) {
		this.mPrintSlip = mPrintSlip;
	}
	boolean isConnect = false;
	/**
	 * Stores the host in the static ipWifiPrinter and marks a job as running. An open port is
	 * disconnected before reconnecting. The connect itself runs in connTask, and printing starts
	 * from its onPostExecute, not here.
	 */
	protected void connetNet(String sIp){
		ipWifiPrinter = sIp;
		try {
			isWorking = true;
			if( wifiPort.isConnected() == false ){
				wifiConn(ipWifiPrinter);
			}else{
				try {
					wifiDisConn();
					wifiConn(ipWifiPrinter);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}


		} catch (IOException e){
			isWorking = false;
			isPrintSuccess = false;
		}
	}
	private void wifiConn(String ipWifiPrinter) throws IOException{
		new connTask().execute(ipWifiPrinter);
	}
	private void wifiDisConn() throws IOException, InterruptedException{
		wifiPort.disconnect();
		hThread.interrupt();
	}
	private void releaseWifiJob() {
		try {
			wifiDisConn();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		isWorking = false;
	}
	/**
	 * Opens the WiFi port off the UI thread and returns 0 on success or -1 on an IOException.
	 * onPostExecute runs on the UI thread, so printSlip runs there.
	 */
	class connTask extends AsyncTask<String, Void, Integer>	{
		/**
		 * Runs on the UI thread before doInBackground
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Integer doInBackground(String... param){
			Integer retVal = null;
			try {
				wifiPort.connect(param[0]);
				retVal = new Integer(0);

			} catch (IOException e) {
				retVal = new Integer(-1);
				// These flags are written from the background thread; the UI-thread loops read
				// them on their next pass.
				isPrintSuccess = false;
				isWorking = false;
			}
			return retVal;
		}

		@Override
		protected void onPostExecute(Integer result){
			if (result.intValue() == 0 ){
				RequestHandler requestHandler = new RequestHandler();
				// The request thread is started before printing, and wifiDisConn interrupts it
				// when the job is closed.
				hThread = new Thread(requestHandler);
				hThread.start();
				printSlip(mPrintSlip,2);


			}else{
				isPrintSuccess = false;
				isWorking = false;
			}
			super.onPostExecute(result);
		}

	}
	/**
	 * Rebuilds the list from every configured printer with all boxes unchecked and starts no
	 * printing. It matches the no-match branch of loadFromDB, and the width field ends at the last
	 * listed row's value.
	 */
	private void loadAllItem() {
		LinearLayout llChoose = (LinearLayout) this.findViewById(R.id.llChoose);
		llChoose.removeAllViews();
		LayoutInflater inflater = this.getLayoutInflater();
		dbPrintSetting dbPrint = new dbPrintSetting(this);
			Cursor pCursor = dbPrint.getAll();
			int iRowAll = pCursor.getCount();
			if (iRowAll > 0) {
				pCursor.moveToFirst();
				for (int i = 0; i < iRowAll; i++) {
					String sAllisName = pCursor.getString(pCursor.getColumnIndex("printer_allis"));
					String sName = pCursor.getString(pCursor.getColumnIndex("printer_name"));
					String sVal = pCursor.getString(pCursor.getColumnIndex("printer_value"));
					String sNo = pCursor.getString(pCursor.getColumnIndex("printer_no"));
					if (sVal == null)
						sVal = "";
					if (!sVal.isEmpty()) {
						width = pCursor.getInt(pCursor.getColumnIndex("printer_width"));
						String sWidth = pCursor.getString(pCursor.getColumnIndex("printer_width"));
						String sType = pCursor.getString(pCursor.getColumnIndex("printer_type"));
						LinearLayout ll_t1 = (LinearLayout) inflater.inflate(R.layout.ll_checkbox_printer, llChoose, false);
						CheckBox ckSelect = (CheckBox) ll_t1.findViewById(R.id.ckSelect);
						TextView txtName = (TextView) ll_t1.findViewById(R.id.txtName);
						TextView txtVal = (TextView) ll_t1.findViewById(R.id.txtVal);
						TextView txtType = (TextView) ll_t1.findViewById(R.id.txtType);
						TextView txtNo = (TextView) ll_t1.findViewById(R.id.txtNo);
						TextView txtWidth = (TextView) ll_t1.findViewById(R.id.txtWidth);
						ckSelect.setChecked(false);
						ckSelect.setText(sAllisName);
						txtName.setText(sName);
						txtVal.setText(sVal);
						txtType.setText(sType);
						txtNo.setText(sNo);
						txtWidth.setText(sWidth);


						llChoose.addView(ll_t1);
					}
					pCursor.moveToNext();

				}
			}
			pCursor.close();
	}
	/**
	 * The slip's GID is marked as printed only when the calling screen is POS1Activity. The
	 * activity finishes in every case.
	 */
	private void upDateDocument(String sName) {
		if (sName.equalsIgnoreCase(new POS1Activity().getClass().getName())) {
			dbPOS dbpos =new dbPOS(this);
			dbpos.updatePrintSlip(mPrintSlip.getsGID());
		}
		finish() ;
	}
}
