/*
 * Translates JavaPOS-style printer calls into ESC/POS byte sequences and hands each one to the
 * RequestQueue obtained in the constructor. Nothing is written to a device here. Text from
 * printNormal is split by parseJposCMD at each ESC '|' escape. convertCommand then matches the
 * escape's prefix against the three-, four-, five- and six-character tables and queues any
 * trailing text after it. Barcode and bitmap methods queue setup commands before the data command,
 * so queue order matters. The shared imageConverter's size getters are read after each convert
 * call, and isCodeC carries Code 128 state from one token to the next.
 */
package com.dravalor.jpos;

import com.dravalor.jpos.command.ESCPOS;
import com.dravalor.jpos.image.ImageLoader;
import com.dravalor.jpos.image.MobileImageConverter;
import com.dravalor.jpos.request.RequestQueue;

import java.io.IOException;

import jpos.JposException;

public class POSPrinterService {
	
	/**
	 * ESC control character; followed by '|' it marks the start of each embedded escape sequence
	 * in print text.
	 */
	private final char esc = 27;	
	
	private int mapMode;
	private int recLineWidth;
	private int recLineChars;
	
	public final String fontTypefaceList = "font A,font B";
	
	private ESCPOS escpos;

	private RequestQueue rQueue;
	private MobileImageConverter imageConverter;
	private ImageLoader imageLoader;
	
	/**
	 * Set true at the start of parseCode128 and rewritten after every token by InnerParsingToken.
	 * A token starting with {C is packed only while this is true, that is, when the previous token
	 * did not end with '{'.
	 */
	private boolean isCodeC;
	
	/**
	 * Constructor
	 */
	public POSPrinterService()
	{
		escpos = new ESCPOS();
		rQueue = RequestQueue.getInstance();
		imageConverter = new MobileImageConverter();
		imageLoader = new ImageLoader();
	}
	
	/**
	 * Print - Normal
	 * @param station
	 * @param data Print data
	 * @throws JposException
	 */
	public void printNormal(int station, String data) throws JposException
	{
		parseJposCMD(data);
	}
	
	/**
	 * Print BarCode
	 * @param station
	 * @param data Print data
	 * @param symbology : BarCode Type
	 * @param height : BarCode Height
	 * @param width : BarCode Width
	 * @param alignment : BarCode Alignment 
	 * @param textPosition : BarCode Text Utility position
	 * @throws JposException
	 */
	public void printBarCode(int station, String data, int symbology, int height, int width, int alignment, int textPosition)
								throws JposException
	{
		byte[] barCodeData = null;
		// A symbology not listed in getBarCodeSymbol yields 0, which is still passed on to GS_k
		// below.
		byte nSymbolData = getBarCodeSymbol(symbology);
		
		// 73 : CODE128
		if (nSymbolData == 73)
			barCodeData = parseCode128(data);
		else
			barCodeData = data.getBytes();
		
		// The length passed to GS_k is that of the converted bytes, which for Code 128 can be
		// shorter than data because digit pairs are packed.
		int barCodeDataLength = barCodeData.length;

		// Height, width, alignment and text position are queued before GS_k so they are already
		// set when the barcode data arrives.
		setBarCodeHeight(height);
		setBarCodeWidth(width, barCodeDataLength);
		alignment(alignment);
		setBarCodeDataPosition(textPosition);
		
		rQueue.addRequest(escpos.GS_k(nSymbolData, barCodeDataLength, barCodeData));
	}
	
	/**
	 * Print Bitmap using filePath
	 * @param station
	 * @param filePath
	 * @param width bitmap width
	 * @param alignment Bitmap Alignment
	 * @return 
	 * @throws JposException
	 * @throws IOException
	 */
	public int printBitmap(int station, String filePath, int width, int alignment) throws JposException, IOException
	{
		int[][] pixels = imageLoader.imageLoad(filePath);
		
		// A null result from imageLoad makes the method return -1 without queuing anything;
		// success returns 0.
		if (pixels != null)
		{
			byte[] graImage = imageConverter.convertBitImage(pixels, imageLoader.getThresHoldValue());
						
			// The size bytes are taken from the converter after convertBitImage, so they come from
			// the image it just converted.
			int xL = imageConverter.getxL();
			int xH = imageConverter.getxH();
			int yL = imageConverter.getyL();
			int yH = imageConverter.getyH();
			
			alignment(alignment);
			
			rQueue.addRequest(escpos.GS_v(0, xL, xH, yL, yH, graImage));
			
		}
		else
			return -1;
		
		return 0;
	}
	
	/**
	 * Print Bitmap using 2D-Array
	 * @param station
	 * @param pixels bitmap 2d-array
	 * @param width bitmap width
	 * @param alignment Bitmap Alignment
	 * @return
	 * @throws JposException
	 * @throws IOException
	 */
	public int printBitmap(int station, int[][] pixels, int width, int alignment) throws JposException, IOException
	{
		if (pixels != null)
		{
			// Here the threshold is computed from the supplied pixels rather than from a loaded
			// file.
			byte[] graImage = imageConverter.convertBitImage(pixels, imageLoader.getThresHoldValue(pixels));
						
			int xL = imageConverter.getxL();
			int xH = imageConverter.getxH();
			int yL = imageConverter.getyL();
			int yH = imageConverter.getyH();
			
			alignment(alignment);
			
			rQueue.addRequest(escpos.GS_v(0, xL, xH, yL, yH, graImage));
			
		}
		else
			return -1;
		
		return 0;
	}
	
	/**
	 * Set Bitmap using filePath
	 * @param station
	 * @param nBitmapNumber
	 * @param lpszFileName
	 * @param nWidth
	 * @param nAlignment
	 * @return
	 * @throws IOException 
	 */
	public int setBitmap(int station, int nBitmapNumber, String lpszFileName, int nWidth, int nAlignment) throws IOException
	{
		int[][] pixels = imageLoader.imageLoad(lpszFileName);
		
		if (pixels != null)
		{
			// Converts with convertGSAsteriskImage and sizes GS_ASTERISK from the converter's aX
			// and aY; unlike printBitmap, no alignment command is queued.
			byte[] graImage = imageConverter.convertGSAsteriskImage(pixels, imageLoader.getThresHoldValue());
			rQueue.addRequest(escpos.GS_ASTERISK(imageConverter.getaX(), imageConverter.getaY(), graImage));
		}
		else
			return -1;
		
		return 0;
	}

	/**
	 * Each lengthXCMD returns the number of characters its command consumed, or -1 so the caller
	 * tries the next table. Only ESC|N matches here; it queues ESC_EXCLAMATION, GS_B, ESC_a and
	 * ESC_M, each with 0.
	 */
	private int lengthThreeCMD(String csz)
	{
		if (csz.substring(0, 3).equals(esc+"|N"))
		{
			rQueue.addRequest(escpos.ESC_EXCLAMATION(0x00));
			rQueue.addRequest(escpos.GS_B(0));
			rQueue.addRequest(escpos.ESC_a(0));
			rQueue.addRequest(escpos.ESC_M(0));
		}
		else
			return -1;
		
		return 3;
	}
	
	private int lengthFourCMD(String csz)
	{
		String fourCMD = csz.substring(0, 4);
		
		// Size codes use GS ! values: 1C sends 0x00, 2C sends 0x10, 3C sends 0x01 and 4C sends
		// 0x11, the high nibble scaling width and the low nibble height.
		if (fourCMD.equals(esc+"|1C"))
		{
			rQueue.addRequest(escpos.GS_EXCLAMATION(0x00));
		}
		else if (fourCMD.equals(esc+"|2C"))
		{
			rQueue.addRequest(escpos.GS_EXCLAMATION(0x10));
		}
		else if (fourCMD.equals(esc+"|3C"))
		{
			rQueue.addRequest(escpos.GS_EXCLAMATION(0x01));
		}
		else if (fourCMD.equals(esc+"|4C"))
		{
			rQueue.addRequest(escpos.GS_EXCLAMATION(0x11));
		}
		else if (fourCMD.equals(esc+"|rA"))
		{
			rQueue.addRequest(escpos.ESC_a(2));
		}
		else if (fourCMD.equals(esc+"|cA"))
		{
			rQueue.addRequest(escpos.ESC_a(1));
		}
		else if (fourCMD.equals(esc+"|lA"))
		{
			rQueue.addRequest(escpos.ESC_a(0));
		}
		else if (fourCMD.equals(esc+"|uC"))
		{
			rQueue.addRequest(escpos.ESC_HYPHEN(1));
		}
		else if (fourCMD.equals(esc+"|bC"))
		{
			rQueue.addRequest(escpos.ESC_E(1));
		}
		else if (fourCMD.charAt(3) == 'B')
		{
			rQueue.addRequest(escpos.GS_SLASH(0));
		}
		else
			return -1;
		
		return 4;
	}
	
	private int lengthFiveCMD(String csz)
	{
		String fiveCMD = csz.substring(0, 5);
		
		if (fiveCMD.equals(esc+"|!bC"))
		{
			rQueue.addRequest(escpos.ESC_E(0));
		}
		else if (fiveCMD.equals(esc+"|1uC"))
		{
			rQueue.addRequest(escpos.ESC_HYPHEN(0x01));
			
		}
		else if (fiveCMD.equals(esc+"|2uC"))
		{
			rQueue.addRequest(escpos.ESC_HYPHEN(0x02));

		}
		else if (fiveCMD.equals(esc+"|!uC") || fiveCMD.equals(esc+"|0uC"))
		{
			rQueue.addRequest(escpos.ESC_HYPHEN(0x00));
		}
		else if (fiveCMD.charAt(4) == 'B')
		{
			rQueue.addRequest(escpos.GS_SLASH(0));
		}
		else if (fiveCMD.equals(esc+"|rvC"))
		{
			rQueue.addRequest(escpos.GS_B(1));
		}
		else if (fiveCMD.substring(3, 5).equals("hC"))
		{
			int n = 0;
			switch (Integer.parseInt(fiveCMD.substring(2, 3)))
			{
				case 2 : n=16; break;
				case 3 : n=32; break;
				case 4 : n=48; break;
				case 5 : n=64; break;
				case 6 : n=80; break;
				case 7 : n=96; break;
				case 8 : n=112; break;
			}
			
			rQueue.addRequest(escpos.GS_EXCLAMATION(n));
		}
		else if (fiveCMD.substring(3, 5).equals("vC"))
		{
			// ESC|nvC sends n-1, so ESC|3vC gives 2; values outside 1..8 give 0.
			int n=0;
			int nn=Integer.parseInt(fiveCMD.substring(2, 3));
			if (nn >= 1 && nn <= 8)	n=nn-1;

			rQueue.addRequest(escpos.GS_EXCLAMATION(n));
		}
		else if (fiveCMD.substring(3, 5).equals("fT"))
		{
			// Only ESC|2fT gives 1; every other digit sends ESC_M(0).
			int n = 0;
			int nn=Integer.parseInt(fiveCMD.substring(2, 3))-1;
			if (nn == 1) n = nn;
			
			rQueue.addRequest(escpos.ESC_M(n));
		}
		else if (fiveCMD.substring(3, 5).equals("fP"))
		{
			// ESC|nfP ignores its digit and always feeds with ESC_d(1).
			rQueue.addRequest(escpos.ESC_d(1));
		}
		else if (fiveCMD.substring(3, 5).equals("lF"))
		{
			// Single-digit counts: ESC|3lF queues ESC_d(3), and ESC|3uF below queues ESC_J(3).
			int n=Integer.parseInt(fiveCMD.substring(2, 3));
			rQueue.addRequest(escpos.ESC_d(n));
		}
		else if (fiveCMD.substring(3, 5).equals("uF"))
		{
			int n=Integer.parseInt(fiveCMD.substring(2, 3));
			rQueue.addRequest(escpos.ESC_J(n));
		}
		else
			return -1;
		
		return 5;
	}
	
	private int lengthSixCMD(String csz)
	{
		String sixCMD = csz.substring(0, 6);
		
		// Two-digit counts come here. For example, ESC|10lF gets no match from the five-character
		// table on ESC|10l, so this table queues ESC_d(10).
		if (sixCMD.substring(4, 6).equals("fP"))
		{
			rQueue.addRequest(escpos.ESC_d(1));
		}
		else if (sixCMD.substring(4, 6).equals("lF"))
		{
			int n=Integer.parseInt(sixCMD.substring(2, 4));
			rQueue.addRequest(escpos.ESC_d(n));
		}
		else if (sixCMD.substring(4, 6).equals("uF"))
		{
			int n=Integer.parseInt(sixCMD.substring(2, 4));
			rQueue.addRequest(escpos.ESC_J(n));
		}
		else if (sixCMD.equals(esc+"|!rvC"))
		{
			rQueue.addRequest(escpos.GS_B(0));
		}
		else
			return -1;
		
		return 6;
	}
	
	
	/**
	 * Tries the tables from shortest to longest, and the first match wins. For example,
	 * ESC|cAHello matches the four table, which returns 4; Hello is queued after ESC_a(1),
	 * followed by ESC_EXCLAMATION(0) and GS_B(0). If no table matches, or the segment is shorter
	 * than three characters, it is queued whole as raw bytes, escape included.
	 */
	private void convertCommand(String csz) throws JposException
	{
		int nCMDLength = 0;
		
		int nSize = csz.length();
		
		if (nSize >= 3)
		{
			nCMDLength = lengthThreeCMD(csz);
			
			if (nCMDLength < 0 && nSize >= 4)
				nCMDLength = lengthFourCMD(csz);
			
			if (nCMDLength < 0 && nSize >= 5)
				nCMDLength = lengthFiveCMD(csz);
			
			if (nCMDLength < 0 && nSize >= 6)
				nCMDLength = lengthSixCMD(csz);
			
			if (nCMDLength < 0)
				rQueue.addRequest(csz.getBytes());
			else
			{
				// The resets are queued only when text follows the command, so a bare command
				// leaves its mode active for the following segment.
				if (nSize > nCMDLength)
				{
					String cszDataPart = csz.substring(nCMDLength, nSize);
					rQueue.addRequest(cszDataPart.getBytes());
					
					rQueue.addRequest(escpos.ESC_EXCLAMATION(0));
					rQueue.addRequest(escpos.GS_B(0));
				}
			}
		}
		else
			rQueue.addRequest(csz.getBytes());
	}
	
	/**
	 * Text before the first ESC| is queued raw. Each later segment runs from one ESC| up to the
	 * next, and the last runs to the end. For example, AB ESC|cA Hi ESC|bC X yields raw AB, then
	 * the segments ESC|cAHi and ESC|bCX. A string without ESC| is queued whole.
	 */
	private void parseJposCMD(String csz) throws JposException
	{
		int nFirst = -2;
		int nSecond = -2;
		int nSize = csz.length();
		
		nFirst = csz.indexOf(esc + "|", 0);

		if (nFirst >= 0)
		{
			if (nFirst > 0)
				rQueue.addRequest(csz.substring(0, nFirst).getBytes());
			
			while (true)
			{
				// Searching from nFirst + 1 skips the escape just found.
				nSecond = csz.indexOf(esc + "|", nFirst + 1);
				
				if (nSecond < 0)
				{
					break;
				}
				else
				{
					String cszCMD = csz.substring(nFirst, nSecond);
					convertCommand(cszCMD);
					nFirst = nSecond;
				}
			}
			
			String cszCMD = csz.substring(nFirst, nSize);
			convertCommand(cszCMD);
		}
		else
			rQueue.addRequest(csz.getBytes());
	}
	
	/**
	 * Sets barcode width
	 * @param nWidth
	 * @param nBarCodeLength 
	 * @return
	 */
	public int setBarCodeWidth(int nWidth, int nBarCodeLength)
	{
		int nNewWidth;
		
		// Clamped to 2..6; for example, 1 becomes 2 and 9 becomes 6.
		if (nWidth < 2)
			nNewWidth = 2;
		else if (nWidth > 6)
			nNewWidth = 6;
		else
			nNewWidth = nWidth;
		
		rQueue.addRequest(escpos.GS_w(nNewWidth));
		
		return 0;
	}
	
	/**
	 * Sets BarCode Height
	 * @param nHeight BarCode Height
	 * @return the height clamped to 1..255
	 * @throws JposException
	 */
	public int setBarCodeHeight(int nHeight) throws JposException
	{
		int nNewHeight;
		
		// Clamped to 1..255; for example, 300 sends 255 and 0 sends 1.
		if (nHeight > 255)
			nNewHeight = 0xFF;
		else if (nHeight < 1)
			nNewHeight = 1;
		else
			nNewHeight = nHeight;
		
		rQueue.addRequest(escpos.GS_h(nNewHeight));
		
		return nNewHeight;
	}
	
	/**
	 * Sets BarCode Data Position
	 * @param nPos
	 * @return
	 */
	public int setBarCodeDataPosition(int nPos)
	{
		// Codes other than -11, -12 and -13 fall back to 0, the same as no text.
		int nNewPos = 0;
		switch (nPos) {
		case -11 : // no text
			nNewPos = 0;
			break;
		case -12 : // text above
			nNewPos = 1;
			break;
		case -13 : // text below
			nNewPos = 2;
			break;
		}
		rQueue.addRequest(escpos.GS_H(nNewPos));
		
		return nNewPos;
	}
	
	/**
	 * Sets Text Alignment
	 * @param nAlignment
	 * @return
	 * @throws JposException
	 */
	public int alignment(int nAlignment) throws JposException
	{
		// Any code other than -3 or -2 sends 0, the value ESC|lA also uses.
		int nNewAlign = 0;
		
		switch (nAlignment) {
		case -3 : // right
			nNewAlign = 2;
			break;
		case -2 : // center
			nNewAlign = 1;
			break;
		}

		rQueue.addRequest(escpos.ESC_a(nNewAlign));
		
		return nNewAlign;
	}
	
	/**
	 * Set a printer model
	 */
	public void selectPrinterModel(int nModel)
	{
		// mapMode and recLineWidth are set for every model. recLineChars changes only for 20
		// (0x20, i.e. 32) or 30 (0x30, i.e. 48); any other model keeps its previous value, which
		// is 0 if it was never set.
		mapMode = 1;
		recLineWidth = 2;
		
		switch (nModel) {
		case 20 : recLineChars = 0x20; break;
		case 30 : recLineChars = 0x30; break;
		}
	}
	
	/**
	 * Get MapMode
	 * @return
	 */
	public int getMapMode()
	{
		return mapMode;
	}
	
	/**
	 * Get LineWidth
	 * @return
	 */
	public int getRecLineWidth()
	{
		return recLineWidth;
	}
	
	/**
	 * Get LineChars
	 * @return
	 */
	public int getRecLineChars()
	{
		return recLineChars;
	}
	
	/**
	 * Get Barcode Symbol
	 * @return one byte barcode symbol for ESC/POS
	 */
	public byte getBarCodeSymbol(int symbology)
	{
		// Unlisted symbologies return 0.
		byte nResult = 0;
		
		switch (symbology) {
		case 101 :
			nResult = 65; // UPC-A
			break;
		case 102 :
			nResult = 66; // UPC-E
			break;
		case 103 :
			nResult = 68; // EAN8
			break;
		case 104 :
			nResult = 67; // EAN13
			break;
		case 106 :
			nResult = 70; // ITF
			break;
		case 107 :
			nResult = 71; // CODABAR
			break;
		case 108 :
			nResult = 69; // CODE39
			break;
		case 109 :
			nResult = 72; // CODE93
			break;
		case 110 :
			nResult = 73; // CODE128
			break;
		}
		
		return nResult;
	}
	
	/**
	 * Get barcode capability
	 * @return Always true
	 */
	public boolean getCapRecBarCode()
	{
		return true;
	}
	
	/**
	 * Keeps {C as the first two bytes and packs the following digits two per byte, each byte
	 * holding the decimal value of its pair. For example, {C1234 gives '{','C',12,34. {C12345 has
	 * five digits, so the array is 2+3 long and its last byte holds the lone 5.
	 */
	private byte[] convertCodeC(String barcodeToken)
	{
		byte[] value;
		int length = barcodeToken.length();

		int nlength = (length - 2);
		
		if (nlength % 2 > 0) {
			length = nlength / 2 + (nlength % 2) + 2;
		} else {
			length = nlength / 2 + 2;
		}
		
		int nSize = barcodeToken.length();

		boolean pair = false;
		// An odd token length means an odd number of digits after {C.
		if (nSize % 2 > 0) {
			pair = true;
		}

		value = new byte[length];
		value[0] = '{';
		value[1] = 'C';

		int j = 2;
		for (int i = 2; i < length; i++) {

			if (i == length - 1 && pair == true) {
				String digits = barcodeToken.substring(j, (j + 1));
				value[i] = Byte.parseByte(digits);
			} else {
				String digits = barcodeToken.substring(j, (j + 2));
				value[i] = Byte.parseByte(digits);
			}

			j = j + 2;
		}

		return value;
	}
	
	/**
	 * Packs a {C token only while isCodeC is true, and appends everything from the next '{' inside
	 * the token unchanged. For example, {C1234{A gives '{','C',12,34 followed by the bytes of {A.
	 * Any other token is returned as its raw bytes.
	 */
	private byte[] InnerParsingToken(String token) {
		byte[] value;
		
		String sub = token.substring(0, 2); 
		
		if (sub.equals("{C")) {
			int pos = token.indexOf("{", 2);
			if (isCodeC) {
				if (pos > 0) {
					byte[] temp1 = convertCodeC(token.substring(0, pos));
					byte[] temp2 = token.substring(pos, token.length())
							.getBytes();

					value = new byte[temp1.length + temp2.length];
					System.arraycopy(temp1, 0, value, 0, temp1.length);
					System.arraycopy(temp2, 0, value, temp1.length,	temp2.length);
				} else {
					value = convertCodeC(token);
				}
			} else
				value = token.getBytes();
		} else
			value = token.getBytes();
		
		
		// A token ending in '{' turns packing off for the next token; any other ending turns it
		// back on.
		if (token.charAt(token.length()-1) == '{') {
			isCodeC = false;
		} else
			isCodeC = true;

		return value;
		
	}
	
	/**
	 * Cuts the data before each {C found after the first character and passes each piece through
	 * InnerParsingToken. The results are collected in start, which is sized to the input length
	 * because packing never lengthens a piece. For example, {A12{C3456 copies {A12 raw (nPos
	 * becomes 4), then packs {C3456 to '{','C',34,56, giving 8 bytes.
	 */
	private byte[] parseCode128(String barcodeData)
	{
		// Reset so that a {C in the first token is packed.
		isCodeC = true;
		byte[] start = new byte[barcodeData.length()];
		byte[] end;
		
		int nStartIndex = 0;
		int nSearchStart = 0;
		int nSearchEnd = 0;
		int nSize = barcodeData.length();
		int nPos = 0;
		
		int npos = 0;
		
		while (true) {
			nSearchEnd = barcodeData.indexOf("{C", (nSearchStart + 1));
			
			if (nSearchEnd < 0) {
				end = InnerParsingToken(barcodeData
						.substring(nStartIndex, nSize));
				System.arraycopy(end, 0, start, nPos, end.length);
				break;
			} else {
				if (nSearchEnd > 0) {
					end = InnerParsingToken(barcodeData.substring(nStartIndex,
							nSearchEnd));
					System.arraycopy(end, 0, start, nPos, end.length);
					nPos += end.length;
				}
			}
			nSearchStart = nSearchEnd;
			nStartIndex = nSearchEnd;
		}

		// The last token was copied but never added to nPos, so its length is added here to get
		// the total.
		nSearchEnd = nPos + end.length;
		
		byte[] retValue = new byte[nSearchEnd];
		System.arraycopy(start, npos, retValue, 0, nSearchEnd);
		
		return retValue;
	}
	
	/**
	 * Sends MSR data initialize command
	 */
	public void sendMSRInit()
	{
		// The MSR commands pass false as addRequest's second argument, unlike the print commands.
		rQueue.addRequest(escpos.msrdataRequest(), false);
	}
	
	/**
	 * Sends the command for setting MSR read mode.
	 * @param nFlag MSR read mode
	 */
	public void sendMSRMode(int nFlag)
	{
		rQueue.addRequest(escpos.FS_M(nFlag), false);
	}
	
	/**
	 * Sends the command for checking status of the MSR.
	 */
	public void sendMSRStatusCheck()
	{
		rQueue.addRequest(escpos.DLE_EOT(5), false);
	}
	
	/**
	 * Sends the command for returning the MSR to normal mode.
	 */
	public void sendMSRtoNormalMode()
	{
		rQueue.addRequest(escpos.DLE_EOT(7), false);
	}
}
