package com.dravalor.jpos.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.dravalor.jpos.command.ESCPOS;
import com.dravalor.jpos.image.ImageLoader;
import com.dravalor.jpos.image.MobileImageConverter;
import com.dravalor.jpos.request.BlockingReadStatus;
import com.dravalor.jpos.request.RequestQueue;
import com.dravalor.jpos.request.TimeOutChecker;
import com.dravalor.port.android.DeviceConnection;
import com.dravalor.port.android.USBPortConnection;
import com.dravalor.port.android.WiFiPortConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ESCPOSPrinter {
   
	protected ESCPOS escpos;
	protected RequestQueue requestQueue;
	private final byte[] LF = {0x0A};
	private OLEPOSCommand olepos;
	private static final byte GS = 0x1D;
	private boolean bViscii;
	private static final String defaultCharset = "ISO-8859-1";

	private String charSet; 
	private DeviceConnection connection;
	
	private int blockingTimeout = 5000;
	private boolean asbMode; 
	private boolean isCodeC;

	public ESCPOSPrinter(String charsetName) {
		if (charsetName.equalsIgnoreCase("VISCII")) {
			charSet = defaultCharset;
			escpos = new ESCPOS();
			requestQueue = RequestQueue.getInstance();
			olepos = new OLEPOSCommand(requestQueue);
			bViscii = true;
		} else {
			charSet = charsetName;
			escpos = new ESCPOS();
			requestQueue = RequestQueue.getInstance();
			olepos = new OLEPOSCommand(charSet, requestQueue);
			setUTF8Mode(charSet);
			bViscii = false;
		}
	}

	public ESCPOSPrinter(String charsetName, DeviceConnection connection) {
		if (charsetName.equalsIgnoreCase("VISCII")) {
			charSet = defaultCharset;
			escpos = new ESCPOS();
			requestQueue = connection.getQueue();
			this.connection = connection;
			olepos = new OLEPOSCommand(requestQueue);
			bViscii = true;
		} else {
			charSet = charsetName;
			escpos = new ESCPOS();
			requestQueue = connection.getQueue();
			this.connection = connection;
			olepos = new OLEPOSCommand(charSet, requestQueue);
			setUTF8Mode(charSet);
			bViscii = false;
		}
	}

	// Reads from the blocking reader when no connection is set, otherwise from the Wi-Fi or USB port.
	private int readByteData(byte[] buffer) throws IOException, InterruptedException {
		DeviceConnection connection = this.connection;
		if (connection == null) {
			return new BlockingReadStatus(blockingTimeout).readData(buffer);
		}
		if (connection instanceof WiFiPortConnection) {
			return connection.readData(buffer);
		}
		if (connection instanceof USBPortConnection) {
			connection.setDevTimeout(blockingTimeout);
			return this.connection.readData(buffer);
		}
		return -1;
	}
	
	public ESCPOSPrinter() {
		this(defaultCharset);
	}
	
	public ESCPOSPrinter(DeviceConnection connection) {
		this(defaultCharset, connection);
	}	
	
	public void setUTF8Mode(String charSet) {
		byte cmdData[] = new byte[3];
		cmdData[0] = 0x1b;
		cmdData[1] = 0x58;
		
		if (charSet.equalsIgnoreCase("UTF-8")) {
			cmdData[2] = 0x1;
		} else {
			cmdData[2] = 0x0;
		}
		
		requestQueue.addRequest(cmdData);
	}
	
	/**
	 * <p>Set Printer's Charset.</p>
	 * 
	 * <p>
	 * <table frame="box">
	 * <tr><th colspan="2">ESCPOSPrinter's Charset</th></tr>
	 * <tr><td>CP1250</td><td>W. Europe</td>
	 * <tr><td>CP1251</td><td>Cyrillic</td>
	 * <tr><td>CP1252</td><td>Latin</td>
	 * <tr><td>CP857</td><td>Turkish</td>
	 * <tr><td>CP737</td><td>Greek</td>
	 * <tr><td>ISO8859-1</td><td>W. Europe</td>
	 * <tr><td>ISO8859-15</td><td>W. Europe</td>
	 * <tr><td>VISCII</td><td>Vietnamese</td>
	 * <tr><td>CPI1252</td><td>Latin</td>
	 * <tr><td>ECMA94-2</td><td>Latin</td>
	 * <tr><td>None-Korea</td><td>Forienger</td>
	 * <tr><td>CP866</td><td>Cyrillic#2</td>
	 * <tr><td>CP852</td><td>Latin 2</td>
	 * <tr><td>CP858</td><td>Latin</td>
	 * <tr><td>KZ-1048</td><td>Kazakhstan</td>
	 * <tr><td>TCVN-3:1</td><td>Vietnamease</td>
	 * <tr><td>TCVN-3:2</td><td>Vietnamease</td>
	 * <tr><td>CP775</td><td>Baltic Rim</td>
	 * <tr><td>CP855</td><td>Cyrillic#2</td>
	 * <tr><td>CP862</td><td>Hebrew</td>
	 * <tr><td>CP864</td><td>Arabic</td>
	 * <tr><td>CP869</td><td>Greek#2</td>
	 * <tr><td>ISO8859-2</td><td>Latin2</td>
	 * <tr><td>ISO8859-7</td><td>Greek</td>
	 * <tr><td>ISO8859-9</td><td>Turkish</td>
	 * <tr><td>ISO8859-13</td><td>Baltic Rim</td>
	 * <tr><td>ISO8859-15</td><td>Latin#2</td>
	 * <tr><td>ISO8859-15</td><td>Latin#3</td>
	 * <tr><td>CP856</td><td>Hebrew</td>
	 * <tr><td>Mapped Code</td><td>None Specific#1</td>
	 * <tr><td>None-Korea</td><td>None Specific#2</td>
	 * <tr><td>CMU-format</td><td>None Specific#3</td>
	 * <tr><td>Windows-949</td><td>None Specific#4</td>
	 * <tr><td>Windows-874</td><td>None Specific#5</td>
	 * <tr><td>PTU-Surrogte</td><td>None Specific#6</td>
	 * <tr><td>None-Korea</td><td>None Specific#7</td>
	 * <tr><td>None-Korea</td><td>None Specific#8</td>
	 * <tr><td>None-Korea</td><td>None Specific#9</td>
	 * <tr><td>None-Korea</td><td>None Specific#10</td>
	 * </table>
	 * </p>
	 * 
	 * @param charsetName charset
	 * */	
	public void setCharSet(String charsetName) {
		if (charsetName.equalsIgnoreCase("VISCII")) {
			charSet = defaultCharset;
			bViscii = true;
		} else {
			charSet = charsetName;
			olepos = new OLEPOSCommand(charSet, requestQueue);
			setUTF8Mode(charSet);
			bViscii = false;
		}
	}
	
	/**
	 * <p>Set Printer's Charset and Codepage.</p>
	 * 
	 * <p>
	 * <table frame="box">
	 * <tr><th colspan="4">ESCPOSPrinter's Charset and Codepage</th></tr>
	 * <tr><td>CP1250</td><td>W. Europe(CP852)</td><td>Pos# : 0</td>
	 * <tr><td>CP1251</td><td>Cyrillic(CP866)</td><td>Pos# : 1</td>
	 * <tr><td>CP1252</td><td>Latin(CP858)</td><td>Pos# : 2</td>
	 * <tr><td>CP857</td><td>Turkish(CP857)</td><td>Pos# : 3</td>
	 * <tr><td>CP737</td><td>Greek(CP737)</td><td>Pos# : 4</td>
	 * <tr><td>ISO8859-1</td><td>W. Europe(CP858)</td><td>Pos# : 5</td>
	 * <tr><td>ISO8859-15</td><td>W. Europe(CP858)</td><td>Pos# : 16</td>
	 * <tr><td>VISCII</td><td>Vietnamese(TCVN-3:2)</td><td>Pos# : 17</td>
	 * <tr><td>CPI1252</td><td>Latin(CP858)</td><td>Pos# : 18</td>
	 * <tr><td>ECMA94-2</td><td>Latin(CP437)</td><td>Pos# : 19</td>
	 * <tr><td>None-Korea</td><td>Forienger(Codepage 865)</td><td>Pos# : 40</td>
	 * <tr><td>CP866</td><td>Cyrillic#2(CP866)</td><td>Pos# : 41</td>
	 * <tr><td>CP852</td><td>Latin 2(CP852)</td><td>Pos# : 42</td>
	 * <tr><td>CP858</td><td>Latin(CP858)</td><td>Pos# : 43</td>
	 * <tr><td>KZ-1048</td><td>Kazakhstan(CP866)</td><td>Pos# : 44</td>
	 * <tr><td>TCVN-3:1</td><td>Vietnamease(TCVN-3:1)</td><td>Pos# : 45</td>
	 * <tr><td>TCVN-3:2</td><td>Vietnamease(TCVN-3:2)</td><td>Pos# : 46</td>
	 * <tr><td>CP775</td><td>Baltic Rim(CP775)</td><td>Pos# : 47</td>
	 * <tr><td>CP855</td><td>Cyrillic#2(CP855)</td><td>Pos# : 48</td>
	 * <tr><td>CP862</td><td>Hebrew(CP862)</td><td>Pos# : 49</td>
	 * <tr><td>CP864</td><td>Arabic(CP864)</td><td>Pos# : 50</td>
	 * <tr><td>CP869</td><td>Greek#2(CP869)</td><td>Pos# : 51</td>
	 * <tr><td>ISO8859-2</td><td>Latin2(CP852)</td><td>Pos# : 52</td>
	 * <tr><td>ISO8859-7</td><td>Greek(CP858)</td><td>Pos# : 53</td>
	 * <tr><td>ISO8859-9</td><td>Turkish(CP857)</td><td>Pos# : 54</td>
	 * <tr><td>ISO8859-13</td><td>Baltic Rim(CP775)</td><td>Pos# : 55</td>
	 * <tr><td>ISO8859-15</td><td>Latin#2(CP858)</td><td>Pos# : 56</td>
	 * <tr><td>ISO8859-15</td><td>Latin#3(CP858)</td><td>Pos# : 57</td>
	 * <tr><td>CP856</td><td>Hebrew(CP862)</td><td>Pos# : 58</td>
	 * 
	 * </table>
	 * <br />
	 * <b>If other codepage which is not defined on the ESC/POS command set is set, 
	 * Printer may print garbage data (especially 14 bytes or more character data).</b>
	 * </p>
	 * 
	 * @param charsetName charset
	 * @param codepage codepage
	 * @return 0:success, 1:failed
	 * */	
	public int setCharSet(String charsetName, int codepage) {
		if (charsetName.equalsIgnoreCase("VISCII")) {
			charSet = defaultCharset;
			bViscii = true;
			return 0;
		} else {
			charSet = charsetName;
			olepos = new OLEPOSCommand(charSet, requestQueue);
			setUTF8Mode(charSet);
			bViscii = false;
			
			if (codepage >= 0 && codepage <= 58) {
				if((codepage >= 0x06 && codepage <= 0x0F) || (codepage >= 0x14 && codepage <= 0x27)){
					return 1;
				}
				requestQueue.addRequest(escpos.ESC_t(codepage));
				return 0;
			}
			return 1;
		}
	}

	/**
	* <p> This method is to set codepage to desired Printer's.</p>
	* <p>
	* <b>codepage</b> parameter tables have been written in setCharSet(String charsetName, int codepage);
	* </p>
	* <p><b>Important Notice</b> :
	* <p>If other codepage which is not defined on the ESC/POS command set is set,</p> 
	* <p>Printer may print garbage data (especially 14 bytes or more character data).</p>
	* @param codepage codepage
	* @return 0:success, 1:failed
	*/
	public int setCodepage(int codepage) {
		if (codepage >= 0 && codepage <= 58) {
			if((codepage >= 0x06 && codepage <= 0x0F) || (codepage >= 0x14 && codepage <= 0x27)){
				return 1;
			}
			requestQueue.addRequest(escpos.ESC_t(codepage));
			return 0;
		}
		return 1;
	}
	
	/**
	 * <p>
	 * The method is to set OLEPOS web service mode.(web or non-web)
	 * </p>
	 * 
	 * @param web
	 *            0 : printing with web-service library<br/>
	 *            1 : printing with jar library
	 */
	public void setWeb(int web) {
		olepos.setWeb(web);
	}

	/**
	 * <p>
	 * When performing the printer by setting the Async (true), the function is
	 * faster
	 * </p>
	 * 
	 * @param bAsync
	 *            true : Async turn on
	 * 			  false : Async turn off
	 * 
	 */
	public void setAsync(boolean bAsync) {
		requestQueue.setRequest(bAsync);
	}

	/**
	 * <p>Set Alignment of output strings<br />
	 * </p>	
	 * @param alignment Alignment of strings ( 0 : Left justification 
	 * 1 : Center justification 2 : Right justification) 
	 */	
	public void setAlignment(int alignment) {
		requestQueue.addRequest(escpos.ESC_a(alignment));
	}
	
	/**
	 * <p>Set font style accroding to arguments</p>
	 * 
	 * @param font Select Font (0 : Font A, 1 : Font B, 2 : Font C, 3 : Font D, 4 :
     *        Special Font A, 5 : Special Font B)
	 * @param style Select style. Composed by combination of flags below.<br />
	 *             BOLD
	 *             DOUBLE_REVERSE
	 *             DOUBLE_BOLD
	 *             UNDER_LINE
	 *             SELF_DEFINE
	 *             DEFAULT
	 */	
	public void setText(int font,int style) {
		if((style&1)>0){
			requestQueue.addRequest(escpos.ESC_EXCLAMATION(1));
		}else{
			requestQueue.addRequest(escpos.ESC_EXCLAMATION(0));
		}
		
		requestQueue.addRequest(escpos.GS_EXCLAMATION(font));
		
		if((style&8)>0){
			requestQueue.addRequest(escpos.ESC_E(1));
		}else{
			requestQueue.addRequest(escpos.ESC_E(0));
		}
		
		if((style&16)>0){
			requestQueue.addRequest(escpos.GS_B(1));
		}else{
			requestQueue.addRequest(escpos.GS_B(0));
		}
		
		if((style&256)>0){
			requestQueue.addRequest(escpos.ESC_HYPHEN(2));
		}else if((style&128)>0){
			requestQueue.addRequest(escpos.ESC_HYPHEN(1));
		}else{
			requestQueue.addRequest(escpos.ESC_HYPHEN(0));
		}
	}
	
	/**
	 * <p>Receive byte data and return real length. <br />
	 * it is used to received messages from printer and barcode scanner.</p>
	 * 
	 * <p>About Debug : <br />
	 * if failed to receive data(especially from barcde scanner), 
	 * check whether or not  ACK is set properly.</p>
	 * 
	 * @param readByte buffer for the received data.
	 * @return Real length of response message.
	 */	
	public int receiveByte(byte[] readByte) throws IOException, InterruptedException{
		return readByteData(readByte);
	}
	
	/** 
	 * <p><b>Normal Viscii</b> Command Parsing. scans string and controlling part that downloaded
	 * if the String includes the command, control part accroding
	 * strings in it, otherwise written in String. It is usable
	 * for Jpos Specification of OPOS forum when using OPOS
	 * application on Windows.</p>
	 * 
	 * @param data Represents data, flagged by escape sequences and escape sequences words, to be printed.
	 * @return 0 Successes <br />
	     1 Invalid Viscii
	 * 
	 * */	
	public int printNormalViscii(String data) throws UnsupportedEncodingException {
		if (bViscii) {
			return olepos.parseVisciiCMD(data);
		} else {
			return 1;
		}
	}

	/** 
	 * <p><b>String Viscii </b> Command Parsing. scans string and controlling part that downloaded
	 * if the String includes the command, control part accroding
	 * strings in it, otherwise written in String. It is usable
	 * for Jpos Specification of OPOS forum when using OPOS
	 * application on Windows.</p>
	 * 
	 * @param data Represents data, flagged by escape sequences and escape sequences words, to be printed.
	 * @return 0 Successes <br />
	     1 Invalid Viscii
	 * 
	 * */	
	public int printStringViscii(String data) throws UnsupportedEncodingException {
		if (bViscii) {
			return olepos.convertSendViscii(data);
		} else {
			return 1;
		}
	}
	
	/** 
	 * <p>Supported to OLE-package Command Parsing. scans string and controlling part that downloaded
	 * if the String includes the command, control part accroding
	 * strings in it, otherwise written in String. It is usable
	 * for Jpos Specification of OPOS forum when using OPOS
	 * application on Windows.</p>
	 * 
	 * printNormal is simpler and easier than printText.<br />
	 * <br />
	 * You can write like : <br />
	 * <br />
	 * printNormal("&lt;B&gt;&lt;2&gt;Welcome&lt;/B&gt;&lt;/2&gt;");</br />
	 * 
	 * @param data Represents data, flagged by escape sequences and escape sequences words, to be printed.
	 * 
	 * */
	public void printNormal(String data) throws UnsupportedEncodingException{
		if (bViscii) {
			olepos.parseVisciiCMD(data);
		} else {
			olepos.parseJposCMD(data);
		}
	}
	

	/**
	 * <p>Support to String data expect escape sequence which specified in OLEPOS reference</p>
	 * 
	 * @param message String data
	 */
	public void printString(String message) throws UnsupportedEncodingException{
		if (bViscii) {
			olepos.convertSendViscii(message);
		} else {
			requestQueue.addRequest(message.getBytes(charSet));
		}
	}

	/**
	 * <p> Send byte data. <br />
	 * it is used to send messages to printer and barcode scanner.</p>
	 * 
	 * @param sendByte data to send.
	 */	
	public void sendByte(byte[] sendByte) {
		requestQueue.addRequest(sendByte, false);
	}
	
	/**
	 * <p>Text output </p>
	 * 
	 * @param data Output String
	 * @param alignment 0 : Left, 1 : center, 2 : Right
	 * @param font Select Font (0 : Font A, 1 : Font B, 2 : Font C, 3 : Font D, 4 :
     *        Special Font A, 5 : Special Font B)
	 * @param style Select style. Composed by combination of flags below.
     *             BOLD
     *             DOUBLE_REVERSE
     *             DOUBLE_BOLD
     *             UNDER_LINE
     *             SELF_DEFINE
     *             DEFAULT 
	 */	
	public void printText(String data, int alignment, int font, int style)
			throws UnsupportedEncodingException {
	    requestQueue.addRequest(escpos.ESC_a(alignment));
	    
		if((style&1)>0){
			requestQueue.addRequest(escpos.ESC_EXCLAMATION(1));
		}

		requestQueue.addRequest(escpos.GS_EXCLAMATION(font));
		
		if((style&8)>0){
			requestQueue.addRequest(escpos.ESC_E(1));
		}
		
		if((style&16)>0){
			requestQueue.addRequest(escpos.GS_B(1));
		}
		
		if((style&256)>0){
			requestQueue.addRequest(escpos.ESC_HYPHEN(2));
		}else if((style&128)>0){
			requestQueue.addRequest(escpos.ESC_HYPHEN(1));
		}
		
		if (bViscii) {
			olepos.convertSendViscii(data);
		} else {
			requestQueue.addRequest(data.getBytes(charSet));
		}
		
		requestQueue.addRequest(escpos.ESC_EXCLAMATION(0));
		requestQueue.addRequest(escpos.ESC_E(0));
		requestQueue.addRequest(escpos.GS_B(0));
		requestQueue.addRequest(escpos.ESC_HYPHEN(0));
		requestQueue.addRequest(escpos.ESC_a(0));
	}
	
	// Sends a GS v 0 raster image in chunks of at most 4096 bytes.
	private int divideBitmap(int mode, int xL, int xH, int yL, int yH, byte[] bitmap) {
		byte[] bytes = { GS, 0x76, 0x30, (byte)mode, (byte)xL, (byte)xH, (byte)yL, (byte)yH };
	    int bufLimit =  4096;
	    requestQueue.addRequest(bytes);
		if (bitmap.length <= bufLimit) {
			bufLimit = bitmap.length;
		}
		int sendCount = 0;
		if (bitmap.length > bufLimit) {
			int rest = bitmap.length;
			while (rest > 0) {
				if (rest > bufLimit) {
					byte[] buffer = new byte[bufLimit];
					System.arraycopy(bitmap, sendCount, buffer, 0, bufLimit );
					requestQueue.addRequest(buffer);
					sendCount += bufLimit;
				} else {
					byte[] buffer = new byte[rest];
					System.arraycopy(bitmap, sendCount, buffer, 0, rest);
					requestQueue.addRequest(buffer);
					sendCount += rest;
					
				}
				rest = bitmap.length - sendCount;
			}
		} else {
			requestQueue.addRequest(bitmap);
		}
		
		return 0;
	}
	
	/**
	 * <p>Load Image as compatible with TPCL.</p>
	 *
	 * @param name Use file name path as String.
	 * @param alignment 0 : Left, 1 : center, 2 : Right
	 * @throws IOException
	 */
	public int printBitmap(String name, int alignment) throws IOException{
		
		return printBitmap(name, alignment, 0);
	}
	
	/**
	 * Load Image as compatible with TPCL.
	 * 
	 * @param name Use file name path as String.
	 * @param alignment
	 *            0 : Left, 1 : center, 2 : Right
	 * @param width
	 *            that is scaled image<br/>
	 *            if width is equal to 0 : original dot-size
	 * @return 0 : Success<br/>
	 *         -1 : invalid
	 * @throws IOException
	 */
	public int printBitmap(String name, int alignment, int width) throws IOException{
		
		return printBitmap(name, alignment, width, 0);
	}
	
	/**
	 * Load Image as compatible with TPCL.
	 * 
	 * @param name Use file name path as String.
	 * @param alignment
	 *            0 : Left, 1 : center, 2 : Right
	 * @param brightness
	 *            image brightness (-60 ~ 60)
	 * @param effect
	 *            1 is Reverse effect
	 * @return 0 : Success<br/>
	 *         -1 : invalid
	 * @throws IOException
	 */
	public int printImageFile(String name, int alignment, int brightness, int effect) throws IOException
	{
		return printBitmapBrightness(name, alignment, 0, brightness, effect);
	}

	private int printBitmap(String name, int alignment, int width, int brightness) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(name, opts);
		int srcWidth = opts.outWidth;
		int srcHeight = opts.outHeight;
		
		if (srcWidth != width && width >= 4) {
			srcHeight = srcHeight * width / srcWidth;
			
			opts.inSampleSize = calculateInSampleSize(opts, width, srcHeight ); 
			opts.inJustDecodeBounds = false;
			Bitmap src = BitmapFactory.decodeFile(name, opts);
			
			Bitmap scaledBitmap = Bitmap.createScaledBitmap( src, width, srcHeight, false );
			
			printBitmapBrightness(scaledBitmap, alignment, 0, 0, 0);
			return 0;
		}
					
		if (width == 0 || width >= 4) {
			ImageLoader imageLoader = new ImageLoader();
			int[][] graydata = imageLoader.imageLoad( name );
			
			if(graydata == null)
				return -1;
			
			MobileImageConverter mobileImageCvtr = new MobileImageConverter();
			byte[] retBytes = mobileImageCvtr.convertBitImage(graydata, imageLoader.getThresHoldValue());
			requestQueue.addRequest(escpos.ESC_a(alignment));
		
			if ( connection instanceof USBPortConnection ){
				divideBitmap(0, mobileImageCvtr.getxL(),mobileImageCvtr.getxH(),mobileImageCvtr.getyL(),mobileImageCvtr.getyH(), retBytes );
			} else {
				requestQueue.addRequest(escpos.GS_v(0, mobileImageCvtr.getxL(),
							mobileImageCvtr.getxH(), mobileImageCvtr.getyL(),
							mobileImageCvtr.getyH(), retBytes));
			}
			requestQueue.addRequest(escpos.ESC_a(0));
			return 0;
		}else {
			Bitmap bitmapImage = null;
			switch (width) {
			case 1:// double width
				opts.inSampleSize = calculateInSampleSize(opts, srcWidth, srcHeight);
				opts.inJustDecodeBounds = false;
				bitmapImage = BitmapFactory.decodeFile(name, opts);
				Bitmap dWBitmapImage = Bitmap.createScaledBitmap(bitmapImage,
						srcWidth * 2, srcHeight, false);
				printBitmapBrightness(dWBitmapImage, alignment, 0, 0, 0);
				break;
			case 2:// double height
				opts.inSampleSize = calculateInSampleSize(opts, srcWidth, srcHeight);
				opts.inJustDecodeBounds = false;
				bitmapImage = BitmapFactory.decodeFile(name, opts);
				Bitmap dHBitmapImage = Bitmap.createScaledBitmap(bitmapImage,
						srcWidth, srcHeight * 2, false);
				printBitmapBrightness(dHBitmapImage, alignment, 0, 0, 0);
				break;
			case 3:// double height and width
				opts.inSampleSize = calculateInSampleSize(opts, srcWidth, srcHeight);
				opts.inJustDecodeBounds = false;
				bitmapImage = BitmapFactory.decodeFile(name, opts);
				Bitmap bitmapImageScaled = Bitmap.createScaledBitmap(
						bitmapImage, srcWidth * 2, srcHeight * 2, false);
				printBitmapBrightness(bitmapImageScaled, alignment, 0, 0, 0);
				break;
			}
		} 
		
		return 0;
	}
	
	private int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	        int heightRatio = Math.round((float)height / (float)reqHeight);
	        int widthRatio = Math.round((float)width / (float)reqWidth);
	        if (heightRatio >= widthRatio) {
	        	inSampleSize = heightRatio;
	        } else {
	        	inSampleSize = widthRatio;
	        }
	    }
	    
	    return inSampleSize;
	}
	
	private int printBitmapBrightness(String name, int alignment, int bitmapValue, int brightness, int effect) throws IOException  
	{
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mobileImageCvtr = new MobileImageConverter();
		int[][] graydata = imageLoader.imageLoadGrayscale( name );
		
		if(graydata == null)
			return -1;
		
		byte[] retBytes = null;
		
		if ( effect == 1 ) {
			retBytes = mobileImageCvtr.convertBitImageReverse(graydata, imageLoader.getThresHoldValue() + 60 - brightness);
		} else {
			retBytes = mobileImageCvtr.convertBitImage(graydata, imageLoader.getThresHoldValue() + 60 - brightness);
		}

		requestQueue.addRequest(escpos.ESC_a(alignment));
	
		if ( connection instanceof USBPortConnection ){
			divideBitmap(0, mobileImageCvtr.getxL(),mobileImageCvtr.getxH(),mobileImageCvtr.getyL(),mobileImageCvtr.getyH(), retBytes );
		} else {
			requestQueue.addRequest(escpos.GS_v(bitmapValue, mobileImageCvtr.getxL(),
						mobileImageCvtr.getxH(), mobileImageCvtr.getyL(),
						mobileImageCvtr.getyH(), retBytes));
		}
		requestQueue.addRequest(escpos.ESC_a(0));
		return 0;
	}
	
	/**
	 * <p>
	 * Load Image as compatible with TPCL by using Bitmap.</p>
	 * 
	 * @param src Bitmap
	 * @param alignment 0 : Left, 1 : center, 2 : Right
	 * @throws IOException 
	 */
	public int printBitmap(Bitmap src, int alignment) throws IOException{
		return printBitmap(src, alignment, 0);
	}

	/**
	 * Load Image as compatible with TPCL by using Bitmap.
	 * 
	 * @param src
	 *            Bitmap
	 * @param alignment
	 *            0 : Left, 1 : center, 2 : Right
	 * @param brightness
	 *            image brightness (-60 ~ 60)
	 * @param effect : 1 is Reverse effect
	 */
	public int printBitmap(Bitmap src, int alignment, int brightness, int effect) throws IOException {
		return printBitmapBrightness(src, alignment, 0, brightness, effect);
	}

	private int printBitmapBrightness(Bitmap src, int alignment, int bitmapValue, int brightness, int effect) throws IOException {
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mobileImageCvtr = new MobileImageConverter();
		int[][] graydata = imageLoader.getByteArray( src );
		
		if(graydata == null)
			return -1;
		
		byte[] retBytes = null;
		
		if ( effect == 1 ) {
			retBytes = mobileImageCvtr.convertBitImageReverse(graydata, imageLoader.getThresHoldValue() + 60 - brightness);
		} else {
			retBytes = mobileImageCvtr.convertBitImage(graydata, imageLoader.getThresHoldValue() + 60 - brightness);
		}

		requestQueue.addRequest(escpos.ESC_a(alignment));
	
		if ( connection instanceof USBPortConnection ){
			divideBitmap(0, mobileImageCvtr.getxL(),mobileImageCvtr.getxH(),mobileImageCvtr.getyL(),mobileImageCvtr.getyH(), retBytes );
		} else {
			requestQueue.addRequest(escpos.GS_v(bitmapValue, mobileImageCvtr.getxL(),
						mobileImageCvtr.getxH(), mobileImageCvtr.getyL(),
						mobileImageCvtr.getyH(), retBytes));
		}
		requestQueue.addRequest(escpos.ESC_a(0));
		return 0;
	}
	
	/**
	 * <p>Load Image with bitmap data that defined in Command Manual.</p>
	 * 
	 * <p>
	 * int y = 0;<br />
	 * byte[] bitmap = new byte[((src.getWidth() + 7)/8)*src.getHeight()];<br />
	 * <br />
	 * for(int j=0;j&lt;src.getHeight();j++) {<br />
	 * &nbsp;&nbsp;for(int i=0;i&lt;src.getWidth();i=i+8) {<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;for(int k=0;k&lt;8;k++) {<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;if(i+k >= src.getWidth()) {<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;bitmap[y] = (byte)((bitmap[y] << (8 - k)) & 0xFF);<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;y++;<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;break;<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;}<br />
	 * <br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;int pixel = src.getPixel(i+k, j);<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;bitmap[y] <<= 1;<br />
	 * <br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;if( (pixel&0x00ffffff) &lt; Color.GRAY)<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;bitmap[y]++;<br />
	 * <br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;if(k==7)<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;y++;<br />
	 * &nbsp;&nbsp;&nbsp;&nbsp;}<br />
	 * &nbsp;&nbsp;}<br />
	 * }<br />
	 * </p>
	 * 
	 * @param src Bitmap
	 * @param alignment 0 : Left, 1 : center, 2 : Right
	 * @param maxWidth Bitmap width size
	 * @throws IOException 
	 */
	public int printBitmap(Bitmap src, int alignment, int maxWidth) throws IOException{
		int imgWidth = src.getWidth();
		int imgHeight = src.getHeight();
		
		if (maxWidth >= 4) {
			Bitmap resize = Bitmap.createScaledBitmap(src, maxWidth, 
					imgHeight*maxWidth/imgWidth, false);
			printBitmap(resize, alignment, 0, 0);
			
		} else if (imgWidth == maxWidth && maxWidth == 0) {
			ImageLoader imageLoader = new ImageLoader();
			MobileImageConverter mobileImageCvtr = new MobileImageConverter();
			int[][] graydata = imageLoader.getByteArray( src );
		
			if(graydata == null)
				return -1;
		
			byte[] retBytes = mobileImageCvtr.convertBitImage(graydata, imageLoader.getThresHoldValue());
			requestQueue.addRequest(escpos.ESC_a(alignment));
		
			if ( connection instanceof USBPortConnection ){
							divideBitmap(maxWidth, mobileImageCvtr.getxL(),mobileImageCvtr.getxH(),mobileImageCvtr.getyL(),mobileImageCvtr.getyH(), retBytes );
			} else {
				requestQueue.addRequest(escpos.GS_v(maxWidth, mobileImageCvtr.getxL(),
							mobileImageCvtr.getxH(), mobileImageCvtr.getyL(),
							mobileImageCvtr.getyH(), retBytes));
			}
			requestQueue.addRequest(escpos.ESC_a(0));
		
			return 0;
		} else {
			switch (maxWidth) {
			case 0:// normal
				printBitmap(src, alignment, 0, 0);
				break;
			case 1:// double width
				Bitmap dWBitmapImage = 
					Bitmap.createScaledBitmap(src, imgWidth * 2, imgHeight, false);
				printBitmap(dWBitmapImage, alignment, 0, 0);
				break;
			case 2:// double height
				Bitmap dHBitmapImage = 
					Bitmap.createScaledBitmap(src, imgWidth, imgHeight * 2, false);
				printBitmap(dHBitmapImage, alignment, 0, 0);
				break;
			case 3:// double height and width
				Bitmap bitmapImageScaled = 
					Bitmap.createScaledBitmap(src, imgWidth * 2, imgHeight * 2, false);
				printBitmap(bitmapImageScaled, alignment, 0, 0);
				break;
			}
		}
		return 0;
	}	
	
	private Bitmap DravalorDrawText(String text, int textWidth, int textSize, int style){
				
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);	
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(textSize);

		StaticLayout staticLayout = null;
		
		switch(style){
			case 0:
				staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				break;
			case 1:
				staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
				break;
			case 2:
				staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
				break;
		}		
		
		Bitmap bitmap = Bitmap.createBitmap(textWidth, staticLayout.getHeight(), Bitmap.Config.RGB_565);
		
		Canvas canvas = new Canvas(bitmap);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		
		canvas.drawPaint(paint);
		
		canvas.save();
		canvas.translate(0,0);
		staticLayout.draw(canvas);
		canvas.restore();		
		
		return bitmap;
	}
	
	private Bitmap DravalorDrawText(Typeface typeface, String text, int textWidth, int textSize, int style){
				
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.BLACK);
		
		if ( typeface != null ) {
			textPaint.setTypeface(typeface);
		}
		textPaint.setTextSize(textSize);

		StaticLayout staticLayout = null;
		
		switch(style){
			case 0:
				staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				break;
			case 1:
				staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
				break;
			case 2:
				staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
				break;
		}		
		
		Bitmap bitmap = Bitmap.createBitmap(textWidth, staticLayout.getHeight(), Bitmap.Config.RGB_565);
		
		Canvas canvas = new Canvas(bitmap);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		
		canvas.drawPaint(paint);
		
		canvas.save();
		canvas.translate(0,0);
		staticLayout.draw(canvas);
		canvas.restore();		
		
		return bitmap;
	}

	private Bitmap DravalorDrawText(Typeface typeface, boolean bold, boolean italic, boolean underline, String text, int textWidth, int textSize, int style){
			
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.BLACK);
		
		if ( typeface != null ) {
			textPaint.setTypeface(typeface);
		}
		
		textPaint.setFakeBoldText(bold);
		
		if(italic == true) {
			textPaint.setTextSkewX(-0.25f);
		} else {
			textPaint.setTextSkewX(0);
		}
		
		textPaint.setUnderlineText(underline);
		textPaint.setTextSize(textSize);

		StaticLayout staticLayout = null;
		
		switch(style){
			case 0:
				staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				break;
			case 1:
				staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
				break;
			case 2:
				staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false);
				break;
		}		
		
		Bitmap bitmap = Bitmap.createBitmap(textWidth, staticLayout.getHeight(), Bitmap.Config.RGB_565);
		
		Canvas canvas = new Canvas(bitmap);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		
		canvas.drawPaint(paint);
		
		canvas.save();
		canvas.translate(0,0);
		staticLayout.draw(canvas);
		canvas.restore();		
		
		return bitmap;
	}
	
	/**
	 * <p>Text output using android library font</p>
	 * 
	 * @param data Output data
	 * @param sizeWidth Set the width of image
	 * @param sizeFont Font size
	 * @param style Set Text Align (0 : Left, 1 : center, 2 : Right)
	 */		
	public int printAndroidFont(String data, int sizeWidth, int sizeFont, int style) throws IOException{

		Bitmap src = DravalorDrawText(data, sizeWidth, sizeFont, style);
		
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mobileImageCvtr = new MobileImageConverter();
		int[][] graydata = imageLoader.getByteArray( src );
		
		if(graydata == null)
			return -1;
		
		byte[] retBytes = mobileImageCvtr.convertBitImage(graydata, imageLoader.getThresHoldValue());

		if ( connection instanceof USBPortConnection ){
			divideBitmap(0, mobileImageCvtr.getxL(),mobileImageCvtr.getxH(),mobileImageCvtr.getyL(),mobileImageCvtr.getyH(), retBytes );
		} else {
			requestQueue.addRequest(escpos.GS_v(0, mobileImageCvtr.getxL(),
					mobileImageCvtr.getxH(), mobileImageCvtr.getyL(),
					mobileImageCvtr.getyH(), retBytes));
		}
		
		return 0;
	}
	
	/**
	 * <p>Text output using android library font</p>
	 * 
	 * @param typeface Typeface of android
	 * @param data Output data
	 * @param sizeWidth Set the width of image
	 * @param sizeFont Font size
	 * @param style Set Text Align (0 : Left, 1 : center, 2 : Right)
	 */		
	public int printAndroidFont(Typeface typeface, String data, int sizeWidth, int sizeFont, int style) throws IOException{

		Bitmap src = DravalorDrawText(typeface, data, sizeWidth, sizeFont, style);
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mobileImageCvtr = new MobileImageConverter();
		int[][] graydata = imageLoader.getByteArray( src );
		
		if(graydata == null)
			return -1;
		
		byte[] retBytes = mobileImageCvtr.convertBitImage(graydata, imageLoader.getThresHoldValue());
		
		if ( connection instanceof USBPortConnection ){
			divideBitmap(0, mobileImageCvtr.getxL(),mobileImageCvtr.getxH(),mobileImageCvtr.getyL(),mobileImageCvtr.getyH(), retBytes );
		} else {
			requestQueue.addRequest(escpos.GS_v(0, mobileImageCvtr.getxL(),
					mobileImageCvtr.getxH(), mobileImageCvtr.getyL(),
					mobileImageCvtr.getyH(), retBytes));
		}
		
		return 0;
	}
	
	/**
	 * <p>Text output using android library font</p>
	 * 
	 * @param typeface Typeface of android
	 * @param bold Set bold style
	 * @param data Output data
	 * @param sizeWidth Set the width of image
	 * @param sizeFont Font size
	 * @param style Set Text Align (0 : Left, 1 : center, 2 : Right)
	 */		
	public int printAndroidFont(Typeface typeface, boolean bold, String data, int sizeWidth, int sizeFont, int style) throws IOException{

		Bitmap src = DravalorDrawText(typeface, bold, false, false, data, sizeWidth, sizeFont, style);
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mobileImageCvtr = new MobileImageConverter();
		int[][] graydata = imageLoader.getByteArray( src );
		
		if(graydata == null)
			return -1;
		
		byte[] retBytes = mobileImageCvtr.convertBitImage(graydata, imageLoader.getThresHoldValue());
		
		if ( connection instanceof USBPortConnection ){
			divideBitmap(0, mobileImageCvtr.getxL(),mobileImageCvtr.getxH(),mobileImageCvtr.getyL(),mobileImageCvtr.getyH(), retBytes );
		} else {
			requestQueue.addRequest(escpos.GS_v(0, mobileImageCvtr.getxL(),
					mobileImageCvtr.getxH(), mobileImageCvtr.getyL(),
					mobileImageCvtr.getyH(), retBytes));
		}
		
		return 0;
	}
	
	/**
	 * <p>Text output using android library font</p>
	 * 
	 * @param typeface Typeface of android
	 * @param bold Set bold style
	 * @param italic Set italic style
	 * @param data Output data
	 * @param sizeWidth Set the width of image
	 * @param sizeFont Font size
	 * @param style Set Text Align (0 : Left, 1 : center, 2 : Right)
	 */		
	public int printAndroidFont(Typeface typeface, boolean bold, boolean italic, String data, int sizeWidth, int sizeFont, int style) throws IOException{

		Bitmap src = DravalorDrawText(typeface, bold, italic, false, data, sizeWidth, sizeFont, style);
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mobileImageCvtr = new MobileImageConverter();
		int[][] graydata = imageLoader.getByteArray( src );
		
		if(graydata == null)
			return -1;
		
		byte[] retBytes = mobileImageCvtr.convertBitImage(graydata, imageLoader.getThresHoldValue());
		
		if ( connection instanceof USBPortConnection ){
			divideBitmap(0, mobileImageCvtr.getxL(),mobileImageCvtr.getxH(),mobileImageCvtr.getyL(),mobileImageCvtr.getyH(), retBytes );
		} else {
			requestQueue.addRequest(escpos.GS_v(0, mobileImageCvtr.getxL(),
					mobileImageCvtr.getxH(), mobileImageCvtr.getyL(),
					mobileImageCvtr.getyH(), retBytes));
		}
		
		return 0;
	}
	
	/**
	 * <p>Text output using android library font</p>
	 * 
	 * @param typeface Typeface of android
	 * @param bold Set bold style
	 * @param italic Set italic style
	 * @param underline Set underline style
	 * @param data Output data
	 * @param sizeWidth Set the width of image
	 * @param sizeFont Font size
	 * @param style Set Text Align (0 : Left, 1 : center, 2 : Right)
	 */		
	public int printAndroidFont(Typeface typeface, boolean bold, boolean italic, boolean underline, String data, int sizeWidth, int sizeFont, int style) throws IOException{

		Bitmap src = DravalorDrawText(typeface, bold, italic, underline, data, sizeWidth, sizeFont, style);
		ImageLoader imageLoader = new ImageLoader();
		MobileImageConverter mobileImageCvtr = new MobileImageConverter();
		int[][] graydata = imageLoader.getByteArray( src );
		
		if(graydata == null)
			return -1;
		
		byte[] retBytes = mobileImageCvtr.convertBitImage(graydata, imageLoader.getThresHoldValue());
		
		if ( connection instanceof USBPortConnection ){
			divideBitmap(0, mobileImageCvtr.getxL(),mobileImageCvtr.getxH(),mobileImageCvtr.getyL(),mobileImageCvtr.getyH(), retBytes );
		} else {
			requestQueue.addRequest(escpos.GS_v(0, mobileImageCvtr.getxL(),
					mobileImageCvtr.getxH(), mobileImageCvtr.getyL(),
					mobileImageCvtr.getyH(), retBytes));
		}
		
		return 0;
	}
	
	/**
	 * <p>Per the reference instructions, to print BARCODE, ESC/POS must follow the regulations.</p>
	 *  
	 * <p>align : 0 (LEFT) 1(Center), 2(Right)</p>
	 * 
	 * <p>BARCODE symbology sent to the printer<br /><br />
	 * 0x41 UPC-A<br />
	 * 0x42 UPC-E<br />
	 * 0x43 JAN13EAN13<br />
	 * 0x44 JAN8EAN8<br />
	 * 0x45 CODE39<br />
	 * 0x46 ITF<br />
	 * 0x47 CODABAR<br />
	 * 0x48 CODE93<br />
	 * 0x49 CODE128<br /></p>
	 * 
	 * @param data
	 *            : Character data<br />
	 * 			  TEXT : ex) ABCDEF<br />
	 * 		 	  CODE128 : check place
	 * @param symbology
	 *            : Barcode symbology (mapped by getBarCodeSymbol)
	 * @param height
	 *            : defines BARCODE's height.
	 * @param width
	 *            : defines width.
	 * @param align
	 *            : defines the printing position.
	 *            LEFT, CENTER, RIGHT
	 * @param hriPosition
	 *            : HRI character position.
	 */
	public void printBarCode(String data, int symbology, int height, int width, int align, int hriPosition) throws UnsupportedEncodingException {
		symbology = getBarCodeSymbol(symbology);
		byte[] byteData;
		if(symbology == 0x49){
			byteData = parseCode128(data);
		}else{
			byteData = data.getBytes(charSet);
		}
		requestQueue.addRequest(escpos.ESC_a(align));
		requestQueue.addRequest(escpos.GS_w(width));
		requestQueue.addRequest(escpos.GS_h(height));
		requestQueue.addRequest(escpos.GS_H(hriPosition));
		requestQueue.addRequest(escpos.GS_k(symbology, byteData.length, byteData));
		requestQueue.addRequest(escpos.ESC_a(0));
	}
	
	
	/**
	 * <p>
	 * Insert the line of space.
	 * </p>
	 * 
	 * @param line
	 *            number of line you want to insert
	 */
	public void lineFeed(int line) {
		for (int i = 0; i < line; i++)
			requestQueue.addRequest(LF);
	}

	/**
	 * <p>
	 * Checks the printer status with a 5 second blocking timeout.
	 * The detailed status can be fetched by <code>status()</code>.
	 * </p>
	 * 
	 * @return 0 : status received, -1 : error or no response, -2 : incomplete response,
	 *         100 : unexpected response
	 */
	public int printerCheck() {
		blockingTimeout = 5000;
		return printerCheck(5000);
	}

	/**
	 * <p>
	 * Checks the printer status, retrying while the printer reports an error status.
	 * The detailed status can be fetched by <code>status()</code>.
	 * </p>
	 * 
	 * @param blockingTimeout
	 *            blocking time for data reading from printer(ms).
	 * @return 0 : status received, -1 : error or no response, -2 : incomplete response,
	 *         100 : unexpected response
	 */
	public int printerCheck(int blockingTimeout) {
		int printerStatus;
		int count = 0;
		
		do{
			printerStatus = printerCheck(blockingTimeout, false);
			
			if(printerStatus != 100){	//It means abtain response status of printer normally. In this case, must get printer status to know printer is ready.
				if ( statusVal == 0 ){
					count = 3;
				} else {					
					count++;
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}else{	// It means fail to receive specific response status. In this case, resending the same data is enough.
				count++;
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}while(count != 3);
		
		return printerStatus;
	}

	private int statusVal = 0;

	/**
	 * <p>
	 * Requests the real-time printer status (DLE EOT). The status byte can be
	 * fetched by <code>status()</code>.
	 * </p>
	 * 
	 * @param blockingTimeout
	 *            blocking time for data reading from printer(ms).
	 * @param print
	 *            true : also request the automatic status back (paper and cover)
	 * @return 0 : status received, -1 : error or no response, -2 : incomplete response,
	 *         100 : unexpected response
	 */
	public int printerCheck(int blockingTimeout, boolean print) {
		
		byte[] checkMsg = new byte[3];
		checkMsg[0] = GS;
		checkMsg[1] = 0x61;
		if(asbMode) return -1;
		this.blockingTimeout = blockingTimeout;
		Thread th = null;
		statusVal = 0;
		

		int length;
		byte[] buffer = new byte[64];
		byte[] command = escpos.DLE_EOT(5);

		requestQueue.addRequest(command, false);

		try {
			Thread.sleep(200);
			
			if(connection == null){
				th = new Thread(new TimeOutChecker(command, blockingTimeout));
				th.start();
			}
					
			length = readByteData(buffer);
			
			if(th != null && th.isAlive()){
				th.interrupt();
			}
		}
		catch (Exception e) {
			return -1;
		}

		if (length < 0)
			return -1;
		else if (length > 0) {
			if(length > 1) {
				statusVal = 0;
				return 100;
			} 
			statusVal = buffer[length-1];
			if(statusVal == 0 ){
				if(print){
					checkMsg[2] = (byte) 0xff;
					if(asbMode) return -1;
					buffer = new byte[64];
					requestQueue.addRequest(checkMsg, false);

					th = null;
					length = 0;
					
					try {
						Thread.sleep(200);
						
						if(connection == null){
							th = new Thread(new TimeOutChecker(checkMsg, blockingTimeout));
							th.start();
						}
								
						length = readByteData(buffer);
							
						if(th != null && th.isAlive()){
							th.interrupt();
						}
					}
					catch (Exception e) {
						return -1;
					}

					if (length < 0)
						return -1;
					else if (length >= 4) {
						int sts = buffer[length-2];
						if((sts & 0x1c) > 0){ // Paper Out or near end
							statusVal = 32;
						}
						
						sts = buffer[length-4];
						if((sts & 0x20) > 0){ // Cover Open
							statusVal = 16;
						}		
					}
					else {
						return -2;
					}
				}
				else{				
					checkMsg[2] = (byte) 0x00;
					requestQueue.addRequest(checkMsg, false);
				}
			} 

		} else {
			statusVal = 0;
			return -1;
		}

		return 0;
	}

	/**
	 * <p>
	 * Returns following printer status.(Call from printerCheck())
	 * </p>
	 * 
	 * @return the most recently posted status code
	 * @see #printerCheck()
	 */
	public int status() {
		return statusVal;
	}

	private int checkResults(boolean print) {
		
		byte[] checkMsg = new byte[3];
		checkMsg[0] = GS;
		checkMsg[1] = 0x61;
		
		if(print){
			Thread th = null;
			checkMsg[2] = (byte) 0xff;
			if(asbMode) return -1;
			byte[] buffer = new byte[64];
			requestQueue.addRequest(checkMsg, false);

			int length = 0;
					
			try {
				Thread.sleep(200);
					
				if(connection == null){
					th = new Thread(new TimeOutChecker(checkMsg, blockingTimeout));
					th.start();
				}	
						
				length = readByteData(buffer);
					
				if(th != null && th.isAlive()){
					th.interrupt();
				}
			}
			catch (Exception e) {
				return -1;
			}

			if (length < 0)
				return -1;
			else if (length >= 4) {
				int sts = buffer[length-2];
				if((sts & 0x1c) > 0){ // Paper Out or near end
					return 32;
				}
				
				sts = buffer[length-4];
				if((sts & 0x20) > 0){ // Cover Open
					return 16;
				}		
			}
			else {
				return -2;
			}
		}
		else{				
			checkMsg[2] = (byte) 0x00;
			requestQueue.addRequest(checkMsg, false);
		}
				
		return 0;
	}
	
	/**
	 * <p>
	 * Requests the printer's transmission status and checks the response, with a 5 second blocking timeout.
	 * </p>
	 * 
	 * @return 0 : valid response, 16 : cover open, 32 : paper out or near end,
	 *         -1 : error or no response, -2 : invalid response
	 */
	public int printerResults() {
		blockingTimeout = 5000;
		return printerResults(5000);
	}
	
	public int printerResults(int blockingTimeout) {
		byte[] checkMsg = new byte[11];
		checkMsg[0] = GS;
		checkMsg[1] = 0x28;
		checkMsg[2] = 0x48;
		checkMsg[3] = 6;
		checkMsg[5] = 0x30;
		checkMsg[6] = 0x30;
		checkMsg[7] = 0x46;
		checkMsg[8] = 0x46;
		checkMsg[9] = 0x46;
		checkMsg[10] = 0x46;
		
		if(asbMode) return -1;
		this.blockingTimeout = blockingTimeout;
		
		byte[] buffer = new byte[64];
		requestQueue.addRequest(checkMsg, false);

		int length = 0;
					
		try {
			Thread.sleep(200);
			Thread th = null;
			
			if(connection == null){
				th = new Thread(new TimeOutChecker(checkMsg, this.blockingTimeout));
				th.start();
			}
								
			length = readByteData(buffer);
			
			if(th != null && th.isAlive()){
				th.interrupt();
			}
		}
		catch (Exception e) {
			return -1;
		}

		if (length < 0)
			return -1;
		else if (length >= 7 ){
			if(buffer[length-2] == 0x46 && buffer[length-7] == 0x37){
				checkResults(false);	// if received valid or proper response data, check printer status.
				return 0;
			}
		} else {
			if (length >= 4) {
				int sts = buffer[length-2];
				if((sts & 0x1c) > 0){ // Paper Out or near end
					return 32;
				}
				
				sts = buffer[length-4];
				if((sts & 0x20) > 0){ // Cover Open
					return 16;
				}		
			}
			
			if(length == 0){
				return -1;
			}
		}
		
		return -2;
	}
	
	/**
	 * <p>
	 * Returns following printer status.
	 * 
	 * <table>
	 * <caption>Printer's condition</caption>
	 * <tr>
	 * <td>0</td>
	 * <td>printer normal</td>
	 * </tr>
	 * <tr>
	 * <td>-1</td>
	 * <td>Interface error</td>
	 * </tr>
	 * <tr>
	 * <td>8</td>
	 * <td>status bit 0x08</td>
	 * </tr>
	 * </table>
	 * </p>
	 * 
	 * @return the most recently posted status code
	 * @see #printerCheck()
	 */
	
	public int printerStatus(){
		int ret = 0;
		ret = printerCheck();
		
		if(ret == 0){
			ret = status();
			if(ret != 0){
				if((ret & 0x08) > 0) {
					return 8;
				} else {
					if((ret & 0x20) > 0 && (ret & 0x10) > 0 )
						return 16+32;
					else if ((ret & 0x20) > 0){
						return 32;
					} else if ((ret & 0x10) > 0){
						return 16;
					} else if ((ret & 0x40) > 0){
						return 64;
					}
				}
			}
		}else if (ret == -1){
			return -1;
		}
		
		return 0;
	}

	/**
	 * <p>
	 * Loads the image as compatible with <i>TPCL</i>.
	 * </p>
	 * 
	 * @param imgNo
	 *            number
	 */
	public void printNVBitmap(int imgNo) {
		requestQueue.addRequest(escpos.FS_p(imgNo, 0));
	}

	/**
	 * <p>
	 * Loads the image as compatible with <i>TPCL</i>.
	 * </p>
	 * 
	 * @param imgNo
	 *            number
	 * @param mode
	 *            print mode
	 */
	public void printNVBitmap(int imgNo, int mode) {
		requestQueue.addRequest(escpos.FS_p(imgNo, mode));
	}
	
	/**
	 * <p>Support for printing PDF417 Barcode</p>
	 * 
	 * @param data BARCODE Data
	 * @param printBlock data length (0 : use the length of data)
	 * @param moduleWidth value for function 65
	 * @param rowHeight value for function 67
	 * @param alignment Alignment of barcode
	 */
	public void printPDF417(String data, int printBlock, int moduleWidth, int rowHeight, int alignment) throws UnsupportedEncodingException {
	
	    byte[] cmdPrintBlock = new byte[8];
    	cmdPrintBlock[0] = 0x1D;
    	cmdPrintBlock[1] = 0x28;
    	cmdPrintBlock[2] = 0x6b;
    	cmdPrintBlock[3] = 0x03; 
    	cmdPrintBlock[5] = 0x30;
    	cmdPrintBlock[6] = 0x41;
    	cmdPrintBlock[7] = (byte)moduleWidth;
    	    	
    	byte[] cmdPrintLevel = new byte[8];
    	cmdPrintLevel[0] = 0x1D;
    	cmdPrintLevel[1] = 0x28;
    	cmdPrintLevel[2] = 0x6b;
    	cmdPrintLevel[3] = 0x03; 
    	cmdPrintLevel[5] = 0x30;
    	cmdPrintLevel[6] = 0x43;
    	cmdPrintLevel[7] = (byte)rowHeight;    	
    	
    	byte[] cmdLength = new byte[8];
    	cmdLength[0] = 0x1D;
    	cmdLength[1] = 0x28;
    	cmdLength[2] = 0x6b;
    	cmdLength[5] = 0x30;
    	cmdLength[6] = 0x50;
    	cmdLength[7] = 0x30;
    	
    	byte[] cmdData = new byte[8];
    	cmdData[0] = 0x1D;
    	cmdData[1] = 0x28;
    	cmdData[2] = 0x6b;
    	cmdData[3] = 0x03; 
    	cmdData[5] = 0x30;
    	cmdData[6] = 0x51;
    	cmdData[7] = 0x30;
    	
    	if(printBlock == 0) printBlock = data.length() + 3;
    	
    	if(data.getBytes(charSet).length +3 != printBlock)
    		printBlock = data.getBytes(charSet).length +3;
    	
		int quotient = printBlock / 256;
		int remainder = printBlock % 256;
		
		cmdLength[3] = (byte)remainder;
		cmdLength[4] = (byte)quotient;
		
		requestQueue.addRequest(escpos.ESC_a(alignment));
		requestQueue.addRequest(cmdPrintBlock);
    	requestQueue.addRequest(cmdPrintLevel);
    	requestQueue.addRequest(cmdLength);
    	requestQueue.addRequest(data.getBytes(charSet));
    	requestQueue.addRequest(cmdData);
    	requestQueue.addRequest(escpos.ESC_a(0));
	}
	
	/**
	 * <p>Support for QRCode print</p>
	 * 
	 *	<table>
	 *  <tr><th>Function</th><th>Cn</th><th>fn</th></tr>
	 *  <tr><td>Set the size of module</td><td>49</td><td>67</td></tr>
	 *  <tr><td>Set the error correction level</td><td>49</td><td>69</td></tr>
	 *  <tr><td>Store the symbol data</td><td>49</td><td>80</td></tr>
	 *  <tr><td>Print the symbol data in symbol storage area</td><td>49</td><td>81</td></tr>
	 * <table/>
	 * 
	 * @param data BARCODE Data
	 * @param dataLength Length of data (0 : use the length of data)
	 * @param moduleSize select the module width
	 * @param correctionLevel select the Qr code recovery capability (0x30 is added)
	 * @param alignment Alignment of barcode
	 */
	public void printQRCode(String data, int dataLength, int moduleSize, int correctionLevel, int alignment) throws UnsupportedEncodingException {
		byte[] cmdQRCodeModel = new byte[8];
		cmdQRCodeModel[0] = 0x1D;
		cmdQRCodeModel[1] = 0x28;
		cmdQRCodeModel[2] = 0x6b;
		cmdQRCodeModel[3] = 0x03; 
		cmdQRCodeModel[5] = 0x31;
		cmdQRCodeModel[6] = 0x43;
		cmdQRCodeModel[7] = (byte)moduleSize;

		byte[] cmdCorrectionLevel = new byte[8];
		cmdCorrectionLevel[0] = 0x1D;
		cmdCorrectionLevel[1] = 0x28;
		cmdCorrectionLevel[2] = 0x6b;
		cmdCorrectionLevel[3] = 0x03; 
		cmdCorrectionLevel[5] = 0x31;
		cmdCorrectionLevel[6] = 0x45;
		cmdCorrectionLevel[7] = (byte)(correctionLevel+0x30);
		
		byte[] cmdData = new byte[8];
		cmdData[0] = 0x1D;
		cmdData[1] = 0x28;
		cmdData[2] = 0x6b;
		cmdData[3] = 0x03; 
		cmdData[5] = 0x31;
		cmdData[6] = 0x51;
		cmdData[7] = 0x30;

		byte[] cmdLength = new byte[8];
		cmdLength[0] = 0x1D;
		cmdLength[1] = 0x28;
		cmdLength[2] = 0x6b;
		cmdLength[5] = 0x31;
		cmdLength[6] = 0x50;
		cmdLength[7] = 0x30;

		if(dataLength == 0) dataLength = data.length();

    	if(data.getBytes(charSet).length != dataLength)
    		dataLength = data.getBytes(charSet).length;

    	dataLength += 3;	
    	
		int quotient = dataLength / 256;
		int remainder = dataLength % 256;
		
		cmdLength[3] = (byte)remainder;
		cmdLength[4] = (byte)quotient;

		requestQueue.addRequest(escpos.ESC_a(alignment));
		requestQueue.addRequest(cmdQRCodeModel);
		requestQueue.addRequest(cmdCorrectionLevel);
		requestQueue.addRequest(cmdLength);
		requestQueue.addRequest(data.getBytes(charSet));
		requestQueue.addRequest(cmdData);
		requestQueue.addRequest(escpos.ESC_a(0));
	}
	
	/**
	 * <p>Support for QRCode print with model selection</p>
	 * 	 	 
	 *	<table>
	 *  <tr><th>Function</th><th>cn</th><th>fn</th></tr>
	 *  <tr><td>select the model</td><td>49</td><td>65</td></tr>
	 *  <tr><td>select the size of module</td><td>49</td><td>67</td></tr>
	 *  <tr><td>select the error correction level</td><td>49</td><td>69</td></tr>
	 *  <tr><td>store the symbol data</td><td>49</td><td>80</td></tr>
	 *	<tr><td>print the symbol data in the symbol storage area</td><td>49</td><td>81</td></tr>
	 * </table>
	 * 
	 * @param data BARCODE Data
	 * @param dataLength Length of data (0 : use the length of data)
	 * @param qrModel QR code model
	 * @param moduleSize select the module width
	 * @param correctionLevel select the Qr code recovery capability (0x30 is added)
	 * @param alignment Alignment of barcode
	 */
	public void printQRCode(String data, int dataLength, int qrModel, int moduleSize, int correctionLevel, int alignment) throws UnsupportedEncodingException {
		byte[] cmdQRCodeModel = new byte[9];
		cmdQRCodeModel[0] = 0x1D;
		cmdQRCodeModel[1] = 0x28;
		cmdQRCodeModel[2] = 0x6b;
		cmdQRCodeModel[3] = 0x04;
		cmdQRCodeModel[5] = 0x31;
		cmdQRCodeModel[6] = 0x41;
		cmdQRCodeModel[7] = (byte)qrModel;

		cmdQRCodeModel[8] = (byte)qrModel;
				
		byte[] cmdCorrectionLevel = new byte[8];
		cmdCorrectionLevel[0] = 0x1D;
		cmdCorrectionLevel[1] = 0x28;
		cmdCorrectionLevel[2] = 0x6b;
		cmdCorrectionLevel[3] = 0x03; 
		cmdCorrectionLevel[5] = 0x31;
		cmdCorrectionLevel[6] = 0x43;
		cmdCorrectionLevel[7] = (byte)moduleSize;
		
		byte[] cmdModualSize = new byte[8];
		cmdModualSize[0] = 0x1D;
		cmdModualSize[1] = 0x28;
		cmdModualSize[2] = 0x6b;
		cmdModualSize[3] = 0x03; 
		cmdModualSize[5] = 0x31;
		cmdModualSize[6] = 0x45;
		cmdModualSize[7] = (byte)(correctionLevel+0x30);
		
		byte[] cmdData = new byte[8];
		cmdData[0] = 0x1D;
		cmdData[1] = 0x28;
		cmdData[2] = 0x6b;
		cmdData[3] = 0x03; 
		cmdData[5] = 0x31;
		cmdData[6] = 0x51;
		cmdData[7] = 0x30;

		byte[] cmdLength = new byte[8];
		cmdLength[0] = 0x1D;
		cmdLength[1] = 0x28;
		cmdLength[2] = 0x6b;
		cmdLength[5] = 0x31;
		cmdLength[6] = 0x50;
		cmdLength[7] = 0x30;

		cmdQRCodeModel[7] = (byte)(qrModel%10);
		cmdQRCodeModel[8] = (byte)(qrModel/10);
		
		if(dataLength == 0) dataLength = data.length();
		
    	if(data.getBytes(charSet).length != dataLength)
    		dataLength = data.getBytes(charSet).length;

    	dataLength += 3;	
    	
		int quotient = dataLength / 256;
		int remainder = dataLength % 256;
		
		cmdLength[3] = (byte)remainder;
		cmdLength[4] = (byte)quotient;

		requestQueue.addRequest(escpos.ESC_a(alignment));
		requestQueue.addRequest(cmdQRCodeModel);
		requestQueue.addRequest(cmdCorrectionLevel);
		requestQueue.addRequest(cmdModualSize);
		requestQueue.addRequest(cmdLength);
		requestQueue.addRequest(data.getBytes(charSet));
		requestQueue.addRequest(cmdData);
		requestQueue.addRequest(escpos.ESC_a(0));
	}
	
	public int printDataMatrix(String data, int dataLength, int nModulSize, int alignment) throws UnsupportedEncodingException{
		byte[] cmdQRCodeModel = new byte[10];
		cmdQRCodeModel[0] = 0x1D;
		cmdQRCodeModel[1] = 0x28;
		cmdQRCodeModel[2] = 0x6b;
		cmdQRCodeModel[3] = 0x05; 
		cmdQRCodeModel[5] = 0x36;
		cmdQRCodeModel[6] = 0x42;

		byte[] cmdCorrectionLevel = new byte[8];
		cmdCorrectionLevel[0] = 0x1D;
		cmdCorrectionLevel[1] = 0x28;
		cmdCorrectionLevel[2] = 0x6b;
		cmdCorrectionLevel[3] = 0x03; 
		cmdCorrectionLevel[5] = 0x36;
		cmdCorrectionLevel[6] = 0x43;
		cmdCorrectionLevel[7] = (byte)(nModulSize);
		
		byte[] cmdModualSize = new byte[8];
		cmdModualSize[0] = 0x1D;
		cmdModualSize[1] = 0x28;
		cmdModualSize[2] = 0x6b;
		cmdModualSize[5] = 0x36;
		cmdModualSize[6] = 0x50;
		cmdModualSize[7] = 0x30;
		
		byte[] cmdData = new byte[8];
		cmdData[0] = 0x1D;
		cmdData[1] = 0x28;
		cmdData[2] = 0x6b;
		cmdData[3] = 0x03; 
		cmdData[5] = 0x36;
		cmdData[6] = 0x52;
		cmdData[7] = 0x30;

		byte[] cmdLength = new byte[8];
		cmdLength[0] = 0x1D;
		cmdLength[1] = 0x28;
		cmdLength[2] = 0x6b;
		cmdLength[3] = 0x03;
		cmdLength[5] = 0x36;
		cmdLength[6] = 0x54;
		cmdLength[7] = 0x30;

		if(nModulSize < 0x02 || nModulSize > 0x10)
			return -1;

		if(dataLength == 0) dataLength = data.length();

    	if(data.getBytes(charSet).length != dataLength)
    		dataLength = data.getBytes(charSet).length;

    	dataLength += 3;	
    	
		int quotient = dataLength / 256;
		int remainder = dataLength % 256;
		
		cmdModualSize[3] = (byte)remainder;
		cmdModualSize[4] = (byte)quotient;

		requestQueue.addRequest(escpos.ESC_a(alignment));
		requestQueue.addRequest(cmdQRCodeModel);
		requestQueue.addRequest(cmdCorrectionLevel);
		requestQueue.addRequest(cmdModualSize);
		requestQueue.addRequest(data.getBytes(charSet));
		requestQueue.addRequest(cmdData);
		requestQueue.addRequest(cmdLength);
		requestQueue.addRequest(escpos.ESC_a(0));
				

		return 0;
	}
	
	/**
	 * <p>
	 * Returns Auto Status Back on/off mode.
	 * </p>
	 * 
	 * @return on - true, off - false
	 * @see #asbOn()
	 * @see #asbOff()
	 */
	public boolean isASBMode() {
		return asbMode;
	}

	/**
	 * <p>
	 * Turn the Auto Status Back mode on.
	 * </p>
	 * 
	 * @return 0 : success on Asb mode<br/>
	 * 		   -1 : already on
	 * @see #asbOff()
	 */

	public int asbOn() {
		if(!asbMode){
			byte[] cmdData = escpos.GS_a(0x0F);
			requestQueue.addRequest(cmdData, false);
			asbMode = true;
			return 0;
		}
		return -1;
	}

	/**
	 * <p>
	 * Turn the Auto Status Back mode OFF.
	 * </p>
	 * 
	 * @return 0 : success, -1 : already off
	 */
	
	public int asbOff() {
		if(asbMode){
			byte[] cmdData = escpos.GS_a(0);
			requestQueue.addRequest(cmdData, false);
			asbMode = false;
			return 0;
		}
		return -1;
	}

	/**
	 * <p>
	 * Refer to DLE0423_DLE0424 commands of the ESC/POS command manual for
	 * details.
	 * </p>
	 * 
	 * @return Return Printer's Status.
	 * @see #printerSts()
	 * @see #drawerSts()
	 */
	public int printerSts() throws IOException, InterruptedException{
		int rtnVal = 0;
		byte[] byteData = new byte[1];
		byte[] byteData2 = new byte[1];
		
		if(asbMode) return -1;
		requestQueue.addRequest(escpos.DLE_EOT(2), false);
		if(readByteData(byteData) < 0)
			return -1;
		
		requestQueue.addRequest(escpos.DLE_EOT(4), false);
		if(readByteData(byteData2) < 0)
			return -1;
		
		if((byteData[0] & 0x04) > 0){
			rtnVal |= 0x10;	// Cover open status
		}
		
		if((byteData2[0] & 0x0C) > 0){
			rtnVal |= 0x04; // Paper end status
		}
		
		if((byteData2[0] & 0x60) > 0){
			rtnVal |= 0x20;
		}
		
		return rtnVal;
	}

	/**
	 * <p>
	 * Refer to DLE0423_DLE0424 commands of the ESC/POS command manual for
	 * details.
	 * 
	 * @return 0: Closed, 1 : opened, -1: ASB Mode On or read error.
	 * @see #printerSts()
	 * @see #drawerSts()
	 */
	public int drawerSts() throws IOException, InterruptedException {
		byte[] readByte = new byte[1];
		if(asbMode) return -1;
		
		requestQueue.addRequest(escpos.DLE_EOT(1), false);
		Thread.sleep(100);
		if(readByteData(readByte) < 0)
			return -1;
		
		if((readByte[0] & 0x04) > 0){
			return 1;
		}
		else{
			return 0;
		}
	}

	/**
	 * <p>
	 * The method is to open the desired drawer.
	 * </p>
	 * 
	 * @param drawerNo
	 *            : drawer number
	 * @param t1
	 *            : ON time
	 * @param t2
	 *            : OFF time
	 * @see ESCPOS
	 */
	public void openDrawer(int drawerNo, int t1, int t2) {
		requestQueue.addRequest(escpos.ESC_p(drawerNo, t1, t2));
	}

	
	/**
	 * <p>
	 * The method is to cut paper.
	 * </p>
	 *  
	 * @see ESCPOS 
	 */

	public void cutPaper() {
		byte[] cutPaperCmd = {0x1B, 0x6D};
		requestQueue.addRequest(cutPaperCmd);
	}
	
	
	/**
	 * <p>
	 * ICR Related Function. Using ICR Card Slot.<br />
	 * Enable or disable the ICR function.
	 * </p>
	 * 
	 * @param enabled
	 *            turn on/off 	
	 * @return 0 : Success<br />
	 *         -1 : error occurrs.
	 */
	@Deprecated
	public int enabledICR(boolean enabled){
		byte[] buff = new byte[64];
		byte[] initCode = { 0x1B, 0x5B, 0x49, 0x01 };
		byte[] checkMessage = { 0x1B, 0x5B, 0x49, 0x00 };
		byte[] icrOnCode = { 0x1B, 0x5B, 0x42, 0x09, 0x42, 0x00, 0x05, 0x22, 0x05, 0x3F, (byte) 0xE0, 0x10, (byte) 0xAF };

			try {
				if(enabled){
					requestQueue.addRequest(initCode);
					requestQueue.addRequest(icrOnCode);
					Thread.sleep(2000);
					
					Thread th = null;
					
					if(connection == null){
						th = new Thread(new TimeOutChecker(icrOnCode, 3000L));
						th.start();
					}
						
					int iLen = readByteData(buff);
					
					if(th != null && th.isAlive()){
						th.interrupt();
					}
							
					if ( iLen < 0 ){
						requestQueue.addRequest(checkMessage);
						return -1;
					}			
				} else {
					requestQueue.addRequest(checkMessage);
					Thread.sleep(500);
				}
			} catch ( Exception e ) {
				return -1;
			}

		return 0;
	}
	
	/**
	 * <p>
	 * Check Power. command Tx value and if there is proper response value, than check receive value. 
	 * </p>
	 * 
	 * @return 0 : Power On<br />
	 *         1 : Power Off<br />
	 *         -1 : error occurrs.
	 */	
	@Deprecated
	public int enabledPower(){
		byte[] buff = new byte[64];
		// Check Power
		byte[] initCode = { 0x1B, 0x5B, 0x42, 0x05, 0x42, 0x40, 0x01, 0x12, 0x11 };
		byte[] checkMessage = { 0x1B, 0x5B, 0x42, 0x05, 0x42, 0x00, 0x01, 0x11, 0x52 };
			try {
				requestQueue.addRequest(initCode);
				Thread.sleep(1000);
				
				Thread th = null;
				
				if(connection == null){
					th = new Thread(new TimeOutChecker(initCode, 2000L));
					th.start();
				}
							
				int iLen = readByteData(buff);
				
				if(th != null && th.isAlive()){
					th.interrupt();
				}
						
				if ( iLen < 0 ){
					return -1;
				}	
						
				boolean check = false;
				for ( int i = 0; i < iLen-1; ++i ) {
					if(buff[i] == (byte)0x3b ) {
						if ( buff[i+1] >= 0x60 && buff[i+1] <= 0x6f ) { 
							check = true;
							break;
						}
					}
				}
				
				if ( check ) {
					return 0;
				} else {
					requestQueue.addRequest(checkMessage);
					return 1;
				}			
			} catch ( Exception e ) {
				return -1;
			}
	}

	@Deprecated
	/**
	 * <p>
	 * Check Power Off.
	 * <p>
	 * @return 0 : Success<br />
	 *         -1 : error occurrs.
	 */	
	public int disabledPower(){
		// Check Power OFF
		byte[] checkMessage = { 0x1B, 0x5B, 0x42, 0x05, 0x42, 0x00, 0x01, 0x11, 0x52 };
		
		try {
			requestQueue.addRequest(checkMessage);
			Thread.sleep(500);
		} catch(Exception e) {
			return -1;
		} 
		return 0;
	}

	// Result codes of the IC card transport layer.
	private static final int EC_SUCCESS = 0;
	private static final int EC_TL_BADLRC = 4098;
	private static final int EC_TL_BADFRAME = 4098;
	private static final int EC_VP_NPH = 4099;
	private static final int EC_TL_APPLI = 4099;
	private static final int EC_TL_DISCARD = 4100;
	private static final int EC_TL_RE_RESET = 4101;
	private static final int EC_VP_TXERR = 4102;
	private static final int EC_VP_RXERR = 4103;
	private static final int EC_TL_INTERBLOCK = 4104;
	private static final int EC_VP_BUFFOVERFLOW = 4106;
	private static final int EC_TL_BIZ = 4106;
	private static final int EC_PPFRAMESIZE = 259;
	private static final int EC_VP_BIGRXBUFFER = 259;
	private static final int EC_VTBOVERLOAD = 3;

	private byte ucRetry = 0;// Retry counter of IC communication
	private int readsize = 0;
	private static byte ucPCB;// Sequence Number to VTB Processing status and received value.
	private static byte ucNAD = 0x42;
	private static byte ucNewPCB = 0;
	private static long uliTimeOut = 2000;
	private int Appreadsize = 0;

	/** Start of Power On **/
	private boolean bPowerUP = false;
	private boolean bCardInserted = false; // Check Card inserted param
	private boolean bCheckCard = false;
	private byte[] enableICRCmd = {0x1B, 0x5B, 0x49, 0x01}, disableICRCmd = {0x1B, 0x5B, 0x49, 0x00};	
	private boolean bBypassEnabled = false;
	private int iReadPos = -1;
	private boolean bTwoBytesEnabled = false;
	/** End of Power On **/
	
	// Hex conversion
	private char uplow(byte bas, boolean num) {
		int Tmp;
		char ret;
		int iTmp = bas;

		if (iTmp < 0)
			Tmp = 256 + iTmp;
		else
			Tmp = iTmp;

		if (num)
			Tmp /= 16;
		else
			Tmp %= 16;

		if (Tmp > 9) {
			switch (Tmp) {
			case 10:
				ret = 'A';
				break;
			case 11:
				ret = 'B';
				break;
			case 12:
				ret = 'C';
				break;
			case 13:
				ret = 'D';
				break;
			case 14:
				ret = 'E';
				break;
			case 15:
				ret = 'F';
				break;
			default:
				ret = 0x0;
			}
		} else
			ret = (char) ('0' + Tmp);

		return ret;
	}

	private String getHexString(byte[] baHex, int nCnt) {
		StringBuffer sb = new StringBuffer();
		// HEX format.
		for (int i = 0; i < nCnt; i++) {
			if (i % 8 == 0)
				sb.append("\r\n");
			if (i % 16 == 0)
				sb.append("\r\n");
			sb.append(uplow(baHex[i], true));
			sb.append(uplow(baHex[i], false));
			sb.append(" ");
		}

		return sb.toString();
	}

	/**
	 * Get Response Size
	 * 
	 * @return actual size
	 */
	public int getResponseSize() {
		return Appreadsize;
	}

	/**
	 * PP_Send(Primitives Protocol Send Data)<br />
	 * <br />
	 * TX<br />
	 * ESCAPE [ B szLen Data <br />
	 */
	private int PP_Send(int nSendSize, byte[] ucSend) {
		byte[] SendBuffer = new byte[nSendSize + 4];
		SendBuffer[0] = 0x1b;// Sending Command Set
		SendBuffer[1] = 0x5b;
		SendBuffer[2] = 0x42;
		SendBuffer[3] = (byte) nSendSize;// Sending Command Length
		System.arraycopy(ucSend, 0, SendBuffer, 4, nSendSize);
		requestQueue.addRequest(SendBuffer);
		return 1;
	}

	/**
	 * PP_Receive(Primitives Protocol Receive Data)<br />
	 * Reads up to 5 times until a complete frame starting with '$' is received.
	 */
	int PP_Receive(int uliTime, byte[] ucRcv) {

		byte[] readBufferTmp = new byte[280];
		int offset = 0;
		int timeOutCnt = 5;
		// success 0
		// fail -1, read error
		try {
			readsize = 0;
			Thread th = null;
			
			for (int i = 0; i < timeOutCnt; i++) {
				int readlen = 0;
				
				Thread.sleep(500);
							
				if(connection == null){
					th = new Thread(new TimeOutChecker(null));
					th.start();
				}
								
				readlen = readByteData(readBufferTmp);
				
				if(th != null && th.isAlive()){
					th.interrupt();
				}

				if (readlen < 0) {
					return -1; // read error
				} else {
					System.arraycopy(readBufferTmp, 0, ucRcv, offset, readlen);
					offset += readlen;
					readsize = offset;
					if ( offset > 3 ) {
						if ( ucRcv[0] == 0x24 ) {
							if ( ((ucRcv[2] & 0xFF) + 4) == offset ){
								return 0;
							}
						}
					}
				}
			}// end of for

			return 2;
		} catch ( Exception ex ) {
			return -1;
		}
	}

	private int VP_Send(final int nSendSize, final byte[] ucSend) {
		if (PP_Send(nSendSize, ucSend) != 1) {
			return EC_VP_TXERR;
		}
		return EC_SUCCESS;
	}

	private  int VP_Receive(final int uliTime, byte[] ucRecv) {
		int nRtn;

		byte[] ucBuff = new byte[EC_PPFRAMESIZE];
		nRtn = PP_Receive(0, ucBuff);
		switch (nRtn) {
		case 0: // OK
			break;
		case 1: // ERR
			return EC_VP_RXERR;
		case 2: // Time out
			return EC_VP_NPH;
		case 3:
			return EC_VP_BUFFOVERFLOW;
		}

		return EC_SUCCESS;
	}

	private int TL_Reset() {
		byte[] Frame = new byte[4];
		int nRetVal = 0;
		byte[] ucRcv = new byte[EC_PPFRAMESIZE];

		// Put Socket Init Data
		Frame[0] = ucNAD;
		ucPCB = (byte) 0xC0;// S Command sending RESET. 11000000'b
		Frame[1] = ucPCB;
		Frame[2] = 0;
		Frame[3] = VTB_ComputeLRC(Frame, 3);
		nRetVal = TL_Send( 4, Frame);

		nRetVal = PP_Receive(0, ucRcv);
		TL_GBP_SetSeqNumber((byte) 0);
		return nRetVal;
	}

	private int TL_Send(final int nSendSize, final byte[] ucSend) {
		return VP_Send(nSendSize, ucSend);

	}

	@Deprecated
	private int TL_Receive(byte[] ucRecv, int readStatus) {
		byte[] ucTmp = new byte[EC_VP_BIGRXBUFFER];
		int nRet = EC_SUCCESS;
		
		for (int i = 0; i < EC_VP_BIGRXBUFFER; i++)
			ucTmp[i] = 0;

		nRet = VP_Receive(EC_VP_BIGRXBUFFER, ucTmp);

		if (nRet != EC_SUCCESS)
			return nRet;

		for (int i = 0; i < EC_VP_BIGRXBUFFER; i++)
			ucRecv[i] = ucTmp[i];

		return EC_SUCCESS;
	}

	private byte VTB_ComputeLRC(byte[] ptr_ucSource, int nLen) {
		byte ucXOR = 0x00;
		int nIdx;

		// XOR operation.
		for (nIdx = 0; nIdx < nLen; nIdx++)
			ucXOR ^= ptr_ucSource[nIdx];

		return ucXOR;
	}

	private byte VTB_GetLRC(byte[] ptr_ucFrame, int nFrameLen) {
		return ptr_ucFrame[nFrameLen];
	}

	private int VTB_TestLRCs(byte a, byte b) {
		if (a == b)
			return EC_SUCCESS;

		return EC_TL_BADLRC;
	}

	// Byte values are compared as unsigned values with int literals.
	private int TL_GBP_TestPCB(byte p, byte ucNewPCB) {
		int nRetVal = EC_SUCCESS;
		
		if ((ucPCB & 0x0F) != 0x00) {
			if( (ucPCB & 0xFF) == 0x81 ) {
				ucPCB = 0x00;
			} else {
				ucPCB = 0x40;
			}
		} else if( (ucPCB & 0xFF) == 0xC0 && (p & 0xFF) != 0xE0 ) {
			ucPCB = 0x00;
			nRetVal = EC_TL_INTERBLOCK;
			return nRetVal;
		}
		
		if ((p & 0xFF) >= 0x80 && (p & 0xFF) != 0xE0 ) {
			if ((p & 0x0F) == 1) {
				return EC_TL_BADFRAME;
			}

			if ( (p & 0xFF) == 0x82 )
				ucPCB = 0x00;
			else 
				ucPCB = 0x40;
			nRetVal =  EC_TL_DISCARD;
		} else if ((p & 0xFF) != 0xE0) {
			if( ucPCB != p ) {
				int nReset = TL_Reset();
				if ( nReset == EC_SUCCESS ) 
					return EC_TL_RE_RESET;
				else
					return nReset;
			} else {
				ucPCB = (byte) (ucPCB ^ 0x40);
			}
		}
		
		ESCPOSPrinter.ucNewPCB = ucPCB;

		return nRetVal;
	}

	private void TL_GBP_Make(byte[] ptr_ucSrc, byte[] ptr_Dest, int nLen) {
		int i;
		if ((ucPCB != 0x00) && (ucPCB != 0x40)) {
			nLen = 0;
		}
			// Build NAD
			ptr_Dest[0] = ucNAD;
			// Build PCB
			ptr_Dest[1] = ucPCB;
			// Build LEN
			ptr_Dest[2] = (byte) nLen;

		for (i = 0; i < nLen; i++) {
			ptr_Dest[i + 3] = ptr_ucSrc[i];
		}

		// Compute LRC
		ptr_Dest[i+3] = VTB_ComputeLRC(ptr_Dest,i+3);
	}

	private void TL_GBP_SetSeqNumber(byte ucPCB_In) {
		// Saved sequence number
		ucPCB = ucPCB_In;
	}

	// Checks the LRC and the PCB of a received frame and updates the retry counter.
	private int TL_GBP_CheckResponse(byte ucEC_In, byte[] ptr_Src, int nLen) {
		int nError = EC_SUCCESS;

		if (VTB_TestLRCs(VTB_GetLRC(ptr_Src, nLen - 1), VTB_ComputeLRC(ptr_Src, nLen - 1)) != 0) {
			// Sending retries.
			ucRetry++;
			// Send a resume frame.
			if (ucPCB == 0x00 || (ucPCB & 0xFF) == 0x81)
				ucPCB = (byte) 0x81;
			else
				ucPCB = (byte) 0x91;
			nError = EC_TL_BADLRC;
		} else {
			nError = TL_GBP_TestPCB(ptr_Src[1], ucNewPCB);
			TL_GBP_SetSeqNumber(ucNewPCB);
			if( nError != EC_TL_BADFRAME && nError != EC_TL_DISCARD ) {
				ucRetry = EC_VTBOVERLOAD;
			} else {
				// Sending retries.
				ucRetry++;
			}
		}
		
		return nError;
	}
	
	private void TL_SetTimeOut(long uliTimeOut) {
		VP_SetTimeOut(uliTimeOut);
	}

	private long TL_GetTimeOut() {
		return VP_GetTimeOut();
	}
	
	private long PP_SetTimeOut(long uliTimeOut) {
		return 2000;
	}

	private void VP_SetTimeOut(long uliTimeOut) {
		ESCPOSPrinter.uliTimeOut = uliTimeOut;
		PP_SetTimeOut(uliTimeOut);
	}

	private long VP_GetTimeOut() {
		return uliTimeOut;
	}


	/**
	 * <p>
	 * Send & Receive Data (Command of Communicating with IC).<br />
	 * ex) 
	 * int iResult = ICR_SendReceive((byte)0x02, new byte[]{0x12, 0x0d}, (byte)0x32, new byte[64]);
	 * <p>
	 * 
	 * @param bSend
	 *            Send Length Data.
	 * @param baSendData
	 *            Send Real Data.
	 * @param bReceive
	 *            Receive Length Data.
	 * @param baReceiveData
	 *            Receive Real Data.
	 * @return 0 : Successfully<br />
	 *         otherwise the error code.
	 */	
	public int ICR_SendReceive(byte bSend, byte[] baSendData, byte bReceive, byte[] baReceiveData) {
		byte ucReceiveData[] = new byte[259];// VP Limits 259.
		byte[] ucSendData = new byte[259];		
		
		byte ucReceiveLength[] = new byte[259];// VP Limits 259.
		
		ucRetry = 0; // Initialization on variable
		ucNewPCB = 0;
		Appreadsize = 0;
		int nRet = -1;
		
		for ( int i = 0; i < 259; ++i ){
			ucReceiveData[i] = (byte)0xff;
			ucReceiveLength[i] = '\0';
			ucSendData[i] = (byte)0xff;
		}
		
		if (baSendData.length == 1 && baSendData[0] == 0x12)
			this.bCheckCard = true;
		
		if (baSendData.length == 1 && baSendData[0] == 0x11) {
			this.bPowerUP = false;
			this.bCardInserted = false;
		}
				
		int nSendLen;
		for ( nSendLen = 0; nSendLen < bSend; ++nSendLen ){
			ucSendData[nSendLen] = baSendData[nSendLen];
		}

		// Send the command to the IC and wait for the response.
		while (ucRetry < 3) {
			TL_GBP_Make( ucSendData, ucReceiveLength, nSendLen );

			TL_Send( nSendLen + 4, ucReceiveLength);

			nRet = PP_Receive(0, ucReceiveLength);

			if (nRet != EC_SUCCESS) {
				if (readsize == 0) {
					Log.e("ESC/POS", "readsize="+readsize);
					break;
				}
				// Re-Reset Try on Communication Failure Status
				if (nRet == EC_TL_APPLI) {
					long nTD = TL_GetTimeOut();
					TL_SetTimeOut(500);
					nRet = TL_Reset();
					ucRetry++;
					TL_SetTimeOut(nTD);

					if (nRet == EC_SUCCESS) {
						nRet = EC_TL_RE_RESET;
					}
					break;
				} else if (nRet == EC_TL_BIZ) {
					ucRetry++;
					if (ucPCB == 0x00 || (ucPCB & 0xFF) == 0x81)
						ucPCB = (byte) 0x81;
					else
						ucPCB = (byte) 0x91;
				} else
					break;
			}
			else {
				nRet = TL_GBP_CheckResponse(ucRetry, ucReceiveLength, readsize);
				if ( nRet != EC_SUCCESS ) {
					break;
				} else {
					ucRetry = 0;
					break;
				}
			}// end of if (nRet != EC_SUCCESS)
		}// end while (ucRetry < 3)
		
		if ( nRet != EC_SUCCESS)
			return nRet;
		
		if( bCheckCard ) {
			bPowerUP = true;
			for ( int i = 0; i < (readsize-1); i++ ) {
				if ( ucReceiveLength[i] == (byte)0x3b) {
					if ( ucReceiveLength[i+1] >= 0x60 && ucReceiveLength[i+1] <= 0x6f ) {
						bCardInserted = true;
						break;
					}
				}
			}
			bCheckCard = false;
		}
			
		// Copy the frame body without the NAD, PCB, LEN and LRC bytes.
		for (int j = 3; j < ( readsize - 1 ); ++j )
			baReceiveData[j-3] = ucReceiveLength[j];
		
		Appreadsize = readsize - 4;
		
		return 0;
	}
	
	
	/**
	 * <p>
	 * Enabled ICR Mode and Disabled it with a command.</p>
	 * 
	 * @param enabled boolean type
	 * @return 0 : Successfully
	 */
	public int ICRMode(boolean enabled){
		if ( enabled ) {
			this.requestQueue.addRequest(this.enableICRCmd);
		} else {
			this.requestQueue.addRequest(this.disableICRCmd);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return 0;
	}
	
	/**
	 * <p>
	 * Returns whether a card was detected by the last card check. </p> 
	 * 
	 * @return true : card inserted
	 */
	public boolean cardInserted() {
		return this.bCardInserted;
	}
	
	/**
	 * <p>
	 * Set Bypass on or off.</p>
	 *         
	 * @param enabled boolean type
	 * @return 0
	 */
	public int setBypass(boolean enabled){
		if ( enabled ) {
			this.requestQueue.addRequest(this.enableICRCmd);
			this.bBypassEnabled = true;
		} else {
			this.requestQueue.addRequest(this.disableICRCmd);
			this.bBypassEnabled = false;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return 0;
	}
	
	/**
	 * <p>
	 * Set the position of the length field in the response. </p>
	 *         
	 * @param nPos int type
	 * @param bTwoBytes true : the length field is two bytes
	 * @return 0 : Success
	 */
	public int setReadSizePosition( int nPos, boolean bTwoBytes ) {
		this.iReadPos = nPos;
		this.bTwoBytesEnabled = bTwoBytes;
		return 0;
	}
	
	/**
	 * <p>
	 * Send & Receive Data (Command of Communicating with IC).<br />
	 * if the return value > 0, The response information were stored in baRcvData.
	 * <p>
	 * 
	 * @param iSendDataLen
	 *            Send Length Data.
	 * @param baSendData
	 *            Send Real Data.
	 * @param baRcvData
	 *            Receive Real Data 	         
	 * @return -1 : error occurrs.<br />
	 * 	   Others(Rcv Data Length)
	 */
	public int EMVII_SendReceive(int iSendDataLen, byte[] baSendData, byte[] baRcvData)
	{
		if ( iSendDataLen == 0 ) iSendDataLen = baSendData.length;
		byte[] sendBuffer = new byte[iSendDataLen + 5];
		byte[] readBufferTmp = new byte[2062];
		byte[] readBuffer = new byte[2062];

		sendBuffer[0] = 0x1b;// Sending Command Set
		sendBuffer[1] = 0x5b;
		sendBuffer[2] = 0x42;
		sendBuffer[3] = (byte) (iSendDataLen / 256);// Sending Command Length.
		sendBuffer[4] = (byte) (iSendDataLen % 256);
		for ( int i = 0; i < iSendDataLen; ++i )
			sendBuffer[i+5] = baSendData[i];
		
		requestQueue.addRequest(sendBuffer);		
		try {
			readsize = 0;
			Thread th = null;
			int offset = 0;
			// Receiving Buffer

			int timeOutCnt = 5;
			for (int i = 0; i < timeOutCnt; i++) {
				int readlen = 0;
				
				Thread.sleep(500);
											
				if(connection == null){
					th = new Thread(new TimeOutChecker(null, blockingTimeout));
					th.start();
				}
								
				readlen = readByteData(readBufferTmp);
				
				if(th != null && th.isAlive()){
					th.interrupt();
				}

				if (readlen < 0) {
					return -1; // read error
				} else {
					System.arraycopy(readBufferTmp, 0, readBuffer, offset, readlen);
					offset += readlen;
					readsize = offset;

					if ( offset > iReadPos + 1 ) {
						if ( bTwoBytesEnabled ) {
							if ( offset == ((readBuffer[iReadPos] & 0xFF) * 256 + (readBuffer[iReadPos+1] & 0xFF) + iReadPos + 2 ) ) break;	
						} else {
							if ( offset == ((readBuffer[iReadPos] & 0xFF) + iReadPos + 1) ) break;	
						}
					}
				}
			}// end of for

			
		} catch ( Exception ex ) {
			return -1;
		}
		
		for ( int i = 0; i < readsize; ++i )
			baRcvData[i] = readBuffer[i];
		
		return readsize;
	}


	/**
	 * <p>
	 * Send & Receive Data (Command of Communicating with IC).<br />
	 * if the return value > 0, The response information were stored in baRcvData.
	 * <p>
	 * 
	 * @param iSendDataLen
	 *            Send Length Data.
	 * @param baSendData
	 *            Send Real Data.
	 * @param baRcvData
	 *            Receive Real Data 	         
	 * @return -1 : error occurrs.<br />
	 * 	   Others(Rcv Data Length)
	 */
	public int ZEPE_SendReceive(int iSendDataLen, byte[] baSendData, byte[] baRcvData)
	{
		if ( iSendDataLen == 0 ) iSendDataLen = baSendData.length;
		byte[] sendBuffer = new byte[iSendDataLen + 10];
		byte[] readBufferTmp = new byte[2062];
		byte[] readBuffer = new byte[2062];
		byte LRC = 0;
		
		sendBuffer[0] = 0x1b;// Sending Command Set
		sendBuffer[1] = 0x5b;
		sendBuffer[2] = 0x42;
		sendBuffer[3] = (byte) ((iSendDataLen + 5) / 256);
		sendBuffer[4] = (byte) ((iSendDataLen + 5) % 256);
		sendBuffer[5] = (byte) 0x02;
		sendBuffer[6] = (byte) ((iSendDataLen + 1) / 256);// + 1 is MSG TYPE 0x00 (1byte)
		sendBuffer[7] = (byte) ((iSendDataLen + 1) % 256);		
		for ( int i = 0; i < iSendDataLen; ++i )
			sendBuffer[i+8] = baSendData[i];
		sendBuffer[iSendDataLen+10-2] = (byte) 0x03;		
		for ( int i = 0; i < iSendDataLen + 3; ++i ) LRC = (byte) (LRC ^ sendBuffer[i+6]);
		sendBuffer[iSendDataLen+10-1] = LRC;
		
		requestQueue.addRequest(sendBuffer);		
		try {
			readsize = 0;
			Thread th = null;
			int offset = 0;
			// Receiving Buffer

			int timeOutCnt = 5;
			for (int i = 0; i < timeOutCnt; i++) {
				int readlen = 0;
				
				Thread.sleep(500);
											
				if(connection == null){
					th = new Thread(new TimeOutChecker(null, blockingTimeout));
					th.start();
				}
								
				readlen = readByteData(readBufferTmp);
				
				if(th != null && th.isAlive()){
					th.interrupt();
				}

				if (readlen < 0) {
					return -1; // read error
				} else {
					System.arraycopy(readBufferTmp, 0, readBuffer, offset, readlen);
					offset += readlen;
					readsize = offset;

					if ( readsize > 4 ) { // 최소 응답 길이가 5이므로.
						if ( readBuffer[0] == 0x02 ) {							
							iSendDataLen = ((readBuffer[1] & 0xFF) * 256 + (readBuffer[2] & 0xFF));
							if ( readsize == iSendDataLen + 4 ) {
								if ( readBuffer[readsize-2] == 0x03 ) break;
							}
						}
					} 
				}
			}// end of for
			
		} catch ( Exception ex ) {
			return -1;
		}
		
		for ( int i = 0; i < readsize; ++i )
			baRcvData[i] = readBuffer[i];
		
		return readsize;
	}
	
	/**
	 * <p>
	 * Send & Receive Data (Command of Communicating with IC).<br />
	 * if the return value > 0, The response information were stored in baRcvData.
	 * <p>
	 * 
	 * @param iSendDataLen
	 *            Send Length Data.
	 * @param baSendData
	 *            Send Real Data.
	 * @param baRcvData
	 *            Receive Real Data 	         
	 * @param bStuffing
	 *            selects the length field format (true : data length, false : data length + 1)
	 * @return -1 : error occurrs.<br />
	 * 	   Others(Rcv Data Length)
	 */
	public int ZEPE_SendReceive(int iSendDataLen, byte[] baSendData, byte[] baRcvData, boolean bStuffing)
	{
		if ( iSendDataLen == 0 ) iSendDataLen = baSendData.length;
		byte[] sendBuffer = new byte[iSendDataLen + 10];
		byte[] readBufferTmp = new byte[2062];
		byte[] readBuffer = new byte[2062];
		byte LRC = 0;
		
		sendBuffer[0] = 0x1b;// Sending Command Set
		sendBuffer[1] = 0x5b;
		sendBuffer[2] = 0x42;
		sendBuffer[3] = (byte) ((iSendDataLen + 5) / 256);
		sendBuffer[4] = (byte) ((iSendDataLen + 5) % 256);
		sendBuffer[5] = (byte) 0x02;
		
		if(bStuffing) {
			sendBuffer[6] = (byte) (iSendDataLen / 256);
			sendBuffer[7] = (byte) (iSendDataLen % 256);		
		} else {
			sendBuffer[6] = (byte) ((iSendDataLen + 1) / 256);// + 1 is MSG TYPE 0x00 (1byte)
			sendBuffer[7] = (byte) ((iSendDataLen + 1) % 256);
		}
		
		for ( int i = 0; i < iSendDataLen; ++i )
			sendBuffer[i+8] = baSendData[i];
		sendBuffer[iSendDataLen+10-2] = (byte) 0x03;		
		for ( int i = 0; i < iSendDataLen + 3; ++i ) LRC = (byte) (LRC ^ sendBuffer[i+6]);
		sendBuffer[iSendDataLen+10-1] = LRC;
		
		requestQueue.addRequest(sendBuffer);		
		try {
			readsize = 0;
			Thread th = null;
			int offset = 0;
			// Receiving Buffer

			int timeOutCnt = 5;
			for (int i = 0; i < timeOutCnt; i++) {
				int readlen = 0;
				
				Thread.sleep(500);
													
				if(connection == null){
					th = new Thread(new TimeOutChecker(null, blockingTimeout));
					th.start();
				}
									
				readlen = readByteData(readBufferTmp);
				
				if(th != null && th.isAlive()){
					th.interrupt();
				}

				if (readlen < 0) {
					return -1; // read error
				} else {
					System.arraycopy(readBufferTmp, 0, readBuffer, offset, readlen);
					offset += readlen;
					readsize = offset;

					if ( readsize > 4 ) { // 최소 응답 길이가 5이므로.
						
						iSendDataLen = ((readBuffer[1] & 0xFF) * 256 + (readBuffer[2] & 0xFF));
						if(bStuffing) {
							if ( readBuffer[0] == 0x02 ) {							
								iSendDataLen = iSendDataLen + 5;
								if ( readsize == iSendDataLen ) {
									if ( readBuffer[readsize-2] == 0x03 ) break;
								}
							}
						} else {
							if ( readBuffer[0] == 0x02 ) {							
								iSendDataLen = iSendDataLen + 4;
								if ( readsize == iSendDataLen ) {
									if ( readBuffer[readsize-2] == 0x03 ) break;
								}
							}
						}						
					} 
				}
			}// end of for
			
		} catch ( Exception ex ) {
			return -1;
		}
		
		for ( int i = 0; i < readsize; ++i )
			baRcvData[i] = readBuffer[i];
		
		return readsize;
	}
		
	/**
	 * <p>
	 * Send Data (Command of Communicating with IC) without reading a response.<br />
	 * Send Data = 0x1B 0x5B 0x42 lenH lenL STX lenH lenL data ETX LRC
	 * </p>
	 * 
	 * @param iSendDataLen
	 *            Send Length Data.
	 * @param baSendData
	 *            Send Real Data.
	 * @param bStuffingData
	 *            selects the length field format (true : data length, false : data length + 1)
	 * @return 0
	 */
	public int ZEPE_SendReceive(int iSendDataLen, byte[] baSendData, boolean bStuffingData)
	{
		if ( iSendDataLen == 0 ) iSendDataLen = baSendData.length;
		byte[] sendBuffer = new byte[iSendDataLen + 10];
		byte LRC = 0;
		
		sendBuffer[0] = 0x1b;// Sending Command Set
		sendBuffer[1] = 0x5b;
		sendBuffer[2] = 0x42;
		sendBuffer[3] = (byte) ((iSendDataLen + 5) / 256);
		sendBuffer[4] = (byte) ((iSendDataLen + 5) % 256);
		sendBuffer[5] = (byte) 0x02;
		
		if(bStuffingData) {
			sendBuffer[6] = (byte) (iSendDataLen / 256);
			sendBuffer[7] = (byte) (iSendDataLen % 256);
		} else {
			sendBuffer[6] = (byte) ((iSendDataLen + 1) / 256);// + 1 is MSG TYPE 0x00 (1byte)
			sendBuffer[7] = (byte) ((iSendDataLen + 1) % 256);
		}
		
		for ( int i = 0; i < iSendDataLen; ++i )
			sendBuffer[i+8] = baSendData[i];
			
		sendBuffer[iSendDataLen+10-2] = (byte) 0x03;		
		for ( int i = 0; i < iSendDataLen + 3; ++i ) LRC = (byte) (LRC ^ sendBuffer[i+6]);
		sendBuffer[iSendDataLen+10-1] = LRC;
		
		requestQueue.addRequest(sendBuffer);		

		return 0;
	}

	/**
	 * <p>
	 * Set the blocking timeout used when reading responses.</p>
	 *         
	 * @param nTime timeout number
	 */
	public void ZEPE_SetTimeOut( int nTime ) {
		blockingTimeout = nTime;
	}

	/**
	 * <p>
	 * Get the blocking timeout used when reading responses.</p>
	 *         
	 * @return timeout
	 */
	public long ZEPE_GetTimeOut() {
		return blockingTimeout;
	}
	
	/**
	 * <p>
	 * set Print width.<br />
	 * 0 gives the width as dot directly, 1 converts millimeters and 2 converts inches into dots (8 dots per mm).
	 * The width is rounded up to a multiple of 8.
	 * </p>
	 * 
	 * @param nWidth
	 *           
	 * @param nUnit
	 * 			0 : dot
	 * 			1 : mm
	 * 			2 : inch
	 */
	public void printWidth(int nWidth, int nUnit){
		
		int nWidthDot = 0;
		
		switch(nUnit){
		case 0:
			nWidthDot = nWidth;
			break;
		case 1:
			nWidthDot = (int)(nWidth / 0.125);	// Resolution 203 Using.
			break;
		case 2:
			nWidthDot = (int)((nWidth * 25.4) / 0.125); // Resolution 203 Using.
			break;
		}
		
		int nAlignment = nWidthDot % 8;
		int removeWidth = 0;
		
		if(nAlignment > 0) {
			removeWidth = (8 - nAlignment);
			nWidthDot += removeWidth;
		}
		
		int nHigh = nWidthDot / 256;
		int nLow = nWidthDot % 256;
				
		requestQueue.addRequest(escpos.GS_W(nLow, nHigh));
	}

	/**
	 * <p>Print data in page mode buffer.<br />
	 * when you set page mode using ESC_L method, You can input data into buffer using text string type(Jpos or other command) 
	 * or graphic data using GS_v().<br /> 
	 * and you can print data using printPageModeData() method.</p>
	 */
	public void printPageModeData(){
		byte[] cmd = {0x0c};
		
		requestQueue.addRequest(cmd);
	}
	
	/**
	 * <p>Clear data in page mode buffer.</p>
	 */
	public void clearPageModeData(){
		byte[] cmd = {0x18};
		
		requestQueue.addRequest(cmd);
	}
	
	/**
	 * <p>Change printer to page mode or standard mode.<br />
	 * <table>
	 * <caption>Print mode setting</caption>
	 * <tr>
	 * <td>true</td>
	 * <td>change to PAGE MODE</td>
	 * </tr>
	 * <tr>
	 * <td>false</td>
	 * <td>change to standard mode</td>
	 * </tr>
	 * 
	 * </table>
	 * </p>
	 */
	public void setPageMode(boolean bPage){
		if(bPage){
			requestQueue.addRequest(escpos.ESC_L());
		}else{
			requestQueue.addRequest(escpos.ESC_S());
		}
	}
	
	/**
	 * <p>Change printing direction in page mode.</p>
	 */
	public void setPrintDirection(int nDirection){
		requestQueue.addRequest(escpos.ESC_T(nDirection));
	}
	
	private void setDPI(int nHDpi, int nVDpi){
		requestQueue.addRequest(escpos.GS_P(nHDpi, nVDpi));
	}
	
	/**
	 * <p>Change resolution for horizontal area and vertical area.<br />
	 * </p>
	 */
	public void setDPI(int nDpi){
		setDPI(nDpi, nDpi);
	}
	
	private void setPrintingArea(int nLx, int nLy, int nRx, int nRy){
		int nLxl = 0, nLyl = 0, nRxl = 0, nRyl = 0;
		int nLxh = 0, nLyh = 0, nRxh = 0, nRyh = 0;
		
		//left upper corner of x
		nLxl = nLx%256;
		nLxh = nLx/256;
		
		if(nLxh > 255) nLxh = 255;
		
		//left upper corner of y
		nLyl = nLy%256;
		nLyh = nLy/256;
		
		if(nLyh > 255) nLyh = 255;
		
		//width
		nRxl = nRx%256;
		nRxh = nRx/256;
		
		if(nRxh > 255) nRxh = 255;
		
		//height
		nRyl = nRy%256;
		nRyh = nRy/256;
		
		if(nRyh > 255) nRyh = 255;
				
		requestQueue.addRequest(escpos.ESC_W(nLxl, nLxh, nLyl, nLyh, nRxl, nRxh, nRyl, nRyh));
	}
	
	/**
	 * <p>Adjust the area in page mode to print.</p>
	 */
	public void setPrintingArea(int nWidth, int nHeight){
		setPrintingArea(0, 0, nWidth, nHeight);
	}
	
	/**
	 * <p>Adjust only vertical area to print (width 512).<br />
	 * </p>
	 */
	public void setPrintingArea(int nHeight){
		setPrintingArea(0, 0, 512, nHeight);
	}
	
	/**
	 * <p>Move current location to absolute horizontal position.
	 * </p>
	 */
	public void setAbsoluteHorizontal(int nHPosition){
		
		int nHPositionL = 0;
		int nHPositionH = 0;
		
		nHPositionL = nHPosition%256;
		nHPositionH = nHPosition/256;
		
		if(nHPositionH > 255) nHPositionH = 255;
		
		requestQueue.addRequest(escpos.ESC_DOLLAR(nHPositionL, nHPositionH));
	}
	
	/**
	 * <p>Move relative current location to horizontal area<br />
	 * </p>
	 */
	public void setRelativeHorizontal(int nHPosition){
		int nHPositionL = 0;
		int nHPositionH = 0;
		
		nHPositionL = nHPosition%256;
		nHPositionH = nHPosition/256;
		
		if(nHPositionH > 255) nHPositionH = 255;
		
		requestQueue.addRequest(escpos.ESC_BACKSLASH(nHPositionL, nHPositionH));
	}
	
	/**
	 * <p>Move absolute location to vertical area.<br />
	 * </p>  
	 */
	public void setAbsoluteVertical(int nVPosition){
		int nVPositionL = 0;
		int nVPositionH = 0;
		
		nVPositionL = nVPosition%256;
		nVPositionH = nVPosition/256;
		
		if(nVPositionH > 255) nVPositionH = 255;
		
		requestQueue.addRequest(escpos.GS_DOLLAR(nVPositionL, nVPositionH));
	}
	
	/**
	 * <p>Move relative location to vertical area.<br />
	 * </p>  
	 */
	public void setRelativeVertical(int nVPosition){
		int nVPositionL = 0;
		int nVPositionH = 0;
		
		nVPositionL = nVPosition%256;
		nVPositionH = nVPosition/256;
		
		if(nVPositionH > 255) nVPositionH = 255;
		
		requestQueue.addRequest(escpos.GS_BACKSLASH(nVPositionL, nVPositionH));
	}
	
	private byte[] convertCodeC(String strData){
		byte[] byteData;
		
		int nLen = strData.length();
		int nBodyLen = (nLen - 2)/2;
		boolean nNumFlag = (nLen %2) > 0 ? true : false;
		int index = 0;
		
		byteData = new byte[nBodyLen + (nLen -2)%2 + 2];
		
		byteData[index++] = '{';
		byteData[index++] = 'C';
		
		//data is like as "{C1234", so ignore "{C" in strData.
		for(int i = 2; i < byteData.length; i++, index++){
			if(i != byteData.length -1 || !nNumFlag){
				byteData[index] = Byte.parseByte(strData.substring(index*2 - 2, index*2));
			}else{
				byteData[index] = Byte.parseByte(strData.substring(index*2 - 2, index*2 - 1));
			}
		}
		
		return byteData;
	}
	
	private byte[] InnerParsingToken(String sLineData) throws UnsupportedEncodingException {

		byte[] byteData = null;

		if (!sLineData.startsWith("{C")) {
			byteData = sLineData.getBytes(charSet);
		} else {

			int nInnerIndex = sLineData.indexOf("{", 2);
			if (isCodeC) {
				if (nInnerIndex > 0) {
					byte[] firstByte = convertCodeC(sLineData.substring(0,
							nInnerIndex));
					byte[] restByte = (sLineData.substring(nInnerIndex,
							sLineData.length())).getBytes(charSet);
					byte[] ret = new byte[firstByte.length + restByte.length];

					System.arraycopy(firstByte, 0, ret, 0, firstByte.length);
					System.arraycopy(restByte, 0, ret, firstByte.length,
							restByte.length);

					byteData = ret;
				} else {
					byteData = convertCodeC(sLineData);
				}
			} else {
				byteData = sLineData.getBytes(charSet);
			}
		}

		if (sLineData.charAt(sLineData.length() - 1) == '{') {
			isCodeC = false;
		} else {
			isCodeC = true;
		}

		return byteData;
	}
	
	private byte[] parseCode128(String strBarCodeData) throws UnsupportedEncodingException{

		isCodeC = true;
		byte [] byteData = new byte[strBarCodeData.length()];
		int endIndex, startIndex, startPos = 0, length = strBarCodeData.length();
		String lineData;
		
		startIndex = 0;
		while(true){
			endIndex = strBarCodeData.indexOf("{C", startIndex + 1);

			if(endIndex < 0 )
				break;
			
			if(endIndex > 0){
				lineData = strBarCodeData.substring(startIndex, endIndex);
				byte[] bypass = InnerParsingToken(lineData);

				System.arraycopy(bypass, 0, byteData, startPos, bypass.length); 
					
				startPos += bypass.length;
			}
			
			startIndex = endIndex;
		}

		byte[] bypass = InnerParsingToken(strBarCodeData.substring(startIndex, length));
		System.arraycopy(bypass, 0, byteData, startPos, bypass.length); 		
		
		startPos += bypass.length;

		byte [] result = new byte[startPos];		
		System.arraycopy(byteData, 0, result, 0, startPos);
			
		return result;
	}

	/**
	 * <p>
	 * Returns the last byte of the printer's emulation response.
	 * </p>
	 * 
	 * @return emulation value, -1 on error
	 */
	public int getEmulation(){
		byte[] readByte;
		readByte = new byte[8];

		byte[] byteData = { 0x1C, 0x45, 0x43 };
		requestQueue.addRequest(byteData);

		try {	
			
			Thread.sleep(100);
			int readSz = readByteData(readByte);
			return readByte[readSz-1];
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * <p>
	 * Get the model name from the printer.
	 * </p>
	 * 
	 * @return -1 - if read error occurs or nothing was read<br/>
	 * 		   1 - the model name contains 'LK-B30'<br/>
	 * 		   2 - the model name contains 'LK-P'<br/>
	 * 		   0 - other model.
	 */
	public int getModel() {
		
		byte[] readByte;
		
		readByte = new byte[256];

		byte[] byteData = {0x1B, 0x76};
		requestQueue.addRequest(byteData);

		try {
			
			Thread.sleep(100);
			int readSize = readByteData(readByte);
			
			String modelName = ""; 
			if( readSize <= 0 ) {
				return -1;
			}
			
			modelName = new String(readByte, 0, readSize);
				
		
			if(modelName.indexOf("LK-B30") != -1) {
				return 1;
			} else if(modelName.indexOf("LK-P") != -1) {
				return 2;
			} else { 
				return 0;
			}
			
		} catch (Exception e) {
			return -1;
		}
	}

	// Maps the barcode type to the symbology value of GS k.
	protected int getBarCodeSymbol(int symbology) {
		int symbol = 0x43;
		switch (symbology) {
		case 101:
			symbol = 0x41;
			break;
		case 102:
			symbol = 0x42;
			break;
		case 103:
		case 105:
			symbol = 0x44;
			break;
		case 104:
		case 106:
			break;
		case 107:
			symbol = 0x46;
			break;
		case 108:
			symbol = 0x47;
			break;
		case 109:
			symbol = 0x45;
			break;
		case 110:
			symbol = 0x48;
			break;
		case 111:
			symbol = 0x49;
			break;
		default:
			symbol = 0;
			break;
		}
		return symbol;
	}
	
}
